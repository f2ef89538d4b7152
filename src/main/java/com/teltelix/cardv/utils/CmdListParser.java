/*
 * Callback that parses an XML reply and appends the text of every Cmd element, in document order,
 * to the shared CameraState.fileNames list. Empty or null input does nothing. A parse error stops
 * at that point and keeps the entries already added.
 */
package com.teltelix.cardv.utils;

import android.text.TextUtils;
import android.util.Xml;

import com.teltelix.cardv.callback.Callback;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

class CmdListParser implements Callback {

    final AppUtils appUtils;


    CmdListParser(final AppUtils appUtils) {

        this.appUtils = appUtils;
    }

    public void run(String parseTaget) {
        if (!TextUtils.isEmpty(parseTaget)) {
            // getBytes uses the platform default charset, which is UTF-8 on Android and so matches
            // the encoding given to the parser.
            ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(parseTaget.getBytes());
            XmlPullParser pullParser = Xml.newPullParser();
            CameraState.getInstance();
            try {
                pullParser.setInput(tInputStringStream, "UTF-8");
                int event = pullParser.getEventType(); //激发开始事件
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            if ("Cmd".equals(pullParser.getName())) {
                                // nextText reads the element's text and leaves the parser on its
                                // end tag, so next() continues past the element. Entries are not
                                // de-duplicated. Example:
                                // "<List><Cmd>2001</Cmd><Cmd>3001</Cmd></List>" adds "2001" then
                                // "3001", and the same reply again adds both once more.
                                String text = pullParser.nextText();
                                if (text != null) {
                                    CameraState.getInstance().fileNames.add(text);
                                }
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
