/*
 * Handles grid item taps: outside edit mode nothing happens here; inside it, the tapped position's
 * selection flips and the header text changes to match.
 */
package com.teltelix.cardv.fragment;

import com.huichewang.carcam.R;
import com.teltelix.cardv.adapter.VideoGridAdapter;

class SelectionChangeListener implements VideoGridAdapter.OnItemSelectListener {
        final ResGroupFragment fragment;

        SelectionChangeListener(ResGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSelect(int position) {
            if (fragment.editMode) {
                fragment.videoAdapter.toggleSelection(position);
                // The label is recomputed after every toggle so it offers the opposite action:
                // selecting the last unselected item shows select_none, and deselecting any one
                // item shows select_all.
                if (fragment.videoAdapter.isAllSelected()) {
                    fragment.rightText.setText(R.string.select_none);
                } else {
                    fragment.rightText.setText(R.string.select_all);
                }
            }
        }
    }
