/*
 * Click handler that asks the owning activity to handle back navigation and finishes the activity
 * when backAction returns false.
 */
package com.teltelix.cardv.activity;

import android.view.View;

class BaseBackClickListener implements View.OnClickListener
{
  final BaseActivity activity;

  BaseBackClickListener(BaseActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    if (!this.activity.backAction())
      this.activity.finish();
  }
}
