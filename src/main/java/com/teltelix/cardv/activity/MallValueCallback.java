/*
 * Receives a string result from a WebView script evaluation and hands it to onStringValue, whose
 * body is empty, so the value is discarded.
 */
package com.teltelix.cardv.activity;

import android.webkit.ValueCallback;

class MallValueCallback implements ValueCallback<String>
{
  final CarDvMallActivity.ViewportInjectingWebViewClient owner;

  MallValueCallback(CarDvMallActivity.ViewportInjectingWebViewClient paramViewportInjectingWebViewClient)
  {
    this.owner = paramViewportInjectingWebViewClient;
  }

  public void onReceiveValue(String value)
  {
      onStringValue(value);
  }

  public void onStringValue(String value)
  {
  }
}
