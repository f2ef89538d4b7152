/*
 * Starts the app from its launcher intent under Robolectric and follows the screens it opens,
 * saving a PNG of each through StandIns.screenshot. One server process, started once for the
 * class, serves both tests, so its request log builds up across them. open and next carry a test
 * from one screen to the next: next takes the intent the last screen started and checks its class,
 * and open builds that activity and saves its screen. ActivationJobsTest uses the same two
 * helpers.
 */
package com.teltelix.cardv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import com.huichewang.carcam.R;
import com.teltelix.cardv.activity.CarDvMallActivity;
import com.teltelix.cardv.activity.FeatureSelectActivity;
import com.teltelix.cardv.activity.MainActivity;
import com.teltelix.cardv.activity.SplashActivity;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.utils.AppConstants;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: launches the app from its launcher intent against the stand-ins and
 * follows the screens it reaches (logo screen, ad splash, home screen), saving a PNG of each.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Started once per class, not per test, because both tests may run against the same process.
     */
    @BeforeClass
    public static void startStandIns() {
        assertNotNull("another stand-in already serves the ports", StandIns.start());
    }

    @AfterClass
    public static void stopStandIns() {
        StandIns.stop();
    }

    /** Starts the activity the intent names, as Android would, and saves its screen. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent, String screen) throws Exception {
        // The class comes from the intent's component name. The unchecked cast holds only if the
        // caller's T matches that class.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so the window has
        // a size for the screenshot.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        StandIns.screenshot(activity, screen);
        return activity;
    }

    /** The screen the activity started last, checked against the class expected. */
    static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so a second next for the same
        // start finds nothing. peekNextStartedActivity leaves the intent in place.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The view under root showing the text, for clicks on dialog buttons and list cells. */
    static View find(View root, String text) {
        // Depth-first and pre-order, so the first match in tree order wins. contentEquals compares
        // characters, so styled text still matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Intent launcher(Context context) {
        // The package manager resolves the app's launcher activity, which these tests expect to be
        // MainActivity.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @Test
    public void firstLaunchCleansUpAndReachesHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The file is made first so that its removal on first launch can be observed.
        // createNewFile returning true shows it did not exist before.
        File oldApk = new File(AppConstants.APK_DIR, "old.apk");
        oldApk.getParentFile().mkdirs();
        assertTrue(oldApk.createNewFile());

        MainActivity main = open(launcher(app), "main");
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.version_textview)).getText().toString());
        assertNotNull(((ImageView) main.findViewById(R.id.logo_img)).getDrawable());
        assertFalse(new File(AppConstants.APK_DIR).exists());
        assertFalse(app.getSharedPreferences("first_pref", 0).getBoolean("cardv_install", true));

        // Runs the main looper 1200 ms ahead. By then the logo screen has finished and started the
        // home screen, because no registration is stored.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertTrue(main.isFinishing());
        open(next(main, FeatureSelectActivity.class), "home");
    }

    @Test
    public void registeredUserSeesTheSplashThenHomeWithThePushLink() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With registration stored, the logo screen hands over to the splash instead of going
        // straight home.
        StandIns.register(app);
        Bundle push = new Bundle();
        String pushUrl = AppConstants.SERVER_URL + "/mall/weizhang.html";
        // The key spelling is kept as the test passes it to the app.
        push.putString("noticifation_url", pushUrl);

        MainActivity main = open(launcher(app).putExtra("notification_data", push), "main");
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        SplashActivity splash = open(next(main, SplashActivity.class), "splash");
        assertEquals("3s to skip", ((TextView) splash.findViewById(R.id.time_splash)).getText().toString());
        // peek leaves the intent list untouched, so the later next calls are not affected.
        assertNull("the splash waits out its countdown", shadowOf(splash).peekNextStartedActivity());

        // the splash fetched the home-page config: saved, parsed, its images downloaded
        File homepageImage = new File(AppConstants.HOMEPAGE_DIR, "homepage.jpg");
        // The wait is longer because the splash first fetches the config, then each image, and all
        // of it must finish.
        StandIns.await(() -> homepageImage.exists() && new File(AppConstants.ADV_DIR, "ad1.jpg").exists()
                && new File(AppConstants.ADV_DIR, "ad2.png").exists()
                && CarDvApplication.getInstance().getActionImage() != null, 20000);
        assertTrue(StandIns.requests().contains("web POST /homepage"));
        assertTrue(new File(app.getFilesDir(), "carcam.json").exists());
        assertEquals(AppConstants.SERVER_URL + "/mall/index.html", CarDvApplication.getInstance().getHomePageUrl());

        // the countdown ticks once a second; at its end the splash hands over to the home screen,
        // which opens the push link
        for (int second = 0; second < 3; second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        FeatureSelectActivity home = open(next(splash, FeatureSelectActivity.class), "home_registered");
        assertEquals(pushUrl, next(home, CarDvMallActivity.class).getStringExtra("adWebUrl"));

        // the next splash shows the saved image, and its button jumps at once, before the countdown
        ActivityController<SplashActivity> later = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        splash = later.get();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) splash.findViewById(R.id.fullscreen_content)).getDrawable();
        // Equal widths of the decoded file and the shown bitmap indicate that the splash shows the
        // saved image.
        assertEquals(BitmapFactory.decodeFile(homepageImage.getPath()).getWidth(), shown.getBitmap().getWidth());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        splash.findViewById(R.id.bt_interest).performClick();
        next(splash, FeatureSelectActivity.class);
        assertTrue(splash.isFinishing());
        later.visible();
        StandIns.screenshot(splash, "splash_saved");
        // next already removed the button's intent, so any further start would have come from the
        // countdown.
        assertNull("no timed jump after the button's", shadowOf(splash).getNextStartedActivity());
    }
}
