/*
 * Parses an XML reply with a pull parser and shows its contents as a short toast. A Function start
 * tag begins a new buffer. The text of each Cmd, Status and String element is appended to that
 * buffer, and the Function end tag shows it. Parse errors are printed and nothing more is shown.
 */
package com.teltelix.cardv.activity;

import android.util.Xml;
import android.widget.Toast;

import com.teltelix.cardv.callback.Callback;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

class FunctionResponseCallback implements Callback {
    final VersionInfoClickListener parent;

    FunctionResponseCallback(VersionInfoClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run(String response) {
        StringBuffer version = null;
        ByteArrayInputStream inStream = null;
        // Only a non-blank response is wrapped in a stream; for a null or blank one inStream stays
        // null.
        if (response != null && !response.trim().equals("")) {
            inStream = new ByteArrayInputStream(response.getBytes());
        }
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("Function".equals(name)) {
                            version = new StringBuffer();
                        } else if ("Cmd".equals(name)) {
                            // Each value gets one space before and after it, so
                            // <Function><Cmd>5</Cmd><Status>0</Status></Function> builds " 5  0 "
                            // with two spaces between the values.
                            version.append(" " + parser.nextText() + " ");
                        } else if ("Status".equals(name)) {
                            version.append(" " + parser.nextText() + " ");
                        } else if ("String".equals(name)) {
                            version.append(" " + parser.nextText() + " ");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("Function".equals(parser.getName())) {
                            // Each Function element shows its own toast, so a reply holding two
                            // Function elements shows two toasts in turn.
                            Toast.makeText(parent.activity.getApplicationContext(),
                                    version.toString(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
