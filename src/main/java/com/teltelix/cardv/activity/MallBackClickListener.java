/*
 * Click handler that delegates to goBackOrFinish on the mall activity, whichever view was clicked.
 */
package com.teltelix.cardv.activity;

import android.view.View;

class MallBackClickListener implements View.OnClickListener
{
  final CarDvMallActivity activity;

  MallBackClickListener(CarDvMallActivity paramCarDvMallActivity)
  {
    this.activity = paramCarDvMallActivity;
  }

  public void onClick(View view)
  {
    this.activity.goBackOrFinish();
  }
}
