/*
 * Parses a camera reply once, at construction, taking the text of its Status element; success is
 * set when that text is "0". message holds the raw reply when it is empty or "Goon", and otherwise
 * the last Status text. isGoon tests message against the literal "Goon".
 */
package com.teltelix.cardv.utils;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class XmlResponse {

    /**
     * Starts as "" so getStatus can be compared even when the reply has no Status element.
     */
    private String status = "";
    private boolean success;

    private String response;
    public String message;

    public XmlResponse(String response) {
        this.response = response;
        parse();
    }


    public boolean isSuccess() {
        return success;
    }

    public String getStatus() {
        return status;
    }

    public boolean isGoon() {
        return "Goon".equals(message);
    }

    private void parse() {
        // A null, empty or "Goon" reply leaves success false and is copied to message without
        // parsing.
        if (TextUtils.isEmpty(response) || response.equals("Goon")) {
            success = false;
            message = response;
        } else {
            // Logs the full reply at info level on every parse.
            Log.i("xmlParser", response);
            ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(response.getBytes());
            XmlPullParser pullParser = Xml.newPullParser();
            try {
                pullParser.setInput(tInputStringStream, "UTF-8");
                int event = pullParser.getEventType(); //激发开始事件
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            // With several Status elements, status and message take the last one,
                            // but success stays true once any was "0". Example:
                            // "<Function><Cmd>2001</Cmd><Status>0</Status></Function>" gives
                            // status "0", success true and message "0".
                            if ("Status".equals(pullParser.getName())) {
                                status = pullParser.nextText();
                                if (status.equals("0")) {
                                    success = true;
                                }
                                message = status;
                            }
                            break;
                    }
                    event = pullParser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
