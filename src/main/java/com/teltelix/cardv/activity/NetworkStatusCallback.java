/*
 * Handles the camera's network status reply for MainActivity. A non-empty reply makes the
 * application connect its socket, then the text of the Status element is read from the XML. When
 * that text is 0, the Wi-Fi change check runs with MainActivity.callback. A null or empty reply
 * instead opens a cancelable dialog that offers to connect to Wi-Fi or to browse local files.
 */
package com.teltelix.cardv.activity;

import android.text.TextUtils;
import android.util.Xml;

import com.huichewang.carcam.R;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.AppUtils;
import com.teltelix.cardv.view.CustomerDialog;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

class NetworkStatusCallback implements Callback {
    final MainActivity activity;

    NetworkStatusCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(String response) {
        if (!TextUtils.isEmpty(response)) {
            // The socket is connected for every non-empty reply, before the status is parsed and
            // whatever it turns out to be.
            CarDvApplication.getInstance().connectSocket();
            ByteArrayInputStream inStream = new ByteArrayInputStream(response.getBytes());
            XmlPullParser parser = Xml.newPullParser();
            String status = "";
            try {
                parser.setInput(inStream, "UTF-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("Status".equals(parser.getName())) {
                                // If several Status elements appear, the last one read wins.
                                status = parser.nextText();
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // A parse error keeps the status read so far, or the empty default if none was
                // read; anything but 0 skips the Wi-Fi check.
                e.printStackTrace();
            }

            if ("0".equals(status)) {
                AppUtils.checkWifiChange(MainActivity.callback);
            }
        } else {
            CustomerDialog dialog = new CustomerDialog(activity);
            dialog.builder()
                    .setTitle(activity.getResources().getString(R.string.title_tip))
                    .setMessage(activity.getResources().getString(R.string.select_connect_content))
                    .setCancelable(true)
                    .setPositiveButton(activity.getResources().getString(R.string.select_connect), new ConnectWifiClickListener(this))
                    .setNegativeButton(activity.getResources().getString(R.string.select_local_files), new LocalFilesClickListener(this))
                    .show();
        }
    }
}
