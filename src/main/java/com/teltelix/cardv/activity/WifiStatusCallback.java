/*
 * Processes the camera's status reply during Wi-Fi setup by parsing the text of the Status element
 * from the XML. A value of 0 ends the connect wait, syncs the device time, queries the camera
 * status and starts loading the stream. An empty reply or any other status posts scanRunnable
 * again, so the activity's scan step runs once more.
 */
package com.teltelix.cardv.activity;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;
import com.teltelix.cardv.utils.AppUtils;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

class WifiStatusCallback implements Callback {
    final WifiSelectActivity activity;

    WifiStatusCallback(WifiSelectActivity paramWifiSelectActivity)
    {
        this.activity = paramWifiSelectActivity;
    }

    @Override
    public void run(String response) {
      if (!TextUtils.isEmpty(response))
      {
          // The socket is connected for every non-empty reply, before the status is known.
          CarDvApplication.getInstance().connectSocket();
          ByteArrayInputStream inputStream = new ByteArrayInputStream(response.getBytes());
          XmlPullParser parser = Xml.newPullParser();
          // Stays empty if parsing fails or no Status tag appears, which leads to the rescan
          // branch.
          String status = "";
          try {
              parser.setInput(inputStream, "UTF-8");
              int eventType = parser.getEventType();
              // read the text of the Status element
              while (eventType != XmlPullParser.END_DOCUMENT)
              {
                  // If several Status elements appear, the last one wins.
                  switch (eventType)
                  {
                  default:
                    break;
                  case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if (!"Status".equals(tagName))
                      break;
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the following next call moves past that tag.
                    status = parser.nextText();
                    break;
                  }
                  eventType = parser.next();
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
          Log.d("WifiSelectActivity", "status:" + status);
          if ("0".equals(status))
          {
              if (this.activity.progressDialog != null)
                  this.activity.progressDialog.dismiss();
              // Pending MSG_SCAN messages are removed so that no further scan is triggered once
              // the connection is confirmed.
              this.activity.uiHandler.removeMessages(WifiSelectActivity.MSG_SCAN);
              AppUtils.syncDeviceTime(CarDvApplication.getInstance().appContext);
              AppUtils.queryStatus(CarDvApplication.getInstance().appContext);
              this.activity.loadStreamAsync();
          }
          else {
             this.activity.uiHandler.post(activity.scanRunnable);
          }
      }
      else {
          Log.d("WifiSelectActivity", "response is null");
          this.activity.uiHandler.post(this.activity.scanRunnable);
      }
    }
}
