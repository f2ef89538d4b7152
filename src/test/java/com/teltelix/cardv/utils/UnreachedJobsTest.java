/*
 * Exercises four app jobs under Robolectric against the camera server that StandIns starts once
 * for the class. camera() talks to that server directly over HTTP, both to reset its record state
 * and, through cameraRecording(), to read it back. run() shells out to ffmpeg and ffprobe to make
 * and inspect media. Each test waits on toasts, dialogs, preferences or handler messages with
 * StandIns.await and then asserts.
 */
package com.teltelix.cardv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.huichewang.carcam.R;
import com.teltelix.cardv.StandIns;
import com.teltelix.cardv.activity.DefaultActivity;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.location.LocationHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Calls nothing in the app makes: start recording, mix an audio track in, locate the phone, upload firmware. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedJobsTest {

    @BeforeClass
    public static void start() {
        assertNotNull("another stand-in already serves the camera ports", StandIns.start());
    }

    @AfterClass
    public static void stop() {
        StandIns.stop();
    }

    static String camera(String query) throws IOException {
        // The query goes after cmd=, so it may carry more parameters, as in "2001&par=0". The
        // reply is read whole as UTF-8.
        try (InputStream in = new URL(AppConstants.DEVICE_URL + "/?custom=1&cmd=" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static boolean cameraRecording() {
        try {
            // Recording is read from the 3014 status reply, which must hold command 2016 with
            // Status 1. An IOException becomes an AssertionError so this can sit inside an await
            // condition.
            return camera("3014").contains("<Cmd>2016</Cmd><Status>1</Status>");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The merged output is read to the end before waitFor, so a chatty process cannot block on
        // a full pipe. The output becomes the failure message when the exit code is not 0.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void recordCommandsStartTheStoppedCamera() throws Exception {
        // Command 2001 with par=0 stops the server's camera, and the app's state is set to match,
        // so the wait below proves that this call started it.
        camera("2001&par=0");
        CameraState.getInstance().setRecording(false);
        AppUtils.sendRecordCommand(CarDvApplication.instance);
        StandIns.await(() -> CameraState.getInstance().recording && cameraRecording(), 30000);

        camera("2001&par=0");
        CameraState.getInstance().setRecording(false);
        // run() is called directly on this thread, so no delay is waited out.
        new DelayedSend(new RecordStarter()).run();
        String started = CarDvApplication.instance.getString(R.string.start_record);
        // Success is the start_record toast plus the app marked active; the camera itself is
        // checked once afterwards.
        StandIns.await(() -> started.equals(ShadowToast.getTextOfLatestToast()) && CarDvApplication.instance.appActive, 30000);
        assertTrue(cameraRecording());
    }

    @Test
    public void mixAudioTaskWritesTheVideoWithBothSoundsMixed() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        String video = dir + "/clip.MOV", audio = dir + "/music.m4a";
        // A 2 s, 160x120 test pattern with a 440 Hz tone and a 3 s 880 Hz track give the task two
        // distinct sounds to mix.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=2", "-c:v", "libx264", "-c:a", "aac", "-shortest", video);
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=880:duration=3", "-c:a", "aac", audio);
        // Robolectric's retriever reads no file, so the clip's 2000 ms length is registered here
        // for the task to find.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Activity activity = Robolectric.buildActivity(DefaultActivity.class).setup().get();

        new MixAudioTask(activity, video, audio).execute();
        // The progress dialog is up as soon as execute() returns, and its closing marks the end of
        // the task.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StandIns.await(() -> !ShadowDialog.getLatestDialog().isShowing(), 60000);
        assertTrue(new File(AppConstants.APP_DIR + "temp/mixAudio.mp4").length() > 0); // the two sounds mixed
        String out = AppConstants.APP_DIR + "temp/mixVideo.MOV";
        // ffprobe prints one codec type per line per stream, so the output must have exactly one
        // video stream followed by one audio stream.
        assertEquals("video\naudio\n", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", out));
    }

    @Test
    public void locationHelperSavesTheReportedFix() throws Exception {
        Activity activity = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        new LocationHelper(activity); // starts locating

        // The fix comes from the network provider, which is where the stub LocationManagerProxy
        // sends requests for "lbs".
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        StandIns.await(() -> activity.getSharedPreferences("map", Context.MODE_PRIVATE).contains("jd"), 5000);
        SharedPreferences map = activity.getSharedPreferences("map", Context.MODE_PRIVATE);
        // The preferences keep latitude under jd and longitude under wd, both as strings.
        assertEquals("31.2", map.getString("jd", null));
        assertEquals("121.5", map.getString("wd", null));
        fix.setLatitude(40);
        shadowOf(manager).simulateLocation(fix); // saving stopped the updates
        // Idling the main looper runs any posted work, so an unchanged jd shows the second fix was
        // not saved.
        ShadowLooper.idleMainLooper();
        assertEquals("31.2", map.getString("jd", null));
    }

    @Test
    public void firmwareUploadWithoutTheFileReportsFailure() {
        List<Boolean> results = new ArrayList<>();
        NetworkManager.getInstance().setHandler(new Handler(Looper.getMainLooper(),
                msg -> results.add(msg.getData().getBoolean("uploadFileResult", true))));
        StandIns.await(() -> !results.isEmpty(), 10000);
        // With no file at the firmware path, exactly one message must arrive, and it must report
        // failure.
        assertEquals(List.of(false), results);
    }
}
