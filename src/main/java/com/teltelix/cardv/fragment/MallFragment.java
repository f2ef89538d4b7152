/*
 * Shows a web page in a pull-to-refresh WebView, with a return button and Back-key navigation
 * through page history. On view creation it reads the home page URL, configures and loads the
 * WebView, then calls checkNetworkAndLoad. When the application reports a connection, that method
 * turns Wi-Fi off and mobile data on. If the switch succeeds, it sets waitingForNetwork, registers
 * NetworkChangeReceiver for connectivity broadcasts and schedules a loading dialog. The first
 * broadcast showing a connected network clears the flag, hides the dialog, reloads the URL and
 * unregisters the receiver. If enabling mobile data fails, a dialog asks the user to open a
 * network.
 */
package com.teltelix.cardv.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.huichewang.carcam.R;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.utils.NetworkUtils;
import com.teltelix.cardv.view.CustomerDialog;

public class MallFragment extends Fragment {

	private PullToRefreshWebView refreshWebView;
	private WebView webView;
	private ImageView backButton;
	private String url;
    private NetworkChangeReceiver networkReceiver;
	ProgressDialog loadingDialog;
	private CustomerDialog networkDialog;
	/**
	 * This is set before the unregister call, so the receiver is unregistered at most once,
	 * whether from onReceive or from onDestroy.
	 */
	private boolean receiverUnregistered = false;
	/**
	 * This is true from a successful mobile data switch until a connected broadcast arrives. The
	 * delayed dialog task, the receiver and onDestroy all read it.
	 */
	boolean waitingForNetwork = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mall, container, false);
		bindViews(v);

		url = CarDvApplication.getInstance().getHomePageUrl();
		configureWebView();

		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setMessage(getResources().getString(R.string.wait_along));
		loadingDialog.setCanceledOnTouchOutside(false);

		networkReceiver = new NetworkChangeReceiver();

		checkNetworkAndLoad();

		return v;
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered here only while still waiting, because it unregisters
        // itself when it ends the wait. If mobile data was never switched on, it was never
        // registered.
        if (waitingForNetwork) {
        	unregisterNetworkReceiver();
        }
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Returns true when the key was consumed by going back in WebView history. It returns false
	 * for any key other than KEYCODE_BACK, or when there is no history, leaving the key to the
	 * caller.
	 */
	public boolean onBackKeyPressed(int keycode, KeyEvent event) {
		boolean ret = false;
		if (keycode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			ret = true;
		}
		return ret;
	}

	public void bindViews(View v) {
		refreshWebView = (PullToRefreshWebView) v
				.findViewById(R.id.pull_refresh_webview);
		// The inner WebView of the pull-to-refresh wrapper receives all settings and page loads.
		webView = refreshWebView.getRefreshableView();
		backButton = (ImageView) v.findViewById(R.id.ibtn_return);
		backButton.setOnClickListener(new ReturnClickListener(this));
	}

	private void configureWebView() {
		webView.setVerticalScrollbarOverlay(true);

		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// This first load starts at once, before any network switch. The receiver reloads the same
		// url after a network comes up.
		webView.loadUrl(url);
		webView.setWebViewClient(new MallWebViewClient());
	}
	
	// Switches from the device Wi-Fi to mobile data so the mall page can load
	private void checkNetworkAndLoad() {
		// When not connected, nothing is switched, and the load already started in
		// configureWebView stands alone.
		if (!CarDvApplication.instance.isConnected()) {			
			return;
		}
		
		CarDvApplication.instance.setSkipConnectPrompt(true);
		NetworkUtils.setWifiEnabled(getActivity(), false);
		boolean ret = NetworkUtils.setMobileDataEnabled(getActivity(), true);
		if (ret) {
			waitingForNetwork = true;
			registerNetworkReceiver();
			// The dialog shows only if no connected broadcast has arrived within 2500 ms. An
			// earlier broadcast clears waitingForNetwork, and the task then does nothing.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (loadingDialog != null && waitingForNetwork) {
						loadingDialog.show();
					}
				}
			}, 2500);
			
		} else {
			if (loadingDialog != null) {
				loadingDialog.hide();
			}
			networkDialog = new CustomerDialog(getActivity());
			networkDialog
					.builder()
					.setTitle(getResources().getString(R.string.open_network_title))
					.setMessage(getResources().getString(R.string.open_network_content))
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.conform),
							new OpenNetworkConfirmListener(this))
					.setNegativeButton(getResources().getString(R.string.cancel),
							new MallNoOpClickListener(this)).show();
		}
	}
	
    private void registerNetworkReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkReceiver, myIntentFilter);
    }
    
    private void unregisterNetworkReceiver() {
    	if (networkReceiver != null && !receiverUnregistered) {
        	receiverUnregistered = true;
        	getActivity().unregisterReceiver(networkReceiver);
    	}
    }
    
    public class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Either network being up counts. While waiting, the first such broadcast ends the wait,
			// reloads the page and removes the receiver.
			if (mobNetInfo.isConnected() || wifiNetInfo.isConnected()) {
				if (waitingForNetwork) {
					waitingForNetwork = false;
					loadingDialog.hide();
					webView.loadUrl(url);
                	unregisterNetworkReceiver();
				}
			}
		}
	}

	private class MallWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret = false;
			// URLs with any scheme other than http, https or tmall are passed to view.loadUrl, and
			// true is returned. Those three schemes return false and are left to the WebView's
			// default loading.
			if (!url.startsWith("http:") && !url.startsWith("https:") && !url.startsWith("tmall:")) {
				view.loadUrl(url);
				ret = true;
			}

			return ret;
		}
	}
}
