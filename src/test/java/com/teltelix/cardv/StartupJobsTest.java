/*
 * Launches MainActivity against the StandIns servers with the brand forced to TYPE_DEFAULT, and
 * drives the update offer it shows at launch. awaitUpdateOffer finds the offer among Robolectric's
 * shadowed dialogs by its text. One test confirms the offer and follows the download to the
 * installer intent. The other skips it, then relaunches with nothing answering on the web port.
 * Both tests end with LaunchTest.next checking for FeatureSelectActivity, and the setup saves the
 * singleton's brandType so the teardown can put it back.
 */
package com.teltelix.cardv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.huichewang.carcam.R;
import com.teltelix.cardv.activity.FeatureSelectActivity;
import com.teltelix.cardv.activity.MainActivity;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.BrandConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The update check at launch (run for the default brand): offer, download, installer; skip or silence goes on. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    final Context app = RuntimeEnvironment.getApplication();
    int brand;

    @Before
    public void defaultBrandWithCard() {
        // The message reads a null from StandIns.start as its ports being in use elsewhere, and
        // failing here keeps the test off those servers.
        assertNotNull("another stand-in already serves the ports", StandIns.start());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // this build's package gives TYPE_CARCAM, which skips the check at launch
        brand = BrandConfig.getInstance().getBrand();
        // BrandConfig is a singleton, so the brand read just above is kept in a field and written
        // back in restore; without that, TYPE_DEFAULT would carry into later tests.
        ReflectionHelpers.setField(BrandConfig.getInstance(), "brandType", BrandConfig.TYPE_DEFAULT);
    }

    @After
    public void restore() {
        ReflectionHelpers.setField(BrandConfig.getInstance(), "brandType", brand);
        StandIns.stop();
    }

    /**
     * Polls, with a 15 s limit, until the newest dialog is showing and holds the check_update_info
     * text, then returns that dialog.
     */
    Dialog awaitUpdateOffer() {
        String offer = app.getString(R.string.check_update_info);
        StandIns.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && LaunchTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), offer) != null, 15000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                LaunchTest.launcher(app)).setup();
        MainActivity main = controller.get();
        LaunchTest.find(awaitUpdateOffer().getWindow().getDecorView(), app.getString(R.string.update_conform))
                .performClick();
        // Confirming makes a ProgressDialog the latest dialog; the cast throws if the click opened
        // any other kind.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The installer intent is awaited with a 20 s limit rather than read at once, since it
        // comes only after the download.
        StandIns.await(() -> shadowOf(main).peekNextStartedActivity() != null, 20000);
        Intent installer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The intent's data path is opened as a local file, and its bytes must equal the served
        // file, which is read relative to the working directory.
        File apk = new File(installer.getData().getPath());
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/web/apk/app.apk")), Files.readAllBytes(apk.toPath()));
        // Max and progress both equal the file length, so the bar counts bytes and reached the
        // end.
        assertEquals(apk.length(), progress.getMax());
        assertEquals(apk.length(), progress.getProgress());
        // containsAll finds both requests in the log without fixing their order.
        assertTrue(StandIns.requests().containsAll(java.util.List.of("web GET /apk/pub_apk", "web GET /apk/app.apk")));

        // back from the installer, the app goes on to the home screen
        controller.pause().resume();
        // Idling 100 ms runs the work the resume posted before the next screen is checked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        LaunchTest.next(main, FeatureSelectActivity.class);
    }

    @Test
    public void skipOrNoAnswerWithinThreeSecondsGoesOnToTheHomeScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LaunchTest.launcher(app)).setup().get();
        LaunchTest.find(awaitUpdateOffer().getWindow().getDecorView(), app.getString(R.string.skip_version))
                .performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        LaunchTest.next(main, FeatureSelectActivity.class);

        StandIns.stop();
        String host = AppConstants.SERVER_URL.replaceAll("^http://|:\\d+$", "");
        // This socket takes the port StandIns.stop just freed but never accepts, so the app's
        // connection gets no answer; try-with-resources frees the port before restore stops
        // StandIns again.
        try (ServerSocket silent = new ServerSocket(8090, 50, InetAddress.getByName(host))) {
            Dialog skipped = ShadowDialog.getLatestDialog();
            main = Robolectric.buildActivity(MainActivity.class, LaunchTest.launcher(app)).setup().get();
            // 3100 ms is just past the three seconds in the test's name; the skipped offer must
            // still be the latest dialog afterwards, so the relaunch opened no dialog.
            ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
            LaunchTest.next(main, FeatureSelectActivity.class);
            assertEquals("no update offer", skipped, ShadowDialog.getLatestDialog());
            assertFalse(skipped.isShowing());
        }
    }
}
