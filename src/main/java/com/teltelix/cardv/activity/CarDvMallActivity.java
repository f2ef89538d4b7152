/*
 * Hosts a pull-to-refresh web page that shows the mall, starting from AppConstants' home page URL.
 * Intent extras can replace that URL with an http or https one, ask to open FeatureSelectActivity
 * when leaving, and choose the title. The back key steps back through web history before leaving
 * the screen. configureWebView enables JavaScript, zoom, wide viewport, DOM storage and the app
 * cache, loads the URL, then installs a client that filters link schemes and adds a viewport meta
 * tag after each page.
 */
package com.teltelix.cardv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.huichewang.carcam.R;
import com.teltelix.cardv.utils.AppConstants;

/**
 * 商城
 */
public class CarDvMallActivity extends BaseActivity {
    public static final String AD_WEB_URL_KEY = "adWebUrl";
    public static final String WEIZHANG_FLAG_KEY = "weizhangFlag";
    public static final String JUMP_FEATURE_KEY = "jump_feature";
    private WebView webView;
    PullToRefreshWebView pullRefreshWebView;
    /**
     * Initialized when the object is constructed, so the default page is used unless a valid extra
     * replaces it in onCreate.
     */
    private String url = AppConstants.getDefaultHomePageUrl();
    private boolean jumpFeature = false;
    private LinearLayout backButton;
    private ImageView imageBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        pullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
        boolean weizhangFlag = false;
        if (getIntent().getExtras() != null) {

            String adWebUrl = getIntent().getExtras().getString(AD_WEB_URL_KEY);
            if (!TextUtils.isEmpty(adWebUrl)
                    && (URLUtil.isHttpUrl(adWebUrl) || URLUtil.isHttpsUrl(adWebUrl))) {
                url = adWebUrl;
            }
            jumpFeature = getIntent().getExtras().getBoolean(JUMP_FEATURE_KEY, false);
            // A missing flag reads as false, which selects the dv_mall title below.
            weizhangFlag = getIntent().getExtras().getBoolean(WEIZHANG_FLAG_KEY);
        }
        webView = pullRefreshWebView.getRefreshableView();
        configureWebView();
        initBackButtons();
        setTitleBarTitle(getResources().getString(weizhangFlag ? 
                R.string.query_illega : R.string.dv_mall));
    }

    /**
     * Same lookup pattern as setTitleBarBack in the base class, but with mall-specific listeners.
     */
    private void initBackButtons() {
        if (backButton == null) {
            backButton = (LinearLayout) findViewById(R.id.btn_back);
        }
        backButton.setVisibility(View.VISIBLE);
        if (backButton != null) {
            backButton.setOnClickListener(new MallBackClickListener(this));
        }
        
        if (imageBackButton == null) {
            imageBackButton = (ImageView) findViewById(R.id.img_back);
        }
        if (imageBackButton != null) {
            imageBackButton.setOnClickListener(new MallImageBackClickListener(this));
        }
    }
    
    /**
     * When jumpFeature is true, FeatureSelectActivity is started first; in either case this
     * activity then finishes.
     */
    final void goBackOrFinish() {
        if(jumpFeature){
            Intent intent = new Intent(CarDvMallActivity.this, FeatureSelectActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // The back key is consumed in both branches, so the superclass never handles it.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                goBackOrFinish();
            }
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    private void configureWebView() {

        webView.setVerticalScrollbarOverlay(true);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        settings.setSupportZoom(true); // 支持缩放

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // SINGLE_COLUMN lays page content out to fit the view width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new MallWebViewClient(this));
        webView.loadUrl(url);
        // A WebView holds one WebViewClient at a time, so this call replaces MallWebViewClient;
        // page callbacks from the load started above then go to the viewport-injecting client.
        webView.setWebViewClient(new ViewportInjectingWebViewClient());
    }

    class ViewportInjectingWebViewClient extends WebViewClient {

        private ViewportInjectingWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("tmall:")) {
                return false;
            }
            view.loadUrl(url);
            return true;
        }

        @SuppressLint("NewApi")
        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);

            // The script does nothing when the page already has a viewport meta tag. Otherwise it
            // creates one and appends it to the first child element of the document root.
            String jsCode = "var viewport = document.querySelector(\"meta[name=viewport]\");" 
                    + "if(viewport==null){"
                    + "viewport = document.createElement(\"meta\");" 
                    + "viewport.setAttribute('name','viewport');"
                    + "viewport.setAttribute('content','width=device-width, initial-scale=1 user-scalable=no');"
                    + "document.documentElement.firstElementChild.appendChild(viewport);" 
                    + "}";
            // The script runs on the activity's webView field, and its result goes to
            // MallValueCallback. evaluateJavascript needs a newer API level, hence the NewApi
            // suppression.
            webView.evaluateJavascript(jsCode, new MallValueCallback(this));
        }
    }
}
