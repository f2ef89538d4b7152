/*
 * Drives three activities that no other screen launches: the version screen, the vehicle info
 * screen that leads on to the resources screen, and the test video player. They run against camera
 * services that StandIns serves. start() and stop() bracket every test. StandIns.requests() logs
 * what the app asked the camera for, and sent() looks a query up in that log. Each test waits with
 * StandIns.await until the app has caught up, then checks toasts, started intents, adapter
 * contents, files copied to AppConstants.VIDEO_DIR and the player's state.
 */
package com.teltelix.cardv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.teltelix.cardv.StandIns;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.fragment.CameraFilesJobsTest;
import com.teltelix.cardv.fragment.SettingsFragment;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.CameraState;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.LibVLC;
import org.videolan.vlc.Util;
import org.videolan.vlc.gui.video.VideoPlayerActivity;

/** Screens nothing in the app starts: camera version, vehicle info → old resources screen, test player. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedJobsTest {

    /**
     * The camera's card directory returned by StandIns.start(); tests compare file sizes under
     * CARDV/MOVIE here with the copies the app downloads.
     */
    File card;

    @Before
    public void start() {
        card = StandIns.start();
        // A null card means the camera ports were already served, so the test fails here rather
        // than talk to some other server.
        assertNotNull("another stand-in already serves the camera ports", card);
    }

    @After
    public void stop() {
        StandIns.stop();
    }

    static boolean sent(String request) {
        // Only an exact whole-line match counts, so the query must carry every parameter. Checks
        // that only know a prefix stream over requests() instead.
        return StandIns.requests().contains("camera " + request);
    }

    @Test
    public void versionButtonShowsTheCameraVersion() {
        // setup() runs create, start and resume, so the views exist and listeners are set before
        // the click.
        BanBenXinXiActivity activity = Robolectric.buildActivity(BanBenXinXiActivity.class).setup().get();
        StandIns.screenshot(activity, "version");
        activity.findViewById(R.id.btn_version).performClick();
        // The expected toast text, outer spaces included, must match exactly before the command
        // sent for it is checked.
        StandIns.await(() -> " 3012  0  FW96655A_V1.0.0 ".equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertTrue(sent("GET /?custom=1&cmd=3012"));
    }

    @Test
    public void vehicleInfoOpensTheResourcesScreenWithTheCameraFiles() {
        CheLiangXinXiActivity info = Robolectric.buildActivity(CheLiangXinXiActivity.class).setup().get();
        ((EditText) info.findViewById(R.id.chexing)).setText("Sedan");
        StandIns.screenshot(info, "vehicle_info");
        // One tap both shows the toast and queues RecResourcesActivity; the queued intent is then
        // used to build that screen as the app would start it.
        info.findViewById(R.id.bnt_xz).performClick();
        assertEquals("跳转到添加记录仪连接", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(RecResourcesActivity.class.getName(), next.getComponent().getClassName());

        // This is set before the screen is built so that its start path sees a recording camera
        // and sends the record stop that comes before the file list.
        CameraState.getInstance().setRecording(true); // as the camera stand-in reports
        ActivityController<RecResourcesActivity> screen = Robolectric.buildActivity(RecResourcesActivity.class, next).setup();
        RecResourcesActivity res = screen.get();
        // The wait needs all four at once: adapter filled, download service bound, settings query
        // sent, and the app back to active.
        StandIns.await(() -> res.adapter != null && res.downloadService != null // the service is bound
                && sent("GET /?custom=1&cmd=3014") && CarDvApplication.instance.appActive, 30000);
        // device probe → clock and status; record stop → file list
        for (String r : new String[] {"3016", "2001&par=0", "3015", "3005&str=", "3006&str="}) {
            // A prefix match, because the 3005 and 3006 commands carry a value after str= that the
            // test does not fix.
            assertTrue(r, StandIns.requests().stream().anyMatch(l -> l.startsWith("camera GET /?custom=1&cmd=" + r)));
        }
        // Six files are split by extension, four .MOV into the video adapter and the other four
        // into photoList, so the .MP4 appears with the pictures.
        assertEquals(4, res.adapter.getCount()); // the .MOV files
        assertEquals(4, res.photoList.size()); // everything else: 3 .JPG and the .MP4
        assertTrue(res.photoList.stream().anyMatch(v -> v.getName().endsWith(".MP4")));
        // The dialog is shown first, so the next assertion proves that the cut-off reply passed to
        // VideoListParseCallback.run still dismisses it instead of leaving it up.
        res.loadingDialog.show(); // as while the list loads, when the camera's reply breaks off
        new VideoListParseCallback(res).run("<LIST>\n<ALLFile><File>\n<NAME>2016_0801_120000_001.MOV</NAME>\n<FPA");
        assertFalse(res.loadingDialog.isShowing());
        // Four requests ending in cmd=4001, the same number as the four videos in the adapter.
        StandIns.await(() -> StandIns.requests().stream().filter(l -> l.endsWith("cmd=4001")).count() == 4, 20000);
        // Runs 3 s of posted main-thread work, so results delivered to the main looper reach the
        // grid before the screenshot.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // thumbnails shown
        StandIns.screenshot(res, "resources");

        String name = "2016_0801_120000_001.MOV"; // a tap on a video: downloaded to the phone
        CameraFilesJobsTest.cell(res.gridView, name).performClick();
        File copy = new File(AppConstants.VIDEO_DIR + name);
        // The download is done when the phone copy's length equals the card file's length.
        StandIns.await(() -> copy.length() == new File(card, "CARDV/MOVIE/" + name).length(), 30000);

        res.findViewById(R.id.tabItemImage).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // page slide
        TextView count = res.findViewById(R.id.photo_count);
        // The photo tab's counter must start with 4, the size of photoList found above.
        assertTrue(count.getText().toString(), count.getText().toString().startsWith("4"));
        StandIns.screenshot(res, "resources_photos");

        res.findViewById(R.id.preview).performClick(); // live view
        StandIns.await(() -> {
            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below
            // still finds it once the wait ends.
            Intent i = shadowOf(res).peekNextStartedActivity();
            return i != null && VideoPlayerActivity.class.getName().equals(i.getComponent().getClassName());
        }, 10000);
        // The player is started on the stream URL held in CameraState.
        assertEquals(CameraState.getInstance().getStreamUrl(),
                shadowOf(res).getNextStartedActivity().getStringExtra(VideoPlayerActivity.EXTRA_LOCATION));

        res.findViewById(R.id.dvResource).performClick();
        // dvResource opens the slide menu; each entry in it then starts its own screen.
        assertTrue(res.slideMenu.isMenuShowing());
        res.findViewById(R.id.justlook).performClick();
        assertEquals(SuiBianKanKanActivity.class.getName(), shadowOf(res).getNextStartedActivity().getComponent().getClassName());
        res.findViewById(R.id.dvmall).performClick();
        assertEquals(CarDvMallActivity.class.getName(), shadowOf(res).getNextStartedActivity().getComponent().getClassName());
        res.findViewById(R.id.setting).performClick();
        Intent settings = shadowOf(res).getNextStartedActivity();
        assertEquals(MainSlidingActivity.class.getName(), settings.getComponent().getClassName());
        // The intent from the menu's setting entry is built into the hub, which must land on
        // SettingsFragment once the main looper is idle.
        MainSlidingActivity hub = Robolectric.buildActivity(MainSlidingActivity.class, settings).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(hub.getCurrentFragment() instanceof SettingsFragment);
        res.findViewById(R.id.device).performClick();
        assertEquals(FeatureSelectActivity.class.getName(), shadowOf(res).getNextStartedActivity().getComponent().getClassName());
        // The device entry also finishes the resources screen.
        assertTrue(res.isFinishing());
        screen.pause().stop().destroy(); // the download service is let go
        // serviceConnection is private and read by reflection; after destroy it must be among the
        // application's unbound connections.
        assertTrue(shadowOf(res.getApplication()).getUnboundServiceConnections()
                .contains(ReflectionHelpers.getField(res, "serviceConnection")));
    }

    @Test
    public void testPlayerPlaysMixMov() throws Exception {
        // A .MOV from the card is copied to mix.mov on external storage, the file the test player
        // opens.
        Path mix = new File(Environment.getExternalStorageDirectory(), "mix.mov").toPath();
        Files.copy(new File(card, "CARDV/MOVIE/2016_0801_120000_001.MOV").toPath(), mix);
        // Robolectric's metadata retriever knows no real media, so the 2000 duration is registered
        // for that path and comes back later as the player's length.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(mix.toString()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ActivityController<TestPlayVideo> screen = Robolectric.buildActivity(TestPlayVideo.class).setup();
        TestPlayVideo player = screen.get();
        // The LibVLC instance from Util is shared, which is why its state can still be checked
        // after the activity is destroyed.
        LibVLC vlc = Util.getLibVlcInstance();
        assertEquals(LibVLC.PathToURI(mix.toString()), vlc.getMediaList().get(0).getLocation());
        assertTrue(vlc.isPlaying());
        assertEquals(2000, vlc.getLength());
        // Keep-screen-on on the surface view is set asynchronously while playing, so it is waited
        // for.
        StandIns.await(() -> player.findViewById(R.id.test_frame_surfaceview).getKeepScreenOn(), 5000);
        StandIns.screenshot(player, "test_player");

        screen.pause().stop().destroy(); // closed: playback stops, and the shared player's next use leaves it alone
        assertFalse(vlc.isPlaying());
        ShadowLooper.idleMainLooper();
        // Playing the shared instance again after destroy must not turn keep-screen-on back on for
        // the destroyed player's view.
        vlc.play();
        ShadowLooper.idleMainLooper();
        assertFalse(player.findViewById(R.id.test_frame_surfaceview).getKeepScreenOn());
    }
}
