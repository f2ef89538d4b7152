/*
 * Action for the header text in select mode: if every item is selected it deselects all and offers
 * select_all; otherwise it selects all and offers select_none.
 */
package com.teltelix.cardv.fragment;

import android.view.View;

import com.huichewang.carcam.R;

class ToggleSelectAllClickListener implements View.OnClickListener {
        final ResGroupFragment fragment;

        ToggleSelectAllClickListener(ResGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // A partial selection counts as not all selected, so tapping while some items are
            // chosen selects the rest.
            if (fragment.videoAdapter.isAllSelected()) {
                fragment.videoAdapter.selectAll(false);
                fragment.rightText.setText(R.string.select_all);
            } else {
                fragment.videoAdapter.selectAll(true);
                fragment.rightText.setText(R.string.select_none);
            }
        }
    }
