/*
 * Drives the mall screen under Robolectric. The mall and web helpers build a CarDvMallActivity
 * from a URL and reach the WebView inside its pull-to-refresh wrapper. mallPage checks which URL
 * gets loaded, the title, Back through the page history, and a pull-down reload.
 * mallWhileTheCameraIsConnected starts from the home screen while connected to the camera. It
 * checks that tapping the mall turns Wi-Fi off and then either shows the open-network dialog or
 * waits for mobile data before opening the mall. Every test first gets its process reset and the
 * camera ports served by StandIns.start.
 */
package com.teltelix.cardv.activity;

import static com.teltelix.cardv.activity.HomeScreenJobsTest.WEB;
import static com.teltelix.cardv.activity.HomeScreenJobsTest.find;
import static com.teltelix.cardv.activity.HomeScreenJobsTest.freshProcess;
import static com.teltelix.cardv.activity.HomeScreenJobsTest.mallUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.teltelix.cardv.StandIns;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.utils.AppConstants;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The mall page: its URL, history, refresh, and the switch off the camera's Wi-Fi first. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

    /**
     * Cast to CarDvApplication so the tests can read its connection state through isConnected.
     */
    CarDvApplication app;

    @Before
    public void camera() {
        app = (CarDvApplication) RuntimeEnvironment.getApplication();
        freshProcess(app);
        // A null result means the ports could not be served, so the test stops here instead of
        // timing out later.
        assertNotNull("another stand-in serves the camera ports", StandIns.start());
    }

    @After
    public void restore() {
        // SDK_INT is a static field that the connected-camera test changes, so it is set back here
        // even when that test fails midway.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        StandIns.stop();
    }

    /**
     * setup() runs the activity through create, start and resume, so the page load has already
     * been requested when this returns.
     */
    static CarDvMallActivity mall(String url) {
        return Robolectric.buildActivity(CarDvMallActivity.class,
                new Intent().putExtra(CarDvMallActivity.AD_WEB_URL_KEY, url)).setup().get();
    }

    /**
     * The mall's WebView sits inside the pull-to-refresh view, and every load, reload and history
     * check is made on this inner view.
     */
    static WebView web(CarDvMallActivity m) {
        return m.pullRefreshWebView.getRefreshableView();
    }

    @Test
    public void mallPage() {
        // http and https pages are shown; any other scheme gives the default page
        String page = WEB + "/mall/weizhang.html";
        // An ftp: URL is replaced by AppConstants.getDefaultHomePageUrl(), while an https: URL is
        // loaded as given.
        assertEquals(AppConstants.getDefaultHomePageUrl(), shadowOf(web(mall(page.replace("http:", "ftp:")))).getLastLoadedUrl());
        assertEquals(page.replace("http:", "https:"), shadowOf(web(mall(page.replace("http:", "https:")))).getLastLoadedUrl());
        CarDvMallActivity m = mall(page);
        WebView web = web(m);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals(m.getString(R.string.dv_mall), ((TextView) m.findViewById(R.id.txt_title)).getText().toString());
        StandIns.screenshot(m, "mall");

        // the user followed a link: Back walks back to the page, then leaves
        shadowOf(web).pushEntryToHistory(page);
        // The pushed entries give the WebView a history of two pages, with index.html on top, so
        // Back can go back one step.
        shadowOf(web).pushEntryToHistory(WEB + "/mall/index.html");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back goes to the WebView first: it steps back to page, and the activity stays open.
        m.dispatchKeyEvent(back);
        assertEquals(page, web.getOriginalUrl());
        assertFalse(m.isFinishing());

        // pulled down: the page reloads (a phone's WebView fills its frame and takes every touch;
        // Robolectric's has no size and takes none, so its frame stands in)
        ((View) web.getParent()).setOnTouchListener((v, e) -> true);
        // Twenty-one events with y at 0, 20, ..., 400: one DOWN at screen y 20, nineteen MOVEs and
        // one UP at y 420. This makes a 400-pixel downward drag, with event times in step with y.
        for (int y = 0; y <= 400; y += 20) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            m.pullRefreshWebView.dispatchTouchEvent(MotionEvent.obtain(0, y, action, 100, 20 + y, 0));
        }
        // The reload is posted to the main looper, so the looper is run for a second before the
        // count is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // Only the first page is left in the history now, so this Back finishes the activity.
        m.dispatchKeyEvent(back);
        assertTrue(m.isFinishing());
    }

    @Test
    public void mallWhileTheCameraIsConnected() {
        // Registering first lets the home screen connect to the camera that StandIns serves.
        StandIns.register(app);
        ActivityController<FeatureSelectActivity> home = Robolectric.buildActivity(FeatureSelectActivity.class).setup();
        FeatureSelectActivity a = home.get();
        // The mall button is only clicked once both the activity's flag and the application's
        // state report the camera as connected.
        StandIns.await(() -> a.deviceConnected && app.isConnected(), 10000);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

        // where the app cannot switch mobile data on (the code's pre-Lollipop way is missing here): the open-network dialog
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        // The click runs while SDK_INT reads KITKAT; the value is put back right after so later
        // code sees the usual level.
        a.findViewById(R.id.feature_mall).performClick();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        assertFalse(wm.isWifiEnabled());
        Dialog d = ShadowDialog.getLatestDialog();
        // Wi-Fi was turned off before the dialog appeared, and the dialog is found by its
        // open_network_title text.
        assertTrue(d.isShowing() && find(d.getWindow().getDecorView(), a.getString(R.string.open_network_title)) != null);
        find(d.getWindow().getDecorView(), a.getString(R.string.conform)).performClick();
        // Confirming the dialog sends the user to the system wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // where it can: Wi-Fi off, mobile data on, and the mall opens once mobile data is up
        wm.setWifiEnabled(true);
        // Pausing and resuming the home screen makes it reconnect to the camera once Wi-Fi is back
        // on.
        home.pause().resume();
        StandIns.await(() -> a.deviceConnected, 10000);
        a.findViewById(R.id.feature_mall).performClick();
        assertFalse(wm.isWifiEnabled());
        // Wi-Fi is off but mobile data is not up yet, so nothing has been started at this point.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_MOBILE network is installed both as that type's info and as the active
        // network, and then the connectivity change is broadcast.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast, and only then does the mall start with
        // the default home page URL.
        ShadowLooper.idleMainLooper();
        assertEquals(AppConstants.getDefaultHomePageUrl(), mallUrl(shadowOf(app).getNextStartedActivity()));
    }
}
