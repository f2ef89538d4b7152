package com.teltelix.cardv.activity;

import android.view.View;

class MallRetryClickListener implements View.OnClickListener
{
  final CarDvMallActivity activity;

  MallRetryClickListener(CarDvMallActivity paramCarDvMallActivity)
  {
    this.activity = paramCarDvMallActivity;
  }

  public void onClick(View view)
  {
    // The retry button behaves exactly like back; it does not reload the page.
    this.activity.goBackOrFinish();
  }
}
