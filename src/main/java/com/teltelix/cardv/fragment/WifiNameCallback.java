package com.teltelix.cardv.fragment;

import android.net.Uri;
import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.utils.NetworkManager;

/**
 * Sends a camera command built from the given suffix, unless the camera is recording.
 */
class WifiNameCallback implements Callback {
    final SettingsFragment fragment;
    private final String suffix;

    WifiNameCallback(SettingsFragment fragment,String suffix) {
        this.fragment = fragment;
        this.suffix = suffix;
    }

    @Override
    public void run(String result) {
        // The camera is recording, so the command is refused and the progress dialog is hidden
        // here.
        if (CameraState.getInstance().recording) {
            fragment.progressDialog.hide();
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.operation_sep), Toast.LENGTH_SHORT).show();
        } else {
            // The incoming result is ignored; only the recording flag decides whether the command
            // is sent. The suffix is URL-encoded, so the camera gets it as typed.
            NetworkManager.enqueueRequest(fragment.getActivity(), AppConstants.SET_WIFI_NAME_URL_PREFIX + Uri.encode(suffix), new XmlStatusCallback(this));
        }

    }
}
