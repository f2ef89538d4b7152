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

  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    // Bundle.getInt returns 0 when "netTypeKey" is absent, so a message without it reports 0.
    this.activity.switchNetResult(paramMessage.getData().getInt("netTypeKey"));
  }
}
