/*
 * Leaves multi-select mode, undoing what EnterSelectModeClickListener sets: editMode off, adapter
 * back to mode 0, menu button shown, select-all text and bottom bar hidden, margins restored.
 */
package com.teltelix.cardv.fragment;

import android.view.View;

import com.huichewang.carcam.R;

class ExitSelectModeClickListener implements View.OnClickListener {
        final ResGroupFragment fragment;

        ExitSelectModeClickListener(ResGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.editMode = false;
            fragment.videoAdapter.setMode(0);
            fragment.rightMenuButton.setVisibility(View.VISIBLE);
            fragment.rightText.setVisibility(View.GONE);
            // The label is reset and every item deselected so the next entry into select mode
            // starts from a clean state.
            fragment.rightText.setText(R.string.select_all);
            fragment.videoAdapter.selectAll(false);
            fragment.bottomBar.setVisibility(View.GONE);
            fragment.setListMargins(false);
        }
    }
