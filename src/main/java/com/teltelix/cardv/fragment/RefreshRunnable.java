/*
 * Runnable that ends the fragment's refresh when run, so the refresh can be closed from a posted
 * task.
 */
package com.teltelix.cardv.fragment;

class RefreshRunnable implements Runnable {
        final ResGroupFragment fragment;

        RefreshRunnable(ResGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.finishRefresh();
        }
    }
