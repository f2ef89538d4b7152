/*
 * Switches the video grid into multi-select mode: it sets editMode, puts the adapter in mode 1
 * with nothing selected, swaps the menu button for the select-all text, shows the bottom bar and
 * adjusts the list margins.
 */
package com.teltelix.cardv.fragment;

import android.view.View;

import com.huichewang.carcam.R;

class EnterSelectModeClickListener implements View.OnClickListener {
        final ResGroupFragment fragment;

        EnterSelectModeClickListener(ResGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // With an empty list there is nothing to select, so the click leaves the screen in
            // normal mode.
            if (fragment.videoItems.size() == 0) {
                return;
            }
            fragment.editMode = true;
            fragment.videoAdapter.setMode(1);
            fragment.rightMenuButton.setVisibility(View.GONE);
            fragment.rightText.setVisibility(View.VISIBLE);
            fragment.bottomBar.setVisibility(View.VISIBLE);
            fragment.rightText.setText(R.string.select_all);
            // Selection is cleared before the redraw so the grid starts with nothing selected,
            // matching the select_all label set above.
            fragment.videoAdapter.clearSelection();
            fragment.videoAdapter.notifyDataSetChanged();
            fragment.setListMargins(true);
        }
    }
