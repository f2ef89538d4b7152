/*
 * Checks the settings tab of MainSlidingActivity, each test working against the camera that
 * StandIns serves and the card directory it returns. Before each test the app is registered, given
 * the SSID CARDV_0001, marked connected, and given the camera status; then the hub opens on the
 * settings tab. The open helper clicks a row, checks which activity was started and builds it from
 * that same intent. The choose, confirm and awaitToast helpers then drive lists, dialogs and
 * toasts. Each result is checked on three sides: the requests logged by StandIns, the app's state
 * objects, and a direct HTTP query to the camera made through camera.
 */
package com.teltelix.cardv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.teltelix.cardv.StandIns;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.fragment.LeftSlidingMenuFragment;
import com.teltelix.cardv.service.DownloadFileService;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.AppUtils;
import com.teltelix.cardv.utils.CameraState;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The settings tab's own screens and commands, checked against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensJobsTest {

    /**
     * The timeout passed to every StandIns.await in this class.
     */
    static final int WAIT = 15000;
    Application app;
    /**
     * The directory returned by StandIns.start. Files written under CARDV/MOVIE here are served
     * back at AppConstants.DEVICE_URL + "/CARDV/MOVIE/" and counted by the storage screen.
     */
    File card;
    /**
     * The settings-tab activity built in openSettingsTab; open() and the row clicks go through it.
     */
    MainSlidingActivity hub;

    /** Registered, on the camera's Wi-Fi, connected with its status read; then the hub on the settings tab. */
    @Before
    public void openSettingsTab() {
        card = StandIns.start();
        app = RuntimeEnvironment.getApplication();
        StandIns.register(app);
        // The SSID is set with its surrounding double quotes, the way WifiInfo reports it. The
        // screens are expected to show CARDV_0001 without them.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"CARDV_0001\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        HomeScreenJobsTest.freshProcess(CarDvApplication.instance);
        CarDvApplication.instance.setConnected(true);
        // -1 marks parkLevel as not read yet, so the next await can tell when the status from
        // queryStatus has arrived.
        CameraState.getInstance().parkLevel = -1;
        AppUtils.queryStatus(app);
        StandIns.await(() -> CameraState.getInstance().parkLevel >= 0, WAIT);
        // The fragment extra opens the hub straight on the settings tab.
        hub = Robolectric.buildActivity(MainSlidingActivity.class, new Intent().putExtra("fragment", LeftSlidingMenuFragment.TAB_SETTINGS)).setup().get();
        // Setup is done only when the help row shows the text the camera reports and at least two
        // requests starting with 3014 have been logged.
        StandIns.await(() -> text(hub, R.id.tv_help).contains("FW96655A") && sent(2, "3014"), WAIT);
    }

    /** Other test classes may run outside this sandbox, where this stand-in is not known. */
    @After
    public void stopCamera() {
        StandIns.stop();
    }

    /**
     * The view must be a TextView, or the cast throws ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String camera(String cmd) throws Exception {
        // Goes to the camera directly, not through the app, so the camera's own state can be
        // checked. try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL(AppConstants.DEVICE_URL + "/?custom=1&cmd=" + cmd).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** At least n requests to the camera starting with ?custom=1&cmd=<query>. */
    static boolean sent(int n, String query) {
        // Matching is by prefix, so "301" would also count 3014 requests, and "3038&par=2" counts
        // a request only if that value comes first.
        return StandIns.requests().stream().filter(l -> l.startsWith("camera GET /?custom=1&cmd=" + query)).count() >= n;
    }

    /**
     * Polls until the latest toast equals the string, so it passes even when the toast comes from
     * a background reply.
     */
    static void awaitToast(int id) {
        String want = RuntimeEnvironment.getApplication().getString(id);
        StandIns.await(() -> want.equals(ShadowToast.getTextOfLatestToast()), WAIT);
    }

    <T extends Activity> T open(int row, Class<T> type) {
        // The row is clicked on the hub, and the next started intent is consumed here, so each
        // call sees only the activity started by its own click.
        hub.findViewById(row).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Building from the started intent carries its extras into the new activity.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The view of the given type and text (text null: the first of that type) under view. */
    static <T extends View> T find(View view, Class<T> type, String text) {
        // The text check casts to TextView, so a non-null text only works when type is TextView or
        // one of its subclasses.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // A pre-order, depth-first walk: the first match in child order is returned, and a view
        // that is not a ViewGroup ends its branch.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The latest dialog shows the text; its OK is clicked. */
    static void confirm(int text) {
        // Only the most recent dialog is searched, so the confirmation must be the last dialog
        // shown.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(root, TextView.class, RuntimeEnvironment.getApplication().getString(text)) != null);
        // OK is found by its conform text, not by its id.
        find(root, TextView.class, RuntimeEnvironment.getApplication().getString(R.string.conform)).performClick();
    }

    /** A row is chosen: progress shows until the camera answers. */
    static void choose(ListView list, int row) {
        // Position and id are both the row, and no view is passed.
        list.performItemClick(null, row, row);
        // The progress dialog must already be showing right after the click, before the reply
        // comes.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        StandIns.await(() -> !progress.isShowing(), WAIT);
    }

    @Test
    public void gSensorLevelKeptOrRevertedWithModifyFailed() throws Exception {
        // The selection comes from the status read in setup: index 2 of the four levels.
        GSensorActivity screen = open(R.id.mv_gensor, GSensorActivity.class);
        StandIns.screenshot(screen, "gsensor");
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(4, list.getCount());
        assertEquals(2, screen.getSelectedIndex());
        choose(list, 3);
        // The camera's own report now shows 2011 with status 3, matching the row that was chosen.
        assertTrue(camera("3014").contains("<Cmd>2011</Cmd><Status>3</Status>"));
        assertEquals(3, screen.getSelectedIndex());
        assertEquals(3, CameraState.getInstance().gsensorLevel);

        // With the camera stopped, the next choice gets no answer.
        StandIns.stop(); // the camera is gone
        choose(list, 1);
        awaitToast(R.string.modify_failed);
        // After the failure both the list and CameraState keep level 3 rather than the tapped row
        // 1.
        assertEquals(3, screen.getSelectedIndex());
        assertEquals(3, CameraState.getInstance().gsensorLevel);
    }

    @Test
    public void parkingDetectionUsesTheModelCode() throws Exception {
        assertEquals(View.VISIBLE, hub.findViewById(R.id.park_detection).getVisibility());
        // The parking row opens the same GSensorActivity as the G-sensor row, and the list it
        // shows depends on the model code.
        GSensorActivity screen = open(R.id.park_detection, GSensorActivity.class);
        StandIns.screenshot(screen, "parking");
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(4, list.getCount());
        choose(list, 2);
        // The chosen row index goes out as par, here 2.
        assertTrue(sent(1, "3038&par=2"));
        assertTrue(camera("3014").contains("<Cmd>3038</Cmd><Status>2</Status>"));
        assertEquals(2, CameraState.getInstance().parkLevel);

        // a model reporting its parking level under 3101 offers off/on and gets the command as 3101
        CameraState.getInstance().modelCode = "3101";
        // Read by the reopened screen: only 2 entries are offered, with index 0 selected.
        CameraState.getInstance().parkLevel = 0;
        screen = open(R.id.park_detection, GSensorActivity.class);
        list = screen.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        choose(list, 1);
        assertTrue(sent(1, "3101&par=1"));
        // The 3101 request fails on this camera, so the selection stays at 0 and the camera still
        // reports 3038 at status 2.
        awaitToast(R.string.modify_failed); // this camera is not that model
        assertEquals(0, screen.getSelectedIndex());
        assertTrue(camera("3014").contains("<Cmd>3038</Cmd><Status>2</Status>"));
    }

    @Test
    public void renameWifiThenReconnect() throws Exception {
        hub.findViewById(R.id.wifi_name_line).performClick();
        // The dialog's EditText is prefilled with the SSID, without its quotes.
        EditText name = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null);
        assertEquals("CARDV_0001", name.getText().toString());
        // 25 characters: "CAM_" plus 21 digits.
        name.setText("CAM_456789012345678901234");
        name.setSelection(25);
        name.getText().insert(25, "X"); // a 26th character
        // Typing a 26th character is refused: the alert toast shows and the text stays at 25
        // characters.
        assertEquals(app.getString(R.string.wifi_name_alert), ShadowToast.getTextOfLatestToast());
        assertEquals("CAM_456789012345678901234", name.getText().toString());
        name.setText("MY CAM#2");
        // Confirming the dialog sends the new name.
        confirm(R.string.wifi_name);
        awaitToast(R.string.wifi_connect_again);
        // The name goes out percent-encoded, with the space as %20 and '#' as %23. It is followed
        // by a 3018 request.
        assertTrue(sent(1, "3003&str=MY%20CAM%232") && sent(1, "3018"));
        assertTrue(camera("9005").contains("\"SSID_wifi\":\"MY CAM#2\""));
        // After the rename the user is sent to the system Wi-Fi settings to join the renamed
        // network.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void wifiPasswordCheckedThenSetAndReadBack() throws Exception {
        WifiPassWordActivity screen = open(R.id.wifi_password, WifiPassWordActivity.class);
        StandIns.screenshot(screen, "password");
        assertEquals("CARDV_0001", text(screen, R.id.wifi_name_modify));
        EditText first = screen.findViewById(R.id.modify_wifi_password), again = screen.findViewById(R.id.wifi_password_again);
        View save = screen.findViewById(R.id.txt_right);
        // A seven-character password is refused before anything is sent.
        first.setText("1234567");
        again.setText("1234567");
        save.performClick();
        assertEquals(app.getString(R.string.please_input_right_password), ShadowToast.getTextOfLatestToast());
        first.setText("secret-pass");
        save.performClick();
        // Matching lengths are not enough: the two fields must be equal.
        assertEquals(app.getString(R.string.password_not_equal), ShadowToast.getTextOfLatestToast());
        again.setText("secret-pass");
        save.performClick();
        // The progress dialog closing marks the end of the save and read-back sequence.
        StandIns.await(() -> !screen.progressDialog.isShowing(), WAIT);
        // The password is sent as typed, followed by a 9005 read-back, and both WifiInfoState and
        // the camera end up holding it.
        assertTrue(sent(1, "3004&json=1&str=secret-pass") && sent(1, "9005"));
        assertEquals("secret-pass", WifiInfoState.getInstance().password);
        assertTrue(camera("9005").contains("\"Password_wifi\":\"secret-pass\""));

        // a passphrase with a space, '#', '&' and '%' reaches the camera as typed
        first.setText("my pass #1&50%");
        again.setText("my pass #1&50%");
        save.performClick();
        StandIns.await(() -> !screen.progressDialog.isShowing(), WAIT);
        // The stored password matches the typed one exactly, including '#', '&' and '%', which
        // would otherwise be read as query-string syntax.
        assertEquals("my pass #1&50%", WifiInfoState.getInstance().password);
    }

    @Test
    public void storageShownThenFormatEmptiesTheCard() throws Exception {
        // Creating MainActivity lets MainActivity.getInstance() return an object that holds
        // freeStorage.
        Robolectric.buildActivity(MainActivity.class).create(); // the launcher, as on every start
        try (RandomAccessFile big = new RandomAccessFile(new File(card, "CARDV/MOVIE/2016_0801_130000_009.MOV"), "rw")) {
            big.setLength(8L << 30); // 8 GiB, sparse
        }
        StorageCapacityActivity screen = open(R.id.tv_rongliang, StorageCapacityActivity.class);
        // Polls until the storage figures have arrived and the progress dialog has closed.
        StandIns.await(() -> MainActivity.getInstance().freeStorage > 0 && !screen.progressDialog.isShowing(), WAIT);
        StandIns.screenshot(screen, "storage");
        // The counts are the files that StandIns.start put on the card plus the 8 GiB video added
        // above.
        assertEquals("Photos: 3 photos", screen.photoCountText.getText().toString());
        assertEquals("Videos: 6 videos", screen.videoCountText.getText().toString());
        assertEquals("(共29.7G)", text(screen, R.id.tv_sizeAll));
        long videoBytes;
        // The bar is checked against the real on-disk total of the movie folder, sparse file
        // included.
        try (Stream<Path> files = Files.walk(card.toPath().resolve("CARDV/MOVIE"))) {
            videoBytes = files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
        }
        int width = screen.getResources().getDisplayMetrics().widthPixels; // bar: its share of the card
        // The width is screen width times video bytes over 31914983424. For example, with
        // 8589934592 video bytes and a 1080-pixel-wide screen, this gives (int) 290.7, so 290.
        assertEquals((int) (width * (double) videoBytes / 31914983424L), screen.findViewById(R.id.ig_shipingkongjian).getLayoutParams().width);
        assertEquals(1, screen.findViewById(R.id.ig_chucunkongjian).getLayoutParams().width);
        assertEquals(Integer.MAX_VALUE, MainActivity.getInstance().freeStorage);

        // Formatting needs the confirm dialog first, and only then is 3010 sent.
        screen.formatButton.performClick();
        confirm(R.string.confrim_format);
        StandIns.await(() -> sent(1, "3010") && "Videos: 0 videos".equals(screen.videoCountText.getText().toString()), WAIT);
        // The format emptied the card directory itself, not just the counts on screen.
        try (Stream<Path> files = Files.walk(card.toPath())) {
            assertEquals(0, files.filter(Files::isRegularFile).count());
        }
        // The photo count and the bar width can update after the video count, so they are awaited
        // separately.
        StandIns.await(() -> "Photos: 0 photos".equals(screen.photoCountText.getText().toString())
                && screen.findViewById(R.id.ig_shipingkongjian).getLayoutParams().width == 0, WAIT); // the bar emptied too
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void factoryResetThenSettingsReadAgain() throws Exception {
        camera("2011&par=0"); // a setting away from the factory value
        hub.findViewById(R.id.btn_tuchu).performClick();
        confirm(R.string.system_rest_alert);
        awaitToast(R.string.system_reset_success);
        // Right after the success toast there are still fewer than three 3014 requests, so the
        // settings have not been read again yet.
        assertTrue(sent(1, "3011") && !sent(3, "3014"));
        // Running the main looper for a second lets the delayed re-read go out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A third 3014 request and gsensorLevel back at 2 show that the factory value was read
        // back.
        StandIns.await(() -> sent(3, "3014") && CameraState.getInstance().gsensorLevel == 2, WAIT);
        assertTrue(camera("3014").contains("<Cmd>2011</Cmd><Status>2</Status>"));
    }

    @Test
    public void unbindClearsRegistrationCancelsDownloadAndGoesHome() throws Exception {
        String name = "2016_0801_130000_009.MOV";
        // A 1 GiB sparse file is large enough that the download is still running when unbind is
        // tapped.
        try (RandomAccessFile big = new RandomAccessFile(new File(card, "CARDV/MOVIE/" + name), "rw")) {
            big.setLength(1L << 30);
        }
        DownloadFileService.startDownload(AppConstants.DEVICE_URL + "/CARDV/MOVIE/" + name, name, 0);
        // The download writes to a .tmp file in VIDEO_DIR, and the test waits until that file has
        // bytes.
        File part = new File(AppConstants.VIDEO_DIR + name + ".tmp");
        StandIns.await(() -> part.length() > 0, WAIT);
        hub.findViewById(R.id.btn_jiechu).performClick();
        confirm(R.string.query_jiechu);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Both registration keys are kept as empty strings, not removed, because a removed key
        // would return the null default.
        assertEquals("", prefs.getString("hdid", null));
        assertEquals("", prefs.getString("cardv_register", null));
        // After unbinding the app goes back to FeatureSelectActivity.
        assertEquals(FeatureSelectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.jiechu_success), ShadowToast.getTextOfLatestToast());
        // The download is cancelled: canStart is true again and the partial .tmp file is deleted.
        StandIns.await(() -> DownloadFileService.canStart && !part.exists(), WAIT);
        // No finished file was left under the final name either.
        assertFalse(new File(AppConstants.VIDEO_DIR + name).exists());
    }

    @Test
    public void aboutUsOpensWechatOrSaysItIsMissing() {
        AboutUsActivity screen = open(R.id.tv_help, AboutUsActivity.class);
        StandIns.screenshot(screen, "about");
        // No app carrying the wechat_appname label is installed yet, so the button only shows a
        // toast.
        screen.findViewById(R.id.button1).performClick();
        assertEquals(app.getString(R.string.uninstall_wechat), ShadowToast.getTextOfLatestToast());

        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new android.content.pm.ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        // The label from wechat_appname is what links this package to the button; its package name
        // is arbitrary.
        chat.applicationInfo.nonLocalizedLabel = app.getString(R.string.wechat_appname);
        shadowOf(app.getPackageManager()).installPackage(chat);
        ComponentName main = new ComponentName(chat.packageName, chat.packageName + ".Main");
        // The package gets a launchable activity: a component plus a MAIN/LAUNCHER intent filter.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        screen.findViewById(R.id.button1).performClick();
        // The second click starts the installed package's launcher activity.
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
