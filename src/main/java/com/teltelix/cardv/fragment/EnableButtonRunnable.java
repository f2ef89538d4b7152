/*
 * Turns the fragment's preview button back on when run; it touches a view, so it has to run on the
 * UI thread.
 */
package com.teltelix.cardv.fragment;

class EnableButtonRunnable implements Runnable {
        final ResGroupFragment fragment;

        EnableButtonRunnable(ResGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.previewButton.setEnabled(true);
        }
    }
