/*
 * Opens the local photo thumbnail screen for a result under request code 2, the same code
 * OpenRecPhotosClickListener uses, so the fragment cannot tell the two results apart by code
 * alone.
 */
package com.teltelix.cardv.fragment;

import android.content.Intent;
import android.view.View;

import com.teltelix.cardv.activity.LocalPhotoThumbNailActivity;

class OpenLocalPhotosClickListener implements View.OnClickListener {
        final ResGroupFragment fragment;

        OpenLocalPhotosClickListener(ResGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(fragment.getActivity(), LocalPhotoThumbNailActivity.class);
            fragment.startActivityForResult(intent, 2);
        }
    }
