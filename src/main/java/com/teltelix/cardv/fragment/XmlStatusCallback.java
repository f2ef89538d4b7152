/*
 * Second step of renaming the camera's Wi-Fi, run on the reply to the rename request that
 * WifiNameCallback sends. It pulls the text of the last Status element out of the XML and compares
 * it with AppConstants.STATUS_SUCCESS; only a match asks the owning callback's fragment to
 * reconnect.
 */
package com.teltelix.cardv.fragment;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;

import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.AppConstants;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the Status element from an XML reply and, on success, calls SettingsFragment.requestWifiReconnect.
 */
class XmlStatusCallback implements Callback {
        final WifiNameCallback owner;

        XmlStatusCallback(WifiNameCallback wifiNameCallback) {
            owner = wifiNameCallback;
        }

        @Override
        public void run(String result) {
            // An empty or null reply skips parsing and does nothing.
            if (!TextUtils.isEmpty(result)) {
                String status = "";
                // getBytes uses the platform default charset while setInput declares UTF-8; on
                // Android the default is UTF-8, so the two agree.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(result.getBytes());
                XmlPullParser xml = Xml.newPullParser();
                try {
                    xml.setInput(inputStream, "UTF-8");
                    int eventType = xml.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                if ("Status".equals(xml.getName())) {
                                    // nextText reads the element's text and moves past its end
                                    // tag; a later Status element overwrites this value.
                                    status = xml.nextText();
                                }
                                break;
                        }
                        eventType = xml.next();
                    }
                } catch (Exception e) {
                    // A parse error is only logged, and status keeps whatever was read before it,
                    // so a Status found ahead of malformed XML can still count as success.
                    e.printStackTrace();
                }
                // Any other status, including none found, ends here without telling the user.
                if (AppConstants.STATUS_SUCCESS.equals(status)) {
                    owner.fragment.requestWifiReconnect(owner.fragment.getActivity());
                }
            }
        }
    }
