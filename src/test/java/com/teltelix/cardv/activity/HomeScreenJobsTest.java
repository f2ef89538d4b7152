/*
 * Drives FeatureSelectActivity, the home screen, against the StandIns camera and web servers.
 * Tests stop and restart the servers mid-test to act as the camera going off and on. Before each
 * test freshProcess swaps NetworkManager's static Volley queue for a new one, and the teardown
 * puts back SDK_INT and brandType, which tests change through reflection. Results are read from
 * the StandIns request log through count, from started intents through next, and from the latest
 * dialog or toast through the shadows; wifi and mobileData fake connectivity by setting
 * ConnectivityManager's shadow and, for Wi-Fi, broadcasting the matching intent.
 */
package com.teltelix.cardv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.huichewang.carcam.R;
import com.sun.net.httpserver.HttpServer;
import com.teltelix.cardv.StandIns;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.BrandConfig;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.utils.NetworkManager;
import com.teltelix.cardv.view.CircleFlowIndicator;
import com.teltelix.cardv.view.ViewFlow;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.vlc.gui.video.VideoPlayerActivity;

/** The home screen's jobs, against the camera and web stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobsTest {

    /**
     * The web server's base URL, taken from the cardv.server.url property when set; tests build
     * the expected mall link from it.
     */
    static final String WEB = System.getProperty("cardv.server.url", "http://127.0.0.1:8090");

    CarDvApplication app;
    ActivityController<FeatureSelectActivity> home;

    @Before
    public void camera() {
        app = (CarDvApplication) RuntimeEnvironment.getApplication();
        // The queue is reset before the servers start, so this test's camera commands begin on a
        // new queue.
        freshProcess(app);
        assertNotNull("another stand-in serves the camera ports", StandIns.start());
    }

    @After
    public void restore() {
        // joinTheCameraWifiFromTheList sets SDK_INT to M for one click; putting VANILLA_ICE_CREAM
        // back here also covers a failure that happens before that test restores it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        // violationAndNavigationButtons switches the brand to TYPE_DEFAULT; this writes
        // TYPE_CARCAM back as a fixed value, not a saved one.
        ReflectionHelpers.setField(BrandConfig.getInstance(), "brandType", BrandConfig.TYPE_CARCAM);
        StandIns.stop();
    }

    /**
     * The camera command queue is static and outlives a test here (a phone starts a new process):
     * a reply Robolectric dropped at the end of an earlier test would hold its twins back in Volley.
     */
    static void freshProcess(CarDvApplication app) {
        // Pending commands are cleared first, then the old queue is stopped, and a new queue made
        // on the application context is put in its place for later requests.
        NetworkManager.clearPendingRequests();
        ((RequestQueue) ReflectionHelpers.getStaticField(NetworkManager.class, "requestQueue")).stop();
        ReflectionHelpers.setStaticField(NetworkManager.class, "requestQueue", Volley.newRequestQueue(app));
    }

    /**
     * Counts log lines that contain the text anywhere, so cmd=3016 matches every request carrying
     * it, whatever else is on the line.
     */
    static long count(String request) {
        return StandIns.requests().stream().filter(l -> l.contains(request)).count();
    }

    /**
     * Gives the resource id the status icon's drawable was made from; tests compare it with
     * cardv_connect and cardv_disconnect.
     */
    static int icon(Activity a) {
        ImageView v = a.findViewById(R.id.cardv_status_right);
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** The view under root showing text (a button, a list row). */
    static View find(View root, String text) {
        // contentEquals compares the CharSequence from getText without turning it into a String
        // first, so styled text matches too.
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /**
     * Depth-first with the root before its children and children in order, so the first match in
     * layout order wins; returns null when nothing matches.
     */
    static View find(View root, Predicate<View> wanted) {
        if (wanted.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * False when no dialog has been shown yet, when the latest one is no longer showing, or when
     * it lacks the text.
     */
    static boolean showing(String text) {
        Dialog d = dialog();
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
    }

    /**
     * Throws NullPointerException if no view in the dialog shows the text; the idle then runs what
     * the click posted, such as starting the next activity.
     */
    void clickInDialog(String text) {
        find(dialog().getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }

    String string(int id) {
        return app.getString(id);
    }

    /**
     * Each call takes one intent off the application's started-activity queue and returns null
     * when the queue is empty, which pushLinkOpensTheMall relies on.
     */
    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due in that span; this is how
     * the tests reach the screen's timed steps.
     */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Registration happens before setup so the screen sees it on create; the controller is kept in
     * home for later pause and resume.
     */
    FeatureSelectActivity home(boolean registered) {
        if (registered) {
            StandIns.register(app);
        }
        return (home = Robolectric.buildActivity(FeatureSelectActivity.class).setup()).get();
    }

    /**
     * DetailedState CONNECTED maps to State.CONNECTED and every other state to DISCONNECTED. The
     * same info is set as both the Wi-Fi network and the active network, then broadcast, so what
     * receivers are told matches what ConnectivityManager reports.
     */
    void wifi(NetworkInfo.DetailedState state) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    @Test
    public void cameraConnectionStatus() throws Exception {
        FeatureSelectActivity a = home(true);
        // The connected state requires the icon, the app's flag and exactly one cmd=3006&str=
        // request all at once; a second such request would keep the wait from passing.
        StandIns.await(() -> icon(a) == R.drawable.cardv_connect && app.isConnected() && count("cmd=3006&str=") == 1, 10000);
        assertEquals(1, count("socket connected"));
        // The cmd=3005 request must carry a value of four digits, two digits and two digits joined
        // by hyphens.
        assertTrue(StandIns.requests().stream().anyMatch(l -> l.matches("camera GET .*cmd=3005&str=\\d{4}-\\d\\d-\\d\\d")));
        StandIns.screenshot(a, "home-connected");

        // the screen's Wi-Fi receiver: Wi-Fi off and on
        a.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.cardv_disconnect, icon(a));
        a.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.cardv_connect, icon(a));

        // the camera is switched off: Status 6, then its Wi-Fi goes and the link is reset: the prompt
        StandIns.stop();
        // Stopping the servers must bring up the connect prompt within 10 s.
        StandIns.await(() -> showing(string(R.string.select_connect_content)), 10000);
        assertFalse(app.isConnected());
        assertEquals(R.drawable.cardv_disconnect, icon(a));

        // the camera and its Wi-Fi come back: probe, a new status socket (the prompt goes), heartbeat every 2 s
        StandIns.start();
        wifi(NetworkInfo.DetailedState.CONNECTED);
        // The count of socket connected is 1 again after the restart, so the request log starts
        // over with each StandIns.start.
        StandIns.await(() -> count("socket connected") == 1 && app.isConnected() && icon(a) == R.drawable.cardv_connect, 10000);
        assertFalse(dialog().isShowing());
        // The probes so far become the baseline; after the clock moves 2 s, at least one more
        // cmd=3016 must arrive.
        long probes = count("cmd=3016");
        assertTrue(probes >= 2);
        idle(2000);
        StandIns.await(() -> count("cmd=3016") > probes, 10000);

        // switched off a second time: shown disconnected again
        StandIns.stop();
        StandIns.await(() -> !app.isConnected() && icon(a) == R.drawable.cardv_disconnect, 10000);

        // no camera: the probe on resume gets no answer
        a.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        ShadowLooper.idleMainLooper();
        // The Wi-Fi-enabled broadcast alone turns the icon back to connected even with no camera,
        // and only the unanswered probe after resume turns it back, hence the 20 s wait.
        assertEquals(R.drawable.cardv_connect, icon(a));
        home.pause().resume();
        StandIns.await(() -> icon(a) == R.drawable.cardv_disconnect, 20000);
        assertFalse(a.deviceConnected);
        StandIns.screenshot(a, "home-disconnected");
    }

    @Test
    public void cameraClosingTheStatusSocketShowsTheLinkLost() throws Exception {
        StandIns.stop();
        // With the servers stopped, this listener takes port 3333 on DEVICE_HOST, so the test
        // holds the other end of the app's socket.
        try (ServerSocket status = new ServerSocket(3333, 50, InetAddress.getByName(AppConstants.DEVICE_HOST))) {
            home(true);
            app.connectSocket();
            // accept blocks until the app's connectSocket reaches the listener, so it must come
            // after that call.
            Socket link = status.accept();
            StandIns.await(app::isConnected, 10000);
            // The socket is closed from the listener's end, and the app must clear isConnected and
            // show the connect prompt.
            link.close();
            StandIns.await(() -> !app.isConnected() && showing(string(R.string.select_connect_content)), 10000);
        }
    }

    @Test
    public void dashCamTile() {
        // not registered: this build's activation screen; the tile is off for 3 s
        FeatureSelectActivity a = home(false);
        a.findViewById(R.id.car_dv).performClick();
        assertEquals(RegisterCarDvActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(a.carDvLayout.isEnabled());
        // The lock is bracketed: the tile is still off at 2900 ms and on after another 100 ms,
        // 3000 ms in all.
        idle(2900);
        assertFalse(a.carDvLayout.isEnabled());
        idle(100);
        assertTrue(a.carDvLayout.isEnabled());

        // registered, no camera: the dialog; Connect opens the system Wi-Fi settings (Android 7+)
        StandIns.stop();
        StandIns.register(app);
        home.pause().resume();
        a.findViewById(R.id.car_dv).performClick();
        assertTrue(showing(string(R.string.select_connect_content)));
        clickInDialog(string(R.string.select_connect));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next().getAction());
        // The earlier click locked the tile for 3 s, so the clock is moved on before it is clicked
        // again.
        idle(3000);
        a.findViewById(R.id.car_dv).performClick();
        clickInDialog(string(R.string.select_local_files));
        assertEquals(LocalResourceSelectActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(app.connectPromptShown);

        // registered and connected: the live view on the camera's stream
        StandIns.start();
        home.pause().resume();
        // The tile is clicked only after deviceConnected turns true and a further 3 s has passed
        // since the last click.
        StandIns.await(() -> a.deviceConnected, 10000);
        idle(3000);
        a.findViewById(R.id.car_dv).performClick();
        // A one-element array lets the lambda keep the intent it polled, since next consumes it
        // and a local variable captured by a lambda must be effectively final.
        Intent[] player = new Intent[1];
        StandIns.await(() -> (player[0] = next()) != null, 10000);
        assertEquals(VideoPlayerActivity.class.getName(), player[0].getComponent().getClassName());
        assertEquals(CameraState.getInstance().getStreamUrl(), player[0].getStringExtra(VideoPlayerActivity.EXTRA_LOCATION));
        // The stream URL must name the camera's host followed by a port, whatever its scheme.
        assertTrue(player[0].getStringExtra(VideoPlayerActivity.EXTRA_LOCATION).contains("//" + AppConstants.DEVICE_HOST + ":"));
    }

    @Test
    public void joinTheCameraWifiFromTheList() {
        StandIns.stop();
        FeatureSelectActivity a = home(true);
        a.findViewById(R.id.car_dv).performClick();
        // SDK_INT is set to M only for this click, so Connect opens WifiSelectActivity rather than
        // the system settings seen in dashCamTile; it is put back right after.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        clickInDialog(string(R.string.select_connect));
        Intent list = next();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        assertEquals(WifiSelectActivity.class.getName(), list.getComponent().getClassName());

        WifiSelectActivity w = Robolectric.buildActivity(WifiSelectActivity.class, list).setup().get();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Two networks, CARDV_0001 at -45 dBm and Home at -80 dBm, are read on the refresh click.
        shadowOf(wm).setScanResults(Arrays.asList(scan("CARDV_0001", -45), scan("Home", -80)));
        w.findViewById(R.id.refresh_wifi).performClick();
        // the screen scans again on every scan result, which the shadow answers at once: one scan only
        shadowOf(wm).setScanResults(new ArrayList<>());
        ShadowLooper.idleMainLooper();
        ListView rows = w.findViewById(R.id.listView);
        // Both networks are listed, so the list is not narrowed to the camera's network.
        assertEquals(2, rows.getCount());
        View cam = find(rows, "CARDV_0001");
        // The signal icon sits in the same row as the name, and -45 dBm must give iconfont_wifi4.
        ImageView signal = ((View) cam.getParent()).findViewById(R.id.imageView_wifi);
        assertEquals(R.drawable.iconfont_wifi4, shadowOf(signal.getBackground()).getCreatedFromResId());
        StandIns.screenshot(w, "wifi-list");

        // a password the phone refuses
        shadowOf(wm).setAddNetworkFailure();
        // Clicking the camera's row opens the password dialog, and the refused password ends in
        // the wifi_password_error toast.
        rows.performItemClick(cam, 0, 0);
        assertTrue(showing(string(R.string.wifi_password_title)));
        typePassword("1234");
        assertEquals(string(R.string.wifi_password_error), ShadowToast.getTextOfLatestToast());

        // the right one: progress, the phone joins, the camera answers, the live view opens
        StandIns.start();
        // setAddNetworkFailure is undone by writing the shadow's field directly.
        ReflectionHelpers.setField(shadowOf(wm), "returnAddNetworkFailure", false);
        rows.performItemClick(cam, 0, 0);
        typePassword("12345678");
        // Android stores an SSID inside double quotes, so the added network's name is compared
        // with its quotes.
        assertEquals("\"CARDV_0001\"", wm.getConfiguredNetworks().get(0).SSID);
        assertTrue(showing(string(R.string.wifi_tip_connecting)));
        wifi(NetworkInfo.DetailedState.CONNECTED);
        Intent[] player = new Intent[1];
        StandIns.await(() -> (player[0] = next()) != null, 15000);
        assertEquals(VideoPlayerActivity.class.getName(), player[0].getComponent().getClassName());
        assertEquals(CameraState.getInstance().getStreamUrl(), player[0].getStringExtra(VideoPlayerActivity.EXTRA_LOCATION));
        assertFalse(dialog().isShowing());
        assertTrue(count("socket connected") >= 1);
        // One each of cmd=3005, cmd=3006 and cmd=3014 after joining; a second of any of them would
        // keep the wait from passing.
        StandIns.await(() -> count("cmd=3005&str=") == 1 && count("cmd=3006&str=") == 1 && count("cmd=3014") == 1, 10000);

        // scans that keep failing: the toast after the third
        shadowOf(wm).setStartScanSucceeds(false);
        wifi(NetworkInfo.DetailedState.DISCONNECTED);
        // 30 s holds three failed scans 10 s apart, which is what the toast needs.
        idle(30000); // a scan every 10 s
        assertEquals(string(R.string.wifi_fail_to_scan), ShadowToast.getTextOfLatestToast());
    }

    void typePassword(String password) {
        // Takes the first EditText in the dialog, so the dialog must hold a field; the text is
        // then confirmed with the conform button.
        EditText field = (EditText) find(dialog().getWindow().getDecorView(), v -> v instanceof EditText);
        field.setText(password);
        clickInDialog(string(R.string.conform));
    }

    @Test
    public void adBanner() {
        mobileData();
        FeatureSelectActivity a = home(false);
        ViewFlow banner = a.findViewById(R.id.viewflow);
        CircleFlowIndicator dots = a.findViewById(R.id.viewflowindic);
        // no saved config: the code's three fallback pictures, flowing every 4.5 s
        assertEquals(Arrays.asList("R.drawable.adw1", "R.drawable.adw2", "R.drawable.adw3"), ReflectionHelpers.getField(a, "adImageSources"));
        assertEquals(3, (int) ReflectionHelpers.getField(dots, "count"));
        assertEquals(0, (int) ReflectionHelpers.getField(dots, "current"));
        // 4.4 s and then 5.4 s bracket the 4.5 s step: the flow is still on picture 0, then on
        // picture 1.
        idle(4400);
        assertEquals(0, (int) ReflectionHelpers.getField(dots, "current"));
        idle(1000);
        assertEquals(1, (int) ReflectionHelpers.getField(dots, "current"));
        // Clicking the fallback picture opens the mall at the default home-page URL.
        banner.getSelectedView().performClick();
        assertEquals(AppConstants.getDefaultHomePageUrl(), mallUrl(next()));

        // the home-page config fetched and saved (ad images cached), then the reload broadcast
        StandIns.register(app);
        app.fetchHomepage();
        // Waits, with a 20 s limit, for the config to be saved and for both ad images to be cached
        // in ADV_DIR.
        StandIns.await(() -> app.getActionImage() != null && new File(AppConstants.ADV_DIR, "ad1.jpg").exists()
                && new File(AppConstants.ADV_DIR, "ad2.png").exists(), 20000);
        // Exactly one POST to /homepage was logged for the one fetch.
        assertEquals(1, count("web POST /homepage"));
        a.sendBroadcast(new Intent(CarDvApplication.UPDATE_ADV_ACTION));
        ShadowLooper.idleMainLooper();
        // After the reload the sources are cached file paths, ADV_DIR joined with each name, so
        // ADV_DIR must end with a separator.
        assertEquals(Arrays.asList(AppConstants.ADV_DIR + "ad1.jpg", AppConstants.ADV_DIR + "ad2.png"), ReflectionHelpers.getField(a, "adImageSources"));
        assertEquals(2, (int) ReflectionHelpers.getField(dots, "count"));
        // With two pictures, 5.4 s moves the flow past one 4.5 s step to picture 1, whose click
        // leads to weizhang.html.
        idle(5400);
        assertEquals(1, (int) ReflectionHelpers.getField(dots, "current"));
        banner.getSelectedView().performClick();
        assertEquals(WEB + "/mall/weizhang.html", mallUrl(next()));
    }

    @Test
    public void homePageConfigWithoutHomepageOrAdsAndNoAnswerEndTheRegisterWait() throws Exception {
        StandIns.register(app);
        app.fetchHomepage();
        StandIns.await(() -> app.getActionImage() != null && new File(AppConstants.ADV_DIR, "ad1.jpg").exists()
                && new File(AppConstants.ADV_DIR, "ad2.png").exists(), 20000);
        StandIns.stop();
        // the server answers once with no result code, then with a config without home-page entry and ads
        String host = AppConstants.SERVER_URL.replaceAll("^http://|:\\d+$", "");
        // The host comes from SERVER_URL as in StartupJobsTest, and this server takes port 8090
        // once StandIns.stop has freed it.
        HttpServer web = HttpServer.create(new InetSocketAddress(host, 8090), 0);
        AtomicInteger served = new AtomicInteger();
        // The first /homepage request gets a body with no result_code; every later one gets
        // result_code 1, an empty image list and no homepage entry.
        web.createContext("/homepage", x -> {
            byte[] body = (served.getAndIncrement() == 0 ? "{\"msg\":\"busy\"}"
                    : "{\"result_code\":\"1\",\"adv\":{\"images\":[]}}").getBytes();
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            // close ends the exchange after the body, which was sent with its exact length.
            x.close();
        });
        web.start();
        List<Boolean> told = new ArrayList<>();
        try {
            // Each register result the app reports is added to told; the wait that follows passes
            // once the first request has had the busy body.
            app.setRegisterCallback(told::add);
            StandIns.await(() -> served.get() == 1, 10000);
            // The second fetch gets the config without a homepage entry, after which the callback
            // must have been called once.
            app.fetchHomepage();
            StandIns.await(() -> told.size() == 1, 10000);
        } finally {
            web.stop(0);
        }
        // The saved config has no homepage, so the home-page URL falls back to the default.
        assertEquals(null, app.getActionImage().getHomepage());
        assertEquals(AppConstants.getDefaultHomePageUrl(), app.getHomePageUrl());
        // no server at all
        app.setRegisterCallback(told::add);
        // With the server stopped, a newly set callback must still be called within 10 s.
        StandIns.await(() -> told.size() == 2, 10000);
        // true from the answered config, then false once no server answers.
        assertEquals(Arrays.asList(true, false), told);
    }

    @Test
    public void pushLinkOpensTheMall() {
        Bundle push = new Bundle();
        // A push bundle under notification_data carrying the mall link must open the mall on that
        // link at once.
        push.putString("noticifation_url", WEB + "/mall/weizhang.html");
        Intent launch = new Intent(app, FeatureSelectActivity.class).putExtra("notification_data", push);
        Robolectric.buildActivity(FeatureSelectActivity.class, launch).setup();
        assertEquals(WEB + "/mall/weizhang.html", mallUrl(next()));
        // An empty link falls back to the default home page, and a launch with no bundle starts
        // nothing, so next returns null.
        push.putString("noticifation_url", "");
        Robolectric.buildActivity(FeatureSelectActivity.class, launch.putExtra("notification_data", push)).setup();
        assertEquals(AppConstants.getDefaultHomePageUrl(), mallUrl(next()));
        Robolectric.buildActivity(FeatureSelectActivity.class).setup();
        assertEquals(null, next());
    }

    @Test
    public void violationAndNavigationButtons() {
        // this build's brand: hidden
        assertEquals(View.GONE, home(false).findViewById(R.id.bottom_menu_view).getVisibility());
        // another brand (as BrandConfig decides from the package): the violation page, the map apps
        ReflectionHelpers.setField(BrandConfig.getInstance(), "brandType", BrandConfig.TYPE_DEFAULT);
        FeatureSelectActivity a = home(false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_menu_view).getVisibility());
        a.findViewById(R.id.weizhang_btn).performClick();
        Intent violation = next();
        assertEquals(AppConstants.MALL_URL, mallUrl(violation));
        CarDvMallActivity m = Robolectric.buildActivity(CarDvMallActivity.class, violation).setup().get();
        assertEquals(string(R.string.query_illega), ((TextView) m.findViewById(R.id.txt_title)).getText().toString());
        // The mall screen built from that intent must show the violation title and load MALL_URL
        // in its web view.
        assertEquals(AppConstants.MALL_URL, shadowOf(m.pullRefreshWebView.getRefreshableView()).getLastLoadedUrl());
        a.findViewById(R.id.location_btn).performClick();
        // Robolectric's package manager has no map app installed, so the map button only shows the
        // no_map toast.
        assertEquals(string(R.string.no_map), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceExits() throws InterruptedException {
        FeatureSelectActivity a = home(false);
        // A second screen is open so the test can see that exiting finishes it too, not only the
        // home screen.
        CarDvMallActivity m = Robolectric.buildActivity(CarDvMallActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.dispatchKeyEvent(back);
        assertEquals(string(R.string.exit_application), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        Thread.sleep(2100); // the screen reads the wall clock
        a.dispatchKeyEvent(back);
        ShadowLooper.idleMainLooper();
        // 2.1 s after the first press, the second counts as a first press again: a second toast,
        // and no screen finishing.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing() || m.isFinishing());
        a.dispatchKeyEvent(back);
        ShadowLooper.idleMainLooper();
        // The third press comes at once, inside the window, and finishes both screens.
        assertTrue(a.isFinishing() && m.isFinishing());
    }

    /**
     * Fails unless the intent targets CarDvMallActivity, then returns the link it carries; a null
     * intent throws NullPointerException.
     */
    static String mallUrl(Intent intent) {
        assertEquals(CarDvMallActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(CarDvMallActivity.AD_WEB_URL_KEY);
    }

    void mobileData() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is set, to connected mobile data, and no broadcast is sent.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    static ScanResult scan(String ssid, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        // The last BSSID group is the name's length plus 10: CARDV_0001 gives 20 and Home gives
        // 14, so the two test networks differ.
        r.BSSID = "00:11:22:33:44:" + (ssid.length() + 10);
        // Each network is marked WPA2-PSK; the test answers a password dialog after clicking the
        // camera's row.
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        r.level = level;
        return r;
    }
}
