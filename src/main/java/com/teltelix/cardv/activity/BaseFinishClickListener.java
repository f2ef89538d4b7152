/*
 * Same logic as the back listener: the activity is finished only when its backAction reports the
 * click as unhandled.
 */
package com.teltelix.cardv.activity;

import android.view.View;

class BaseFinishClickListener implements View.OnClickListener
{
  final BaseActivity activity;

  BaseFinishClickListener(BaseActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    if (!this.activity.backAction())
      this.activity.finish();
  }
}
