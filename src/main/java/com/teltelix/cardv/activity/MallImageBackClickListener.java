package com.teltelix.cardv.activity;

import android.view.View;

class MallImageBackClickListener implements View.OnClickListener
{
  final CarDvMallActivity activity;

  MallImageBackClickListener(CarDvMallActivity paramCarDvMallActivity)
  {
    this.activity = paramCarDvMallActivity;
  }

  public void onClick(View view)
  {
    // The image back button behaves exactly like the text one; it does not reload the page.
    this.activity.goBackOrFinish();
  }
}
