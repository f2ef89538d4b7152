/*
 * Keeps link navigation inside the mall WebView. Each requested URL is loaded in the same view,
 * and returning true stops the default handling.
 */
package com.teltelix.cardv.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MallWebViewClient extends WebViewClient
{
  final CarDvMallActivity activity;

  MallWebViewClient(CarDvMallActivity paramCarDvMallActivity)
  {
    this.activity = paramCarDvMallActivity;
  }

  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    view.loadUrl(url);
    return true;
  }
}
