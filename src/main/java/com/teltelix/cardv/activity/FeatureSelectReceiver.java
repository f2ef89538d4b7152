/*
 * Broadcast receiver that, for any intent it receives, reloads the activity's ad items and then
 * rebuilds the ad flow, in that order.
 */
package com.teltelix.cardv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FeatureSelectReceiver extends BroadcastReceiver
{
  final FeatureSelectActivity activity;

  FeatureSelectReceiver(FeatureSelectActivity activity)
  {
    this.activity = activity;
  }

  public void onReceive(Context context, Intent intent)
  {
    this.activity.loadAdItems();
    this.activity.setupAdFlow();
  }
}
