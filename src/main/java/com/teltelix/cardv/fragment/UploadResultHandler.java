/*
 * Handler for upload results on the settings screen: when a message's data bundle has
 * uploadFileResult set to true, it enqueues a request to the upload-complete URL with an
 * UploadCallback for the reply.
 */
package com.teltelix.cardv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.NetworkManager;

class UploadResultHandler extends Handler {
        final SettingsFragment fragment;

        UploadResultHandler(SettingsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // getBoolean returns false for a missing key, so a message without the flag, or with
            // an empty bundle, sends nothing.
            if (data.getBoolean("uploadFileResult")) {
                NetworkManager.enqueueRequest(fragment.getActivity(), AppConstants.UPLOAD_COMPLETE_URL, new UploadCallback(this));
            }
        }
    }
