/*
 * Exercises the hub's video tab, ResGroupFragment, and LockVideoActivity against camera files
 * served by StandIns: grouping and labels, thumbnails, play or download, cancel, delete in select
 * mode, and the locked videos. setUp connects the application, waits until CameraState says the
 * camera records, and empties AppConstants.VIDEO_DIR so no earlier download counts as already on
 * the phone. hub() opens the tab and waits for a filled grid. cells, cell, part and text then
 * locate views by walking the hierarchy for grid_item views tagged with a Video. Large files made
 * by bigVideo keep a download running while a test taps elsewhere.
 */
package com.teltelix.cardv.fragment;

import static com.teltelix.cardv.JobUi.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.teltelix.cardv.JobUi;
import com.teltelix.cardv.StandIns;
import com.teltelix.cardv.activity.LockVideoActivity;
import com.teltelix.cardv.activity.MainSlidingActivity;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.service.DownloadFileService;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.utils.AppUtils;
import com.teltelix.cardv.utils.CameraState;
import com.teltelix.cardv.widget.stickygridheaders.PullToRefreshGridHeadersView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.vlc.gui.video.VideoPlayerActivity;

/** The camera's videos in the hub: the grid, play/download, cancel, delete, the locked videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class CameraFilesJobsTest {

    /**
     * Dated 2016/08/03, later than the other card videos, so it sorts to index 0 of videoItems.
     */
    static final String BIG = "2016_0803_080000_012.MOV";
    File card;
    File movie;
    CarDvApplication app;
    /**
     * Kept so a test can pause the hub's activity itself.
     */
    ActivityController<MainSlidingActivity> hubControl;

    @Before
    public void setUp() throws Exception {
        card = StandIns.start();
        assertNotNull(card);
        movie = new File(card, "CARDV/MOVIE");
        app = CarDvApplication.getInstance();
        StandIns.register(app);
        // connectSocket only starts the connection; the wait that follows holds until isConnected
        // reports it.
        app.connectSocket();
        StandIns.await(app::isConnected, 30000);
        // the app learns from the camera's status that it records (so the grid's refresh stops it)
        AppUtils.queryStatus(app);
        StandIns.await(() -> CameraState.getInstance().recording, 30000);
        // listFiles returns null when the directory is missing, handled as an empty array.
        File[] kept = new File(AppConstants.VIDEO_DIR).listFiles();
        for (File f : kept == null ? new File[0] : kept) {
            f.delete();
        }
    }

    /** Volley's queue outlives the test: no camera command may be left waiting for its reply. */
    @After
    public void tearDown() {
        StandIns.await(() -> app.appActive, 30000);
        StandIns.stop();
    }

    /** The hub as the player's "Files" button opens it, once its video grid is filled. */
    ResGroupFragment hub() {
        // The fragment extra with TAB_RES selects the resources tab when the hub starts.
        Intent files = new Intent(app, MainSlidingActivity.class).putExtra("fragment", LeftSlidingMenuFragment.TAB_RES);
        hubControl = Robolectric.buildActivity(MainSlidingActivity.class, files).setup();
        ResGroupFragment res = hubControl.get().getResGroupFragment();
        // Clicks need a bound download service and drawn cells, not just a filled adapter, hence
        // all three conditions.
        StandIns.await(() -> res.videoAdapter != null && res.downloadService != null && !cells(res.gridView).isEmpty(), 30000);
        return res;
    }

    /** A camera video big enough to be still downloading while the user acts. */
    void bigVideo() throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(new File(movie, BIG), "rw")) {
            // Extends the card file to 2,000,000,000 bytes, so its transfer is still running when
            // the next steps act.
            f.setLength(2_000_000_000L);
        }
    }

    /** The grid's thumbnails (tagged with their Video), in grid order. */
    static List<View> cells(View root) {
        List<View> found = new ArrayList<>();
        // A matching view is taken without searching inside it; other ViewGroups are searched
        // depth-first, so the list follows layout order.
        if (root.getId() == R.id.grid_item && root.getTag() instanceof Video) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(cells(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Returns the first cell whose Video has exactly this name and fails with the name when none
     * is drawn.
     */
    public static View cell(View grid, String name) {
        for (View v : cells(grid)) {
            if (((Video) v.getTag()).getName().equals(name)) {
                return v;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    /** Every cell shows its thumbnail instead of the placeholder. */
    boolean thumbnailsShown(View grid) {
        // A cell counts as showing its thumbnail when its drawable's intrinsic width differs from
        // the default_photo placeholder's width.
        int placeholder = app.getResources().getDrawable(R.drawable.default_photo).getIntrinsicWidth();
        return cells(grid).stream().allMatch(v -> ((ImageView) v).getDrawable().getIntrinsicWidth() != placeholder);
    }

    /** A view of the cell showing the named video. */
    static View part(View grid, String name, int id) {
        // Goes up two parents from the thumbnail to the cell layout and finds the id there, so it
        // depends on that nesting depth.
        return ((View) cell(grid, name).getParent().getParent()).findViewById(id);
    }

    static String text(View grid, String name, int id) {
        return ((TextView) part(grid, name, id)).getText().toString();
    }

    static String played(MainSlidingActivity hub) {
        // Consumes the queued intent, so each call reads the next started activity.
        return shadowOf(hub).getNextStartedActivity().getStringExtra(VideoPlayerActivity.EXTRA_LOCATION);
    }

    @Test
    public void videoGridGroupedByDateWithLabelsSizesAndThumbnails() throws Exception {
        // Two copies add videos dated 2016/08/02 with F and R suffixes, giving a newer date group
        // at the top of the grid.
        Files.copy(new File(movie, "2016_0801_120000_001.MOV").toPath(), new File(movie, "2016_0802_090000_010F.MOV").toPath());
        Files.copy(new File(movie, "2016_0801_120300_002.MOV").toPath(), new File(movie, "2016_0802_090000_011R.MOV").toPath());
        ResGroupFragment res = hub();
        List<String> log = StandIns.requests();
        int stop = log.indexOf("camera GET /?custom=1&cmd=2001&par=0");
        // The record stop must come before the file list request, both present in the log.
        assertTrue(log.toString(), stop >= 0 && stop < log.indexOf("camera GET /?custom=1&cmd=3015"));
        assertEquals(6, res.videoItems.size());
        // The two copies share a timestamp; 011R is ahead of 010F at index 0.
        assertEquals("2016_0802_090000_011R.MOV", res.videoItems.get(0).getName());
        assertEquals("2016/08/02", ((TextView) res.gridView.getChildAt(0).findViewById(R.id.header)).getText().toString());
        assertEquals(app.getString(R.string.front_video), text(res.gridView, "2016_0802_090000_010F.MOV", R.id.double_video_type));
        assertEquals(app.getString(R.string.behind_video), text(res.gridView, "2016_0802_090000_011R.MOV", R.id.double_video_type));
        assertEquals("5K", text(res.gridView, "2016_0802_090000_010F.MOV", R.id.iv_size));
        assertEquals("09:00:00", text(res.gridView, "2016_0802_090000_010F.MOV", R.id.iv_time));
        StandIns.await(() -> thumbnailsShown(res.gridView), 30000);
        assertTrue(StandIns.requests().contains("camera GET /CARDV/MOVIE/2016_0802_090000_010F.MOV?custom=1&cmd=4001"));
        StandIns.screenshot(res.getActivity(), "video_grid");

        // pulled again within a minute: the refresh ends after 1.5 s without asking the camera
        int asked = StandIns.requests().size();
        PullToRefreshGridHeadersView pull = res.getView().findViewById(R.id.pull_refresh_grid);
        pull.autoRefresh();
        // Tapping select while the refresh runs shows the filelist_isrefresh toast instead of
        // entering select mode.
        res.getView().findViewById(R.id.menu_select).performClick();
        assertEquals(app.getString(R.string.filelist_isrefresh), ShadowToast.getTextOfLatestToast());
        // Advances 1.5 s of main-looper time, after which the refresh must be over with no new
        // list request.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(pull.isRefreshing());
        assertFalse(StandIns.requests().subList(asked, StandIns.requests().size()).toString().contains("cmd=3015"));
    }

    @Test
    public void playOrDownloadVideo() throws Exception {
        bigVideo();
        ResGroupFragment res = hub();
        MainSlidingActivity hub = (MainSlidingActivity) res.getActivity();
        // already on the phone with the camera's size: plays the phone's copy
        String local = "2016_0801_120900_005.MOV";
        new File(AppConstants.VIDEO_DIR).mkdirs();
        Files.copy(new File(movie, local).toPath(), new File(AppConstants.VIDEO_DIR + local).toPath());
        cell(res.gridView, local).performClick();
        assertEquals("file://" + AppConstants.VIDEO_DIR + local, played(hub));

        // "download big files" on (the default): downloaded in the background, .tmp renamed when done
        String name = "2016_0801_120000_001.MOV";
        File copy = new File(AppConstants.VIDEO_DIR + name);
        cell(res.gridView, name).performClick();
        assertEquals(app.getString(R.string.video_begain_download), ShadowToast.getTextOfLatestToast());
        // Besides the length match, the wait needs the last adapter item's progress to reach 150
        // before the file is checked.
        StandIns.await(() -> copy.length() == new File(movie, name).length() && res.videoItems.get(res.videoAdapter.getCount() - 1).getProgress() == 150, 30000);
        // The .tmp name is only for the running transfer; after the rename it must be gone.
        assertFalse(new File(copy.getPath() + ".tmp").exists());
        assertTrue(StandIns.requests().contains("camera GET /CARDV/MOVIE/" + name));
        assertEquals(View.GONE, part(res.gridView, name, R.id.video_download).getVisibility());

        // a tap during another download: after "stop it", that one is cancelled and this one downloads
        cell(res.gridView, BIG).performClick();
        StandIns.await(() -> part(res.gridView, BIG, R.id.video_download).getVisibility() == View.VISIBLE, 30000);
        String other = "2016_0801_120600_004.MP4";
        cell(res.gridView, other).performClick();
        answer(app.getString(R.string.stop_other_download_file), app.getString(R.string.conform));
        StandIns.await(() -> new File(AppConstants.VIDEO_DIR + other).length() == new File(movie, other).length(), 30000);
        // Both the partial .tmp and a final file for BIG must be absent, so the cancelled download
        // left nothing behind.
        assertFalse(new File(AppConstants.VIDEO_DIR + BIG + ".tmp").exists());
        assertFalse(new File(AppConstants.VIDEO_DIR + BIG).exists());

        // "download big files" off: the camera's file is streamed
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("download_big_file", false).commit();
        cell(res.gridView, "2016_0801_120300_002.MOV").performClick();
        // With the preference off, the player gets the camera's URL, AppConstants.DEVICE_URL plus
        // the card path.
        assertEquals(AppConstants.DEVICE_URL + "/CARDV/MOVIE/2016_0801_120300_002.MOV", played(hub));
    }

    @Test
    public void cancelRunningDownload() throws Exception {
        bigVideo();
        ResGroupFragment res = hub();
        cell(res.gridView, BIG).performClick();
        File tmp = new File(AppConstants.VIDEO_DIR + BIG + ".tmp");
        // The download ring view is captured once and checked until it shows and the .tmp file
        // exists.
        View ring = part(res.gridView, BIG, R.id.video_download);
        StandIns.await(() -> ring.getVisibility() == View.VISIBLE && tmp.exists(), 30000);
        // a second tap on the same file asks before stopping it; "Cancel" keeps it running
        cell(res.gridView, BIG).performClick();
        answer(app.getString(R.string.stop_other_download_file), app.getString(R.string.cancel));
        StandIns.screenshot(res.getActivity(), "video_downloading");
        part(res.gridView, BIG, R.id.video_stop).performClick();
        answer(app.getString(R.string.cancel_download), app.getString(R.string.conform));
        StandIns.await(() -> !tmp.exists() && ring.getVisibility() == View.GONE, 30000);
        assertFalse(new File(AppConstants.VIDEO_DIR + BIG).exists());
        // BIG sorts first, so videoItems item 0 is its Video, whose progress must read 200 after
        // the cancel.
        assertEquals(200, res.videoItems.get(0).getProgress());
    }

    @Test
    public void downloadEndsBeforeItsStopIsConfirmed() throws Exception {
        bigVideo();
        ResGroupFragment res = hub();
        cell(res.gridView, BIG).performClick();
        StandIns.await(() -> part(res.gridView, BIG, R.id.video_download).getVisibility() == View.VISIBLE, 30000);
        cell(res.gridView, "2016_0801_120600_004.MP4").performClick();
        // The confirm dialog is kept open on purpose, so its button can be tapped after the
        // download has already ended.
        Dialog ask = JobUi.dialog(app.getString(R.string.stop_other_download_file));
        // the download ends (the camera is switched off) while "stop it?" is still open
        StandIns.stop();
        // DownloadFileService.canStart turning true marks the download as over once the camera is
        // gone.
        StandIns.await(() -> DownloadFileService.canStart, 30000);
        JobUi.find(ask.getWindow().getDecorView(), app.getString(R.string.conform)).performClick();
        // Confirming stop on a download that already ended must leave the hub resumed.
        assertTrue(res.isResumed());
    }

    @Test
    public void pauseDuringADownloadAfterADelete() throws Exception {
        String oldest = "2016_0801_120000_001.MOV";
        // The oldest video is last in the list, so its download runs at the last index.
        try (RandomAccessFile f = new RandomAccessFile(new File(movie, oldest), "rw")) {
            f.setLength(2_000_000_000L);
        }
        ResGroupFragment res = hub();
        cell(res.gridView, oldest).performClick();
        StandIns.await(() -> part(res.gridView, oldest, R.id.video_download).getVisibility() == View.VISIBLE, 30000);
        // another video deleted meanwhile: the list ends before the download's old place in it
        res.rightMenuButton.performClick();
        cell(res.gridView, "2016_0801_120300_002.MOV").performClick();
        res.getView().findViewById(R.id.txt_delete).performClick();
        answer(app.getString(R.string.delete_video_content), app.getString(R.string.conform));
        // Of four videos, the download sat at index 3; after one delete only three remain, so that
        // index is past the list's end.
        StandIns.await(() -> res.videoItems.size() == 3, 30000);
        // Pausing must handle that stale index without failing.
        hubControl.pause();
        assertFalse(res.isResumed());
    }

    @Test
    public void deleteVideosInSelectMode() {
        ResGroupFragment res = hub();
        // rightMenuButton enters select mode, which shows the bottom bar.
        res.rightMenuButton.performClick();
        assertEquals(View.VISIBLE, res.bottomBar.getVisibility());
        cell(res.gridView, "2016_0801_120000_001.MOV").performClick();
        cell(res.gridView, "2016_0801_120300_002.MOV").performClick();
        res.getView().findViewById(R.id.txt_delete).performClick();
        answer(app.getString(R.string.delete_video_content), app.getString(R.string.conform));
        StandIns.await(() -> res.videoItems.size() == 2, 30000);
        // One delete is seen on the card and the other in the request log, each marked ?del=1.
        assertFalse(new File(movie, "2016_0801_120000_001.MOV").exists());
        assertTrue(StandIns.requests().contains("camera GET /CARDV/MOVIE/2016_0801_120300_002.MOV?del=1"));
        // A partial delete keeps select mode on.
        assertTrue(res.editMode);

        res.rightText.performClick(); // select all
        res.getView().findViewById(R.id.txt_delete).performClick();
        answer(app.getString(R.string.delete_video_content), app.getString(R.string.conform));
        StandIns.await(() -> res.videoItems.isEmpty(), 30000);
        // Two deletes from the first round and two from select-all, four in all.
        assertEquals(4, StandIns.requests().stream().filter(l -> l.endsWith("?del=1")).count());
        // Only .MOV and .MP4 names are counted, so the RO folder itself does not count.
        assertEquals(0, movie.list((d, n) -> n.endsWith(".MOV") || n.endsWith(".MP4")).length);
        assertFalse(res.editMode);
        assertEquals(View.GONE, res.bottomBar.getVisibility());
        assertTrue(cells(res.gridView).isEmpty());
    }

    @Test
    public void lockedVideosPlayAndDelete() throws Exception {
        File ro = new File(movie, "RO");
        // The copy gives a second locked video, dated 2016/08/02, which sorts ahead of the
        // original.
        Files.copy(new File(ro, "2016_0801_121000_006.MOV").toPath(), new File(ro, "2016_0802_100000_013.MOV").toPath());
        ResGroupFragment res = hub();
        res.getView().findViewById(R.id.lock_button).performClick();
        Intent locked = shadowOf(res.getActivity()).getNextStartedActivity();
        ActivityController<LockVideoActivity> screen = Robolectric.buildActivity(LockVideoActivity.class, locked).setup();
        LockVideoActivity lock = screen.get();
        View grid = lock.getGridView();
        // Two locked cells are expected, the original and the copy.
        StandIns.await(() -> cells(grid).size() == 2, 30000); // the download service is bound meanwhile
        assertEquals("2016/08/02", ((TextView) grid.findViewById(R.id.header)).getText().toString());
        StandIns.await(() -> thumbnailsShown(grid), 30000);
        StandIns.screenshot(lock, "locked_videos");

        String name = "2016_0801_121000_006.MOV";
        cell(grid, name).performClick();
        StandIns.await(() -> new File(AppConstants.VIDEO_DIR + name).length() == new File(ro, name).length(), 30000);
        // mediaPlayer is private and read by reflection; it appears once the downloaded file is
        // opened.
        StandIns.await(() -> ReflectionHelpers.getField(lock, "mediaPlayer") != null, 30000); // opened for its length
        MediaPlayer first = ReflectionHelpers.getField(lock, "mediaPlayer");
        cell(grid, "2016_0802_100000_013.MOV").performClick(); // a second download lets the first player go
        StandIns.await(() -> ReflectionHelpers.getField(lock, "mediaPlayer") != first, 30000);
        // A released player is in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // img_right enters select mode on the locked screen.
        lock.findViewById(R.id.img_right).performClick();
        cell(grid, name).performClick();
        lock.findViewById(R.id.txt_delete).performClick();
        answer(app.getString(R.string.delete_video_content), app.getString(R.string.conform));
        StandIns.await(() -> cells(grid).size() == 1, 30000);
        assertFalse(new File(ro, name).exists());
        lock.findViewById(R.id.txt_right).performClick(); // select all
        lock.findViewById(R.id.txt_delete).performClick();
        answer(app.getString(R.string.delete_video_content), app.getString(R.string.conform));
        StandIns.await(() -> cells(grid).isEmpty(), 30000);
        assertEquals(0, ro.list().length);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.bottom_bar).getVisibility());

        lock.finish(); // back to the hub: the player, the service and the progress listener are let go
        screen.pause().stop().destroy();
        // The activity's last media player must be released too, its ServiceConnection unbound and
        // DownloadFileService's static callback cleared.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) ReflectionHelpers.getField(lock, "mediaPlayer")).getState());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(ReflectionHelpers.getField(lock, "serviceConnection")));
        assertNull(ReflectionHelpers.getStaticField(DownloadFileService.class, "callback"));
    }
}
