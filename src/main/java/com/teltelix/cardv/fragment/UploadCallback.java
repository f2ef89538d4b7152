/*
 * Receives the camera's reply to the upload-complete request that UploadResultHandler enqueues,
 * and parses it with XmlResponse to read its status.
 */
package com.teltelix.cardv.fragment;

import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.XmlResponse;

class UploadCallback implements Callback {
        final UploadResultHandler owner;

        UploadCallback(UploadResultHandler uploadResultHandler) {
            owner = uploadResultHandler;
        }

        @Override
        public void run(String result) {
            XmlResponse response = new XmlResponse(result);
            if (response.getStatus().equals("0")) {

            }
        }
    }
