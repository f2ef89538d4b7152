/*
 * Shows the start-record toast when the record command's reply means success: an XML Status of
 * "0", or a reply equal to NetworkManager.successTag. Other replies show nothing.
 */
package com.teltelix.cardv.utils;

import android.widget.Toast;

import com.huichewang.carcam.R;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;

class ToastCallback implements Callback {
    final RecordHandler handler;


    ToastCallback(final RecordHandler handler) {

        this.handler = handler;
    }

    public void run(String parseTaget) {

        // XmlResponse marks a null or empty reply unsuccessful, and equals with a null argument
        // returns false, so any reply can reach this check.
        XmlResponse xmlResponse = new XmlResponse(parseTaget);

        if (xmlResponse.isSuccess() || NetworkManager.successTag.equals(parseTaget)) {
            Toast.makeText(CarDvApplication.instance, R.string.start_record, Toast.LENGTH_SHORT).show();
        }
    }
}
