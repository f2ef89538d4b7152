/*
 * Handles the camera's reply to a file operation: success or a go-on status reloads the file list,
 * and anything else shows the operation_sep toast and ends the refresh.
 */
package com.teltelix.cardv.fragment;

import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.XmlResponse;

class OperationResultCallback implements Callback {
        final ResGroupFragment fragment;

        OperationResultCallback(ResGroupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run(String responseContent) {
            XmlResponse response = new XmlResponse(responseContent);
            if (response.isSuccess() || response.isGoon()) {
                fragment.fetchFileList();
            } else {
                Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.operation_sep), Toast.LENGTH_SHORT).show();
                // On failure no fetch is started, so the refresh is ended here directly.
                fragment.finishRefresh();
            }
        }
    }
