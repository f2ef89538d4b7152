/*
 * Robolectric tests that drive the live-view flow and the hub's tabs through real activities. The
 * flow runs from the home screen's camera tile to the player intent, from camera commands sent
 * over HTTP by camera() to the player's state label, and from the player's Files button into the
 * hub. The hub tests cover switching tabs from the sliding menu, cancelling the connect prompt,
 * and moving the mall tab from Wi-Fi to mobile data. setUp starts StandIns and registers the
 * application; tearDown waits for appActive before stopping it. Activities are built with
 * buildActivity(...).setup(), and posted work runs only when a test idles the main looper.
 */
package com.teltelix.cardv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.huichewang.carcam.R;
import com.teltelix.cardv.JobUi;
import com.teltelix.cardv.StandIns;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.fragment.LeftSlidingMenuFragment;
import com.teltelix.cardv.fragment.MallFragment;
import com.teltelix.cardv.fragment.ResGroupFragment;
import com.teltelix.cardv.fragment.SettingsFragment;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.CameraState;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.vlc.gui.video.VideoPlayerActivity;

/** Live view: the home screen's camera tile opens the player on the camera's stream; from it the hub. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {

    /**
     * The application singleton, read after StandIns.start() in setUp; tests use it to build
     * intents, read strings and look up registered receivers.
     */
    CarDvApplication app;

    @Before
    public void setUp() {
        // Setup fails at once if start() returns null, before any test touches the application.
        assertNotNull(StandIns.start());
        // Read after start() and passed to register(), so this order must stay as it is.
        app = CarDvApplication.getInstance();
        StandIns.register(app);
    }

    /** Volley's queue outlives the test: no camera command may be left waiting for its reply. */
    @After
    public void tearDown() {
        // The second argument bounds the wait at 30000 ms.
        StandIns.await(() -> app.appActive, 30000);
        StandIns.stop();
    }

    /**
     * Sends a GET to DEVICE_URL + "/" + query and reads the whole body before closing, so the call
     * returns only after the reply arrives; for example, "?custom=1&cmd=2001&par=0" requests
     * DEVICE_URL + "/?custom=1&cmd=2001&par=0". Any I/O error propagates and fails the test.
     */
    static void camera(String query) throws Exception {
        try (InputStream in = new URL(AppConstants.DEVICE_URL + "/" + query).openStream()) {
            in.readAllBytes();
        }
    }

    @Test
    public void liveViewOpensOnTheStreamAndLeadsToTheHub() throws Exception {
        // setup() runs create, start and resume, so the screen is live when this line returns.
        FeatureSelectActivity home = Robolectric.buildActivity(FeatureSelectActivity.class).setup().get();
        // Both the activity's flag and the application's connection must be up before the tile is
        // tapped.
        StandIns.await(() -> home.deviceConnected && CarDvApplication.getInstance().isConnected(), 30000);
        home.findViewById(R.id.car_dv).performClick();
        // The click starts the player asynchronously; peek waits without consuming the intent, and
        // the next line takes it.
        StandIns.await(() -> shadowOf(home).peekNextStartedActivity() != null, 30000);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraState.getInstance().getStreamUrl(), play.getStringExtra(VideoPlayerActivity.EXTRA_LOCATION));
        // Besides matching CameraState's URL, the stream must point at the camera's own host.
        assertEquals(AppConstants.DEVICE_HOST, Uri.parse(play.getStringExtra(VideoPlayerActivity.EXTRA_LOCATION)).getHost());

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        StandIns.screenshot(player, "player");
        // The player's views are reached by position: child 0 of the content view is the column,
        // its child 1 the state label and its child 2 the Files button, so reordering that layout
        // breaks these casts.
        ViewGroup root = player.findViewById(android.R.id.content);
        ViewGroup column = (ViewGroup) root.getChildAt(0);
        TextView state = (TextView) column.getChildAt(1);
        // the camera stops recording (socket code 2), then starts again (code 1): both pause the live view
        camera("?custom=1&cmd=2001&par=0");
        // getText() returns a CharSequence, so contentEquals is used instead of equals.
        StandIns.await(() -> "Paused".contentEquals(state.getText()), 30000);
        // StandIns.requests() must log that exactly one listener got status 2.
        assertTrue(StandIns.requests().contains("socket sent Status 2 to 1 listener(s)"));
        // The label is reset by hand so that the next wait can only pass if the second command
        // pauses the view again.
        state.setText("Playing");
        camera("?custom=1&cmd=2001&par=1");
        // The wait also requires CameraState to have flipped back to recording after par=1.
        StandIns.await(() -> "Paused".contentEquals(state.getText()) && CameraState.getInstance().recording, 30000);

        Button files = (Button) column.getChildAt(2);
        assertEquals("Files", files.getText().toString());
        files.performClick();
        // getNextStartedActivity consumes the intent the Files click started.
        Intent hub = shadowOf(player).getNextStartedActivity();
        assertEquals(MainSlidingActivity.class.getName(), hub.getComponent().getClassName());
        // The default 0 in getIntExtra means a missing extra cannot pass by chance unless TAB_RES
        // is 0.
        assertEquals(LeftSlidingMenuFragment.TAB_RES, hub.getIntExtra("fragment", 0));
        // Building the hub from the captured intent checks that it opens on the resource tab with
        // the menu closed.
        MainSlidingActivity opened = Robolectric.buildActivity(MainSlidingActivity.class, hub).setup().get();
        assertTrue(opened.getCurrentFragment() instanceof ResGroupFragment);
        assertFalse(opened.getSlidingMenu().isMenuShowing());
    }

    /**
     * Returns the WebView inside the pull-to-refresh wrapper, so Robolectric's WebView shadow can
     * report loaded URLs and history.
     */
    static WebView mallPage(MainSlidingActivity hub) {
        return ((PullToRefreshWebView) hub.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
    }

    @Test
    public void slidingMenuSwitchesTabs() {
        // the camera is not connected: the player's "Settings" opens the settings tab and the connect prompt
        Intent settings = new Intent(app, MainSlidingActivity.class).putExtra("fragment", LeftSlidingMenuFragment.TAB_SETTINGS);
        // With no camera connected, the hub starts on the settings tab.
        MainSlidingActivity hub = Robolectric.buildActivity(MainSlidingActivity.class, settings).setup().get();
        // The fragment switch is posted, so the looper is idled before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(hub.getCurrentFragment() instanceof SettingsFragment);
        assertFalse(hub.getSlidingMenu().isMenuShowing());
        JobUi.dialog(app.getString(R.string.select_connect_content));
        int prompts = ShadowDialog.getShownDialogs().size();

        // The return button opens the sliding menu instead of leaving.
        hub.findViewById(R.id.ibtn_return).performClick();
        assertTrue(hub.getSlidingMenu().isMenuShowing());
        // Advances the clock 100 ms before the screenshot of the open menu.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        StandIns.screenshot(hub, "hub_menu");
        hub.findViewById(R.id.mallBtnLayout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(hub.getCurrentFragment() instanceof MallFragment);
        assertFalse(hub.getSlidingMenu().isMenuShowing());
        assertEquals(prompts, ShadowDialog.getShownDialogs().size());
        // The mall tab loads the default home page into its WebView.
        assertEquals(AppConstants.getDefaultHomePageUrl(), shadowOf(mallPage(hub)).getLastLoadedUrl());

        hub.findViewById(R.id.ibtn_return).performClick();
        // The resource tab brings up one more connect prompt because the camera is still not
        // connected.
        hub.findViewById(R.id.resBtnLayout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(hub.getCurrentFragment() instanceof ResGroupFragment);
        assertEquals(prompts + 1, ShadowDialog.getShownDialogs().size());

        hub.findViewById(R.id.headImageView).performClick();
        // The head image starts the home screen and finishes the hub.
        assertEquals(FeatureSelectActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void connectPromptCancelClosesTheHub() {
        Intent settings = new Intent(app, MainSlidingActivity.class).putExtra("fragment", LeftSlidingMenuFragment.TAB_SETTINGS);
        // The controller is kept so the test can drive the hub's lifecycle after setup.
        ActivityController<MainSlidingActivity> screen = Robolectric.buildActivity(MainSlidingActivity.class, settings).setup();
        MainSlidingActivity hub = screen.get();
        screen.pause().resume(); // back from a screen opened over the hub
        ShadowLooper.idleMainLooper();
        // Reads the private finishReceiver field by reflection to compare it with the registered
        // receivers.
        BroadcastReceiver finish = ReflectionHelpers.getField(hub, "finishReceiver");
        Intent exit = new Intent("finishAllActivity");
        // Exactly one registration for the "finishAllActivity" action shows that the pause and
        // resume did not register the receiver a second time.
        assertEquals(1, Collections.frequency(shadowOf(app).getReceiversForIntent(exit), finish));
        // Choosing cancel on the connect prompt finishes the hub.
        JobUi.answer(app.getString(R.string.select_connect_content), app.getString(R.string.cancel));
        assertTrue(hub.isFinishing());
        screen.pause().stop().destroy();
        // After destroy the receiver is no longer registered for the action.
        assertFalse(shadowOf(app).getReceiversForIntent(exit).contains(finish));
    }

    @Test
    public void mallTabSwitchesToMobileDataAndWalksBack() {
        app.connectSocket();
        // The socket connects asynchronously, so the test waits up to 30 s for isConnected().
        StandIns.await(app::isConnected, 30000);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned on first so the later assertion can show that the mall tab turns it off.
        wifi.setWifiEnabled(true);
        MainSlidingActivity hub = Robolectric.buildActivity(MainSlidingActivity.class,
                new Intent(app, MainSlidingActivity.class).putExtra("fragment", LeftSlidingMenuFragment.TAB_RES)).setup().get();
        // menu_select is the button that opens the sliding menu on the resource tab.
        hub.findViewById(R.id.menu_select).performClick();
        assertTrue(hub.getSlidingMenu().isMenuShowing());
        hub.findViewById(R.id.mallBtnLayout).performClick();
        ShadowLooper.idleMainLooper();
        WebView page = mallPage(hub);
        StandIns.screenshot(hub, "mall_tab");
        // from the camera's Wi-Fi to mobile data: Wi-Fi off, data on, the page reloaded once connected
        assertFalse(wifi.isWifiEnabled());
        assertTrue(((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled());
        assertTrue(app.isSkipConnectPrompt());
        // Advancing the clock 2500 ms, with no connectivity change yet, brings up the progress
        // dialog.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // The pushed entry gives the WebView a current URL for the reload to leave behind.
        shadowOf(page).pushEntryToHistory(AppConstants.getDefaultHomePageUrl());
        // The connectivity broadcast stands for mobile data coming up; after idling, the wait
        // dialog closes and the home page is loaded.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(waiting.isShowing());
        assertEquals(AppConstants.getDefaultHomePageUrl(), shadowOf(page).getLastLoadedUrl());

        // a link followed on the page; Back returns to the home page, then is left to the hub
        shadowOf(page).pushEntryToHistory(AppConstants.SERVER_URL + "/mall/weizhang.html");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown returns true when the page itself goes back, so the hub keeps the key.
        assertTrue(hub.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(AppConstants.getDefaultHomePageUrl(), page.getOriginalUrl());
        // On the home page the fragment returns false, leaving Back to the hub; a goBack count of
        // 1 shows that only the first Back moved the page.
        assertFalse(((MallFragment) hub.getCurrentFragment()).onBackKeyPressed(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void mallTabWithMobileDataUpAtOnceShowsNoWait() {
        app.connectSocket();
        StandIns.await(app::isConnected, 30000);
        MainSlidingActivity hub = Robolectric.buildActivity(MainSlidingActivity.class,
                new Intent(app, MainSlidingActivity.class).putExtra("fragment", LeftSlidingMenuFragment.TAB_MALL)).setup().get();
        // The hub opens straight on the mall tab, which starts the switch to mobile data.
        ShadowLooper.idleMainLooper();
        assertTrue(hub.getCurrentFragment() instanceof MallFragment);
        // mobile data comes up before the 2.5 s wait ends: the waiting dialog never shows
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // Any ProgressDialog seen must be closed after the full 2500 ms.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }
}
