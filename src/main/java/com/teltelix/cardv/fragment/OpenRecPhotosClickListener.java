/*
 * Opens the recorded-photo thumbnail screen, passing the fragment's photos list in the extra
 * phont_list, and waits for a result under request code 2.
 */
package com.teltelix.cardv.fragment;

import android.content.Intent;
import android.view.View;

import com.teltelix.cardv.activity.RecPhotoThumbNailActivity;

import java.io.Serializable;

class OpenRecPhotosClickListener implements View.OnClickListener {
        final ResGroupFragment fragment;
        OpenRecPhotosClickListener(ResGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(fragment.getActivity(), RecPhotoThumbNailActivity.class);
            // The cast needs the list object, and its elements, to be serializable at runtime;
            // otherwise the cast throws, or serialization fails when the intent is sent.
            intent.putExtra("phont_list", (Serializable) fragment.photos);
            fragment.startActivityForResult(intent, 2);
        }
    }
