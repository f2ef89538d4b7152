/*
 * Drives SettingsFragment in the hub and the choice screens it opens. Each change is checked on
 * screen, in the request log and in the camera's settings query. The camera from StandIns outlives
 * single tests: the static cameraUp flag tells connect() whether to reset the running camera with
 * two direct commands or start it anew. stopCamera() clears that flag, so after a test switches
 * the camera off, the next connect() starts it again. mark limits sent() to requests made since
 * the last connect(). change() and choose() click, require a progress dialog to show, and wait
 * until it closes and the app is active again.
 */
package com.teltelix.cardv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.teltelix.cardv.StandIns;
import com.teltelix.cardv.activity.CapturePicSizeActivity;
import com.teltelix.cardv.activity.CyclicTimeActivity;
import com.teltelix.cardv.activity.MainSlidingActivity;
import com.teltelix.cardv.activity.VideoQualityActvity;
import com.teltelix.cardv.adapter.SingleChoiceAdapter;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.AppUtils;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.view.SwitchView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera settings tab of the hub and the screens it opens, against the
 * camera stand-in; after each change the camera's settings query (3014) and the screen agree.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Static because JUnit makes a new instance for each test, and the camera's state must survive
     * between them.
     */
    static boolean cameraUp;
    CarDvApplication app;
    MainSlidingActivity hub;
    SettingsFragment settings;
    /**
     * The request log size at connect time.
     */
    int mark;

    /**
     * The camera as a fresh one (factory settings, recording), the phone on its Wi-Fi, registered,
     * connected as the in-app Wi-Fi join leaves it (socket, status read).
     */
    @Before
    public void connect() throws IOException {
        if (cameraUp) {
            camera("3011");
            camera("2001&par=1");
        } else {
            assertNotNull("another stand-in serves the camera ports", StandIns.start());
            cameraUp = true;
        }
        mark = StandIns.requests().size();
        app = CarDvApplication.getInstance();
        StandIns.register(app);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is quoted, as WifiInfo reports network names in quotes.
        shadowOf(info).setSSID("\"CARDV_0001\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        app.connectSocket();
        AppUtils.queryStatus(app);
        // connectSocket and queryStatus only start the work; the wait holds until both the
        // connection and appActive are true.
        StandIns.await(() -> app.isConnected() && app.appActive, 10000);
    }

    static void stopCamera() {
        StandIns.stop();
        cameraUp = false;
    }

    @AfterClass
    public static void stop() {
        stopCamera();
    }

    /** Opens the hub on its settings tab as the player's "Settings" button does; the menu that slides open is closed by a tap beside it. */
    void openSettings() {
        hub = Robolectric.buildActivity(MainSlidingActivity.class,
                new Intent().putExtra("fragment", LeftSlidingMenuFragment.TAB_SETTINGS)).setup().get();
        View window = hub.getWindow().getDecorView();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at 10 px from the right edge, halfway down, tap beside the opened
            // menu so it closes.
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, window.getWidth() - 10, window.getHeight() / 2, 0));
        }
        assertFalse(hub.getSlidingMenu().isMenuShowing());
        // The fragment must be current and have its dataLoaded flag set before its switches and
        // texts are read.
        StandIns.await(() -> hub.getCurrentFragment() instanceof SettingsFragment
                && ((SettingsFragment) hub.getCurrentFragment()).dataLoaded && app.appActive, 10000);
        settings = (SettingsFragment) hub.getCurrentFragment();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a row of the settings tab and starts the screen it asks for. */
    <T extends Activity> T open(int row, Class<T> screen) {
        hub.findViewById(row).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String camera(String query) throws IOException {
        // Asks the camera directly over HTTP, without going through the app, and returns the reply
        // as UTF-8 text.
        try (InputStream in = new URL(AppConstants.DEVICE_URL + "/?custom=1&cmd=" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The value the camera's settings query (3014) reports for a setting. */
    static int setting(String cmd) throws IOException {
        // Pulls the status for one command from the settings reply: for example,
        // <Cmd>2016</Cmd><Status>1</Status> yields 1 for "2016". A minus sign is allowed.
        Matcher m = Pattern.compile("<Cmd>" + cmd + "</Cmd><Status>(-?\\d+)</Status>").matcher(camera("3014"));
        assertTrue(cmd, m.find());
        return Integer.parseInt(m.group(1));
    }

    static boolean on(SwitchView view) {
        // state is private and read by reflection.
        return ReflectionHelpers.<Integer>getField(view, "state") == SwitchView.STATE_SWITCH_ON;
    }

    boolean sent(String query) {
        List<String> log = StandIns.requests();
        // Exact-line search over the log entries added since mark only.
        return log.subList(mark, log.size()).contains("camera GET /?custom=1&cmd=" + query);
    }

    /** Clicks; progress shows until the camera's answer is handled. */
    void change(View view) {
        view.performClick();
        // The dialog shown right after the click must be the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        StandIns.await(() -> !progress.isShowing() && app.appActive, 10000);
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a row of a choice list; progress shows until the camera's answer is handled. Returns the row shown checked. */
    static int choose(Activity screen, int row) {
        ListView list = screen.findViewById(R.id.listView);
        // Position and id are both passed as the row index.
        list.performItemClick(list.getChildAt(row), row, row);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        StandIns.await(() -> !progress.isShowing() && CarDvApplication.getInstance().appActive, 10000);
        return checkedRow(screen);
    }

    static int checkedRow(Activity screen) {
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(R.id.listView);
        int checked = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox)).isChecked()) {
                // Fails if a second row is checked, so at most one may be.
                assertEquals(-1, checked);
                checked = i;
            }
        }
        // The adapter's checked position must agree with the boxes; both are -1 when nothing is
        // checked.
        assertEquals(checked, ((SingleChoiceAdapter<?>) list.getAdapter()).getCheckedPosition());
        return checked;
    }

    static void assertFailedWith(int message) {
        assertEquals(CarDvApplication.getInstance().getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionAndCurrentSettingsShown() throws IOException {
        // Motion is set on and audio off before the tab opens, which the switch checks below
        // expect.
        camera("2006&par=1");
        camera("2007&par=0");
        openSettings();
        StandIns.screenshot(hub, "settings");
        ((ScrollView) hub.findViewById(R.id.tv_help).getParent().getParent()).fullScroll(View.FOCUS_DOWN);
        ShadowLooper.idleMainLooper();
        StandIns.screenshot(hub, "settings_bottom");
        Matcher version = Pattern.compile("<String>(.*)</String>").matcher(camera("3012"));
        assertTrue(version.find());
        // The help text is the device_version string, a full-width colon, then the camera's String
        // element.
        assertEquals(hub.getString(R.string.device_version) + "：" + version.group(1), settings.helpText.getText().toString());
        // The Wi-Fi name shown must equal the SSID_wifi value in the camera's 9005 reply.
        Matcher ssid = Pattern.compile("\"SSID_wifi\":\"([^\"]*)\"").matcher(camera("9005"));
        assertTrue(ssid.find());
        assertEquals(ssid.group(1), ((TextView) hub.findViewById(R.id.wifi_name)).getText().toString());
        assertEquals(setting("2016") == 1, on(settings.recordSwitch));
        assertTrue(on(settings.motionSwitch));
        assertFalse(on(settings.audioSwitch));
        CameraState state = CameraState.getInstance();
        assertEquals(setting("1002"), state.quality);
        assertEquals(setting("2002"), state.resolution);
        assertEquals(setting("2003"), state.cyclicTime);
        assertEquals(setting("2011"), state.gsensorLevel);
        // gsensorLevel is held both in CameraState and in the fragment's deviceSettings, and both
        // must match the camera.
        assertEquals(setting("2011"), settings.deviceSettings.gsensorLevel);
        assertEquals(setting("3038"), state.parkLevel);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.park_detection).getVisibility());
    }

    @Test
    public void recordSwitchStopsAndStartsRecording() throws IOException {
        openSettings();
        // A fresh camera records, so the switch starts on.
        assertTrue(on(settings.recordSwitch));
        change(settings.recordSwitch);
        assertTrue(sent("2001&par=0"));
        assertFalse(on(settings.recordSwitch));
        assertEquals(0, setting("2016"));
        change(settings.recordSwitch);
        assertTrue(sent("2001&par=1"));
        assertTrue(on(settings.recordSwitch));
        assertEquals(1, setting("2016"));

        stopCamera();
        // With the camera stopped, the switch stays on and the modify_failed toast appears.
        change(settings.recordSwitch);
        assertTrue(on(settings.recordSwitch));
        assertFailedWith(R.string.modify_failed);

        // the tab opened again while the camera does not answer: the switch shows the recording left running
        hub = Robolectric.buildActivity(MainSlidingActivity.class,
                new Intent().putExtra("fragment", LeftSlidingMenuFragment.TAB_SETTINGS)).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(on(((SettingsFragment) hub.getCurrentFragment()).recordSwitch));
    }

    @Test
    public void audioSwitchSetsTheCamera() throws IOException {
        openSettings();
        assertTrue(on(settings.audioSwitch));
        change(settings.audioSwitch);
        // Changing audio sends a record stop before the audio command, which also turns the record
        // switch off.
        assertTrue(sent("2001&par=0") && sent("2007&par=0"));
        assertFalse(on(settings.audioSwitch));
        assertEquals(0, setting("2007"));
        assertFalse(on(settings.recordSwitch));

        stopCamera();
        change(settings.audioSwitch);
        assertFalse(on(settings.audioSwitch));
        assertFailedWith(R.string.modify_failed);
    }

    @Test
    public void motionSwitchSetsTheCamera() throws IOException {
        openSettings();
        assertFalse(on(settings.motionSwitch));
        change(settings.motionSwitch);
        assertTrue(sent("2006&par=1"));
        assertTrue(on(settings.motionSwitch));
        assertEquals(1, setting("2006"));

        stopCamera();
        change(settings.motionSwitch);
        assertTrue(on(settings.motionSwitch));
        assertFailedWith(R.string.modify_failed);
    }

    @Test
    public void bigFileSwitchIsThePreference() {
        openSettings();
        assertTrue(on(settings.downloadSwitch));
        settings.downloadSwitch.performClick();
        assertFalse(on(settings.downloadSwitch));
        // Each read uses a default opposite to the expected value, so only a written preference
        // passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(SettingsFragment.downloadBigFileKey, true));
        settings.downloadSwitch.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(SettingsFragment.downloadBigFileKey, false));
    }

    @Test
    public void videoResolutionKeptOrReverted() throws IOException {
        openSettings();
        VideoQualityActvity screen = open(R.id.tv_shipinzl, VideoQualityActvity.class);
        StandIns.screenshot(screen, "settings_video_quality");
        // The resolution row is the camera's value itself.
        assertEquals(setting("2002"), checkedRow(screen));

        stopCamera(); // the record stop goes unanswered
        // The record stop goes unanswered, so choosing row 2 shows operation_sep and row 0 ends up
        // checked.
        assertEquals(0, choose(screen, 2));
        assertFailedWith(R.string.operation_sep);

        // Starts the camera again and reconnects; connect() is called directly here.
        connect();
        assertEquals(1, choose(screen, 1));
        assertTrue(sent("2001&par=0") && sent("2002&json=1&par=1"));
        assertEquals(1, setting("2002"));
        assertEquals(1, CameraState.getInstance().resolution);
    }

    @Test
    public void loopRecordingTimeKeptOrReverted() throws IOException {
        openSettings();
        CyclicTimeActivity screen = open(R.id.cyclic_time, CyclicTimeActivity.class);
        StandIns.screenshot(screen, "settings_cyclic_time");
        // The loop-time row is the camera value minus one; for example, value 3 checks row 2.
        assertEquals(setting("2003") - 1, checkedRow(screen));

        assertEquals(2, choose(screen, 2));
        // Row 2 sends par=3, the row plus one.
        assertTrue(sent("2003&par=3"));
        assertEquals(3, setting("2003"));

        stopCamera();
        assertEquals(2, choose(screen, 1));
        assertFailedWith(R.string.modify_failed);
        // The failed choice of row 1 leaves row 2 checked and CameraState's cyclicTime at 3.
        assertEquals(3, CameraState.getInstance().cyclicTime);
    }

    @Test
    @Config(qualifiers = "h200dp")
    public void photoSizeBoxTappedOnAScrolledList() throws IOException {
        openSettings();
        CapturePicSizeActivity screen = open(R.id.capture_pic_size, CapturePicSizeActivity.class);
        ListView list = screen.findViewById(R.id.listView);
        for (int row = 1; row < list.getCount(); row++) { // scrolled down: rows leaving the top come back below
            // Selecting each row in turn scrolls down, so the list reuses row views from the top
            // for the rows below.
            list.setSelection(row);
            ShadowLooper.idleMainLooper();
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last row shown must be position 5.
        assertEquals(5, list.getPositionForView(last));
        // The checkbox of a reused row must send that row's own position, 5.
        change(last.findViewById(R.id.checkBox));
        assertTrue(sent("1002&par=5"));
        assertEquals(5, setting("1002"));
        assertEquals(5, ((SingleChoiceAdapter<?>) list.getAdapter()).getCheckedPosition());
    }

    @Test
    public void photoSizeKeptOrReverted() throws IOException {
        openSettings();
        CapturePicSizeActivity screen = open(R.id.capture_pic_size, CapturePicSizeActivity.class);
        StandIns.screenshot(screen, "settings_capture_size");
        assertEquals(setting("1002"), checkedRow(screen));

        assertEquals(5, choose(screen, 5));
        assertTrue(sent("1002&par=5"));
        assertEquals(5, setting("1002"));

        stopCamera();
        // With the camera stopped, choosing row 0 fails and row 5 stays checked, with
        // CameraState's quality left at 5.
        assertEquals(5, choose(screen, 0));
        assertFailedWith(R.string.modify_failed);
        assertEquals(5, CameraState.getInstance().quality);
    }
}
