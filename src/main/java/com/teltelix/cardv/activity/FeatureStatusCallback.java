/*
 * Handles the reply to a camera status query. An empty or null reply marks the device
 * disconnected; any other reply first connects the app socket, then takes the text of the Status
 * element from the XML and sets deviceConnected from it. A status of "0" also starts a Wi-Fi
 * change check whose callback, FeatureSyncCallback, goes on to request recording. The connection
 * icons are refreshed with the final state on every path.
 */
package com.teltelix.cardv.activity;

import android.text.TextUtils;
import android.util.Xml;

import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Network callback that processes status query
 */
final class FeatureStatusCallback implements Callback {
    final FeatureSelectActivity activity;

    FeatureStatusCallback(FeatureSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(String result) {
        if (TextUtils.isEmpty(result)) {
            activity.deviceConnected = false;
            activity.updateConnectionIcons(activity.deviceConnected);
            return;
        } else {
            CarDvApplication.getInstance().connectSocket();
        }

        InputStream inputStream = new ByteArrayInputStream(result.getBytes());
        XmlPullParser parser = Xml.newPullParser();
        // Stays empty when no Status element is read before the end or before a parse error, and
        // an empty status counts as disconnected.
        String status = "";
        try {
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("Status".equals(parser.getName())) {
                            // If several Status tags appear, the last one read wins.
                            status = parser.nextText();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("0".equals(status)) {
            activity.deviceConnected = true;
            AppUtils.checkWifiChange(new FeatureSyncCallback(this));
        } else {
            activity.deviceConnected = false;
        }
        // "-10" overrides the else branch above, so it also counts as connected, but without the
        // Wi-Fi change check.
        if (status.equals("-10"))
            activity.deviceConnected = true;
        activity.updateConnectionIcons(activity.deviceConnected);

    }
}
