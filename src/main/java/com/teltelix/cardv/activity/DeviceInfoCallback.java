/*
 * Reads the Status element from the camera's XML reply. When it is "0", it saves the date and time
 * through the resources activity and then asks AppUtils to query the camera status with the
 * application context.
 */
package com.teltelix.cardv.activity;

import android.text.TextUtils;
import android.util.Xml;

import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.AppUtils;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Refreshes camera state after the device-info reply. An empty reply or a parse failure does nothing.
 */
class DeviceInfoCallback implements Callback {
    private final RecResourcesActivity resourcesActivity;

    DeviceInfoCallback(RecResourcesActivity resourcesActivity) {
        this.resourcesActivity = resourcesActivity;
    }

    @Override
    public void run(String response) {
        if (!TextUtils.isEmpty(response)) {
            ByteArrayInputStream inStream = new ByteArrayInputStream(
                    response.getBytes());
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // Stays empty unless a Status tag is found, so a reply without one takes no action.
            String status = "";
            try {
                xmlPullParser.setInput(inStream, "UTF-8");
                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String name = xmlPullParser.getName();
                            if ("Status".equals(name)) {
                                // With several Status tags, the last one read is used.
                                status = xmlPullParser.nextText();
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = xmlPullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ("0".equals(status)) {
                resourcesActivity.saveDateTime();
                CarDvApplication.getInstance();
                AppUtils.queryStatus(CarDvApplication.appContext);
            }
        }
    }
}
