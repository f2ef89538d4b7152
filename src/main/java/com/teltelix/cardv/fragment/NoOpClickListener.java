/*
 * Empty click handler for the settings screen; a view given it becomes clickable, but its clicks
 * have no effect.
 */
package com.teltelix.cardv.fragment;

import android.view.View;

    class NoOpClickListener implements View.OnClickListener {
        final SettingsFragment fragment;

        NoOpClickListener(SettingsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {

        }
    }
