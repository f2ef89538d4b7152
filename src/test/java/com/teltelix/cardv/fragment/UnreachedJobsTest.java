/*
 * Drives two SettingsFragment calls under Robolectric against the camera server that StandIns
 * starts once for the class and stops after it. Each test hosts a fresh fragment through
 * settings(). It then waits with StandIns.await on the server's request log or the latest toast,
 * and checks the logged requests through sent().
 */
package com.teltelix.cardv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.teltelix.cardv.StandIns;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.utils.NetworkManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings-screen calls nothing invokes: set the record mode, upload the camera firmware. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedJobsTest {

    @BeforeClass
    public static void start() {
        // A null from start() fails the whole class at once, since every test here needs the
        // server answering on the camera ports.
        assertNotNull("another stand-in already serves the camera ports", StandIns.start());
    }

    @AfterClass
    public static void stop() {
        StandIns.stop();
    }

    /** The settings screen, hosted alone (its own host also starts the files hub). */
    static SettingsFragment settings() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingsFragment settings = new SettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commit();
        // Ready means the fragment has its handler and has already asked the camera with command
        // 3014; only then do callers use the handler or call the fragment.
        StandIns.await(() -> settings.handler != null && sent("GET /?custom=1&cmd=3014"), 30000);
        return settings;
    }

    static boolean sent(String request) {
        // The server logs each request it serves with a "camera " prefix, so a whole request line
        // such as "GET /?custom=1&cmd=3001..." is matched against the log.
        return StandIns.requests().contains("camera " + request);
    }

    @Test
    public void setRecordModeSendsTheModeAndShowsTheJsonReply() {
        settings().setRecordMode(0);
        // The toast must show the camera's JSON reply with "===" after it, which proves the reply
        // reached the fragment.
        StandIns.await(() -> "{\"Cmd\":\"3001\",\"Status\":\"0\"}===".equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertTrue(sent("GET /?custom=1&cmd=3001&json=1&par=0"));
    }

    @Test
    public void firmwareUploadIsPostedThenTheUpdateCommandSent() throws Exception {
        Field path = NetworkManager.class.getDeclaredField("firmwarePath"); // /sdcard/FW96655A.bin
        path.setAccessible(true);
        File firmware = new File((String) path.get(NetworkManager.getInstance()));
        assertEquals("FW96655A.bin", firmware.getName());
        // The parent folder may not exist on the test file system. The test checks only the file's
        // byte count, 20000, against the server's log line.
        firmware.getParentFile().mkdirs();
        byte[] bytes = new byte[20000];
        Arrays.fill(bytes, (byte) '\n');
        Files.write(firmware.toPath(), bytes);

        // Nothing else is called after the handler is set, so the upload and the 3013 command
        // after it rest on the manager acting once it has a handler.
        NetworkManager.getInstance().setHandler(settings().handler);
        // the update command is sent and its reply handled
        StandIns.await(() -> sent("GET /?custom=1&cmd=3013") && CarDvApplication.instance.appActive, 30000);
        assertTrue(StandIns.requests().contains("camera firmware received, 20000 bytes"));
    }
}
