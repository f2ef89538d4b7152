/*
 * Handler that reads the int under netTypeKey from each message's data bundle and passes it to the
 * activity's switchNetResult. A missing key yields 0.
 */
package com.teltelix.cardv.activity;

import android.os.Handler;
import android.os.Message;

class SwitchNetHandler extends Handler
{
  final BaseActivity activity;

  SwitchNetHandler(BaseActivity paramBaseActivity)
  {
    this.activity = paramBaseActivity;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    this.activity.switchNetResult(msg.getData().getInt("netTypeKey"));
  }
}
