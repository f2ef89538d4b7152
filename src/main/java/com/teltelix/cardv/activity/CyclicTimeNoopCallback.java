/*
 * Callback whose run ignores the camera's response, for requests that need no follow-up action.
 */
package com.teltelix.cardv.activity;

import com.teltelix.cardv.callback.Callback;

class CyclicTimeNoopCallback implements Callback
{
  final CyclicTimeActivity activity;

  CyclicTimeNoopCallback(CyclicTimeActivity activity)
  {
    this.activity = activity;
  }

  public void run(String resp)
  {
  }
}
