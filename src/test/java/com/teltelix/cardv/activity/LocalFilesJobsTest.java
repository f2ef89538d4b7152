/*
 * Robolectric tests for local videos and photos stored in the app's folders on the phone, run with
 * no camera. Before each test, emptyFolders clears VIDEO_DIR, CLIP_VIDEO_DIR and PHOTO_DIR. Each
 * test then copies sample files in under chosen names with put(), builds the activities and drives
 * them through views found by their shown text and through touch events sent by hand. The helpers
 * build on views(), a depth-first walk of the view tree: texts, withText, click, tap and tapChild
 * use it, and tapChild sends a down/up pair at the centre of a grid cell. For clipping,
 * longVideo() and ffmpeg() run the external ffmpeg and ffprobe tools to make a real looped video,
 * then register its length and one frame per second with ShadowMediaMetadataRetriever. The fixed
 * screen qualifiers keep layout widths, and so drag distances, the same from run to run.
 */
package com.teltelix.cardv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.teltelix.cardv.StandIns;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.view.CoverFlow;
import com.teltelix.cardv.view.FrameImageView;
import com.teltelix.cardv.view.touchImageView.TouchImageView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.videolan.vlc.gui.video.VideoPlayerActivity;

/** Local videos and photos on the phone, without a camera: browse, play, delete, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocalFilesJobsTest {

    /**
     * The path is relative to the working directory; put() and longVideo() prefix it to sample
     * names such as "MOVIE/2016_0801_120000_001.MOV".
     */
    static final String SAMPLE = "stubs/server/sample/CARDV/";
    /**
     * The Robolectric application, reset by emptyFolders before each test.
     */
    Application app;

    @Before
    public void emptyFolders() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with the three media folders present and empty, so lists, counts and
        // the empty-view checks depend only on the files the test puts there.
        for (String dir : new String[] {AppConstants.VIDEO_DIR, AppConstants.CLIP_VIDEO_DIR, AppConstants.PHOTO_DIR}) {
            File folder = new File(dir);
            // listFiles() returns null when the folder does not exist yet; the loop condition then
            // skips straight to mkdirs().
            File[] files = folder.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                // Deletes only the folder's direct entries; a non-empty subfolder would make
                // Files.delete throw and fail setup.
                Files.delete(files[i].toPath());
            }
            folder.mkdirs();
        }
    }

    @Test
    public void homeDialogOpensLocalFilesWithItsTwoLists() {
        // Registers the application with StandIns before the home screen is built.
        StandIns.register(app);
        FeatureSelectActivity home = Robolectric.buildActivity(FeatureSelectActivity.class).setup().get();
        home.findViewById(R.id.car_dv).performClick();
        // The camera tile opens a dialog, and its local-files entry is found and clicked by its
        // text.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.select_local_files));
        // Opening local files from that dialog marks the connect prompt as already shown on the
        // application.
        assertTrue(CarDvApplication.instance.connectPromptShown);
        LocalResourceSelectActivity select = open(home, LocalResourceSelectActivity.class);
        StandIns.screenshot(select, "local_select");

        select.findViewById(R.id.local_video).performClick();
        // next() consumes each started intent, so the second check sees only the photo list's
        // intent.
        assertEquals(LocalVideoThumbNailActivity.class.getName(), next(select).getComponent().getClassName());
        select.findViewById(R.id.local_photo).performClick();
        assertEquals(LocalPhotoThumbNailActivity.class.getName(), next(select).getComponent().getClassName());
    }

    @Test
    public void localVideosShowInTwoSectionsAndPlay() throws IOException {
        put("MOVIE/2016_0801_120000_001.MOV", AppConstants.VIDEO_DIR, null);
        put("MOVIE/2016_0801_120300_002.MOV", AppConstants.VIDEO_DIR, null);
        // The third argument renames the copy; the clip's time, 12:09:04, is taken from the digits
        // after the date in "2016_0801_120904_37.MOV".
        put("MOVIE/2016_0801_120900_005.MOV", AppConstants.CLIP_VIDEO_DIR, "2016_0801_120904_37.MOV");
        LocalVideoThumbNailActivity list = Robolectric.buildActivity(LocalVideoThumbNailActivity.class).setup().get();
        StandIns.screenshot(list, "local_videos");

        List<String> texts = texts(list.getGridView());
        // Each of the two sections shows one header, and each of the three videos shows its own
        // date line.
        assertEquals(1, count(texts, app.getString(R.string.local_video)));
        assertEquals(1, count(texts, app.getString(R.string.clip_title)));
        assertEquals(3, count(texts, "2016/08/01"));
        assertTrue(texts.toString(), texts.containsAll(List.of("12:00:00", "12:03:00", "12:09:04")));
        // With files present the empty view is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.empty_view).getVisibility());

        tap(list.getGridView(), "12:03:00");
        Intent play = next(list);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("file://" + AppConstants.VIDEO_DIR + "2016_0801_120300_002.MOV",
                play.getStringExtra(VideoPlayerActivity.EXTRA_LOCATION));
    }

    @Test
    public void selectModeDeletesSomeThenAllVideos() throws IOException {
        File first = put("MOVIE/2016_0801_120000_001.MOV", AppConstants.VIDEO_DIR, null);
        File second = put("MOVIE/2016_0801_120300_002.MOV", AppConstants.VIDEO_DIR, null);
        File clip = put("MOVIE/2016_0801_120900_005.MOV", AppConstants.CLIP_VIDEO_DIR, "2016_0801_120904_37.MOV");
        LocalVideoThumbNailActivity list = Robolectric.buildActivity(LocalVideoThumbNailActivity.class).setup().get();

        // img_right enters select mode, in which a tap marks a video instead of playing it.
        list.findViewById(R.id.img_right).performClick();
        tap(list.getGridView(), "12:03:00");
        list.findViewById(R.id.txt_delete).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.conform));
        // Deletion ends asynchronously; isDeleteMode turning false marks the end, with a 5 s
        // limit.
        StandIns.await(() -> !list.isDeleteMode, 5000);
        assertFalse(second.exists());
        // Only the marked video is gone; the other video and the clip stay on disk.
        assertTrue(first.exists() && clip.exists());
        assertFalse(texts(list.getGridView()).contains("12:03:00"));

        list.findViewById(R.id.img_right).performClick();
        // txt_right selects every item, and its label then changes to "select none".
        list.findViewById(R.id.txt_right).performClick();
        assertEquals(app.getString(R.string.select_none), ((TextView) list.findViewById(R.id.txt_right)).getText());
        list.findViewById(R.id.txt_delete).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.conform));
        StandIns.await(() -> !list.isDeleteMode, 5000);
        assertFalse(first.exists() || clip.exists());
        // Once every file is deleted, the empty view shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void localPhotosShowByDayAndOpenInTheZoomableView() throws IOException {
        put("PHOTO/2016_0801_120500_003.JPG", AppConstants.PHOTO_DIR, null);
        put("PHOTO/2016_0801_120800_007.JPG", AppConstants.PHOTO_DIR, null);
        // Renaming moves this photo to 2016/08/02, so the grid shows two day headers.
        put("PHOTO/2016_0801_121200_008.JPG", AppConstants.PHOTO_DIR, "2016_0802_090000_009.JPG");
        LocalPhotoThumbNailActivity grid = Robolectric.buildActivity(LocalPhotoThumbNailActivity.class).setup().get();
        GridView photos = grid.findViewById(R.id.collect_cnt);
        List<String> texts = texts(photos);
        assertTrue(texts.toString(), texts.containsAll(List.of("2016/08/01", "2016/08/02")));
        // Waits until every thumbnail has a decoded bitmap, so the screenshot shows pictures.
        StandIns.await(() -> loaded(photos), 5000);
        StandIns.screenshot(grid, "local_photos");

        // Cells are counted in depth-first order; index 2 is the third photo, the one dated 08/02,
        // as the next line confirms.
        LocalPhotoViewActivity view = openPhoto(grid, 2);
        assertEquals(AppConstants.PHOTO_DIR + "2016_0802_090000_009.JPG", view.imageUrl);
        TouchImageView image = view.findViewById(R.id.localpic);
        // The full picture is decoded asynchronously into the zoomable view.
        StandIns.await(() -> image.getDrawable() instanceof BitmapDrawable, 5000);
        StandIns.screenshot(view, "photo_view");
    }

    @Test
    public void deletingAPhotoRemovesTheFileAndUpdatesTheGrid() throws IOException {
        put("PHOTO/2016_0801_120500_003.JPG", AppConstants.PHOTO_DIR, null);
        // This photo is the only one dated 08/02, so deleting it must remove that day's header.
        File photo = put("PHOTO/2016_0801_120800_007.JPG", AppConstants.PHOTO_DIR, "2016_0802_090000_009.JPG");
        LocalPhotoThumbNailActivity grid = Robolectric.buildActivity(LocalPhotoThumbNailActivity.class).setup().get();
        LocalPhotoViewActivity view = openPhoto(grid, 1);

        view.findViewById(R.id.local_imgdel).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.conform));
        assertFalse(photo.exists());
        assertEquals(app.getString(R.string.delete_sucess), ShadowToast.getTextOfLatestToast());
        // The last broadcast sent must announce the picture change.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("pictureChange", broadcast.getAction());
        assertTrue(broadcast.getBooleanExtra("pictureChange", false));
        assertTrue(view.isFinishing());

        // The viewer closes with result code 1, and the test hands that result back to the grid by
        // hand.
        Intent result = shadowOf(view).getResultIntent();
        assertEquals(1, shadowOf(view).getResultCode());
        // On that result the grid reloads its list and then sets its own result, code 2 with
        // collect_change, for the screen that opened it.
        shadowOf(grid).receiveResult(view.getIntent(), 1, result);
        List<String> texts = texts(grid.findViewById(R.id.collect_cnt));
        assertTrue(texts.contains("2016/08/01"));
        assertFalse(texts.contains("2016/08/02"));
        assertEquals(2, shadowOf(grid).getResultCode());
        assertTrue(shadowOf(grid).getResultIntent().getBooleanExtra("collect_change", false));
    }

    @Test
    public void sharingAPhotoGoesOverMobileDataThenRejoinsTheCamera() throws IOException {
        File photo = put("PHOTO/2016_0801_120500_003.JPG", AppConstants.PHOTO_DIR, null);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The phone appears to be on a Wi-Fi network with SSID "CARDV_TEST".
        android.net.wifi.WifiInfo camera = ShadowWifiInfo.newInstance();
        shadowOf(camera).setSSID("CARDV_TEST");
        shadowOf(wifi).setConnectionInfo(camera);
        // With this flag set, sharing starts by leaving the camera's Wi-Fi.
        CarDvApplication.instance.setConnected(true); // the app's link to the camera is up
        ActivityController<LocalPhotoViewActivity> controller = Robolectric.buildActivity(LocalPhotoViewActivity.class,
                new Intent().putExtra(LocalPhotoViewActivity.IMG_URL_EXTRA, photo.getPath())).setup();
        LocalPhotoViewActivity view = controller.get();

        view.findViewById(R.id.local_shared).performClick();
        // Pressing share turns Wi-Fi off and mobile data on.
        assertFalse(wifi.isWifiEnabled());
        assertTrue(((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled());
        // the phone comes up on mobile data
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is reported, followed by the connectivity broadcast, so the
        // viewer can go on to the share sheet.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        Intent chooser = next(view);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser wraps an ACTION_SEND intent that carries the photo as a file URI along with
        // the share text.
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(app.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));

        // the camera link went with the Wi-Fi; back from the share sheet the app asks to rejoin it
        CarDvApplication.instance.setConnected(false);
        // Stepping the controller through pause, stop, restart, start and resume stands for the
        // user coming back from the share sheet.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.select_connect));
        // Choosing "connect" on the prompt opens the system Wi-Fi settings.
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void clippingALocalVideoWritesTheClipAndPlaysIt() throws Exception {
        // Makes the 10 s source video with its metadata and frames registered.
        File source = longVideo();
        ActivityController<LocalVideoThumbNailActivity> listing = Robolectric.buildActivity(LocalVideoThumbNailActivity.class).setup();
        // "12:00:00" comes from the source file name 2016_0801_120000_001.MOV.
        tap(listing.get().getGridView(), "12:00:00");
        VideoPlayerActivity player = open(listing.get(), VideoPlayerActivity.class);
        // The list is stopped so it can be restarted later, as if the user came back to it.
        listing.pause().stop();
        // The player's "Clip" control is found by its text and clicked.
        click(player.getWindow().getDecorView(), "Clip");
        ClipVideoActivity clip = open(player, ClipVideoActivity.class);
        // Opening the clipper finishes the player.
        assertTrue(player.isFinishing());
        assertEquals(app.getString(R.string.current_location) + ": 2016/08/01 12:00:00",
                ((TextView) clip.findViewById(R.id.select_time_view)).getText().toString());

        CoverFlow gallery = clip.findViewById(R.id.cover_flow);
        // The gallery holds 10 items for the 10 s source.
        assertEquals(10, gallery.getCount());
        // Waits up to 10 s for the selected frame's bitmap to load.
        StandIns.await(() -> gallery.getSelectedView() != null && ((FrameImageView) gallery.getSelectedView()).getDrawable() != null, 10000);
        // With both cursors moved a quarter of the track inward, about the middle half of the 10 s
        // stays selected, so the shown length must fall between 2 and 9 s.
        int track = clip.findViewById(R.id.background_view).getWidth();
        drag(clip.findViewById(R.id.left_cursor_button), track / 4);
        drag(clip.findViewById(R.id.right_cursor_button), -track / 4);
        StandIns.screenshot(clip, "clip");
        String length = ((TextView) clip.findViewById(R.id.clip_duration)).getText().toString();
        // Takes the number after the last colon, so a length shown as "00:05" gives 5.
        int seconds = Integer.parseInt(length.substring(length.lastIndexOf(':') + 1));
        assertTrue(length, seconds > 2 && seconds < 9);
        String begin = ((TextView) clip.findViewById(R.id.begain_textview)).getText().toString();

        clip.findViewById(R.id.store_clip_btn).performClick();
        // Saving runs asynchronously; the clipper finishes when it is done and starts the player
        // on the new file.
        StandIns.await(clip::isFinishing, 30000);
        String location = next(clip).getStringExtra(VideoPlayerActivity.EXTRA_LOCATION);
        File out = new File(Uri.parse(location).getPath());
        // The + "/" is there because CLIP_VIDEO_DIR ends with a separator and getParent() does
        // not.
        assertEquals(AppConstants.CLIP_VIDEO_DIR, out.getParent() + "/");
        assertTrue(out.getName(), out.getName().matches("2016_0801_1200\\d\\d_\\d{1,2}\\.MOV"));
        // The begin text with its colons removed must start the name; for example, "12:00:03"
        // requires the name to begin "2016_0801_120003_".
        assertTrue(begin + " " + out.getName(), out.getName().startsWith("2016_0801_" + begin.replace(":", "") + "_"));
        // ffprobe must measure the written file within 0.2 s of the length the screen showed.
        assertEquals(seconds, Double.parseDouble(ffmpeg("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", out.getPath())), 0.2);

        // back on the local video list, the clip is listed
        listing.restart().start().resume();
        List<String> texts = texts(listing.get().getGridView());
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.clip_title)));
        assertEquals(2, count(texts, "2016/08/01"));
    }

    @Test
    public void clipperTakesVideosWithoutADateInTheNameOrShorterThanASecond() throws Exception {
        // a video renamed on the phone: no times to show; the clip is named for when it is made
        File trip = put("MOVIE/2016_0801_120000_001.MOV", AppConstants.VIDEO_DIR, "trip.MOV");
        // The retriever reports 2000 ms for the renamed file, enough for a clip.
        ShadowMediaMetadataRetriever.addMetadata(trip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ClipVideoActivity clip = Robolectric.buildActivity(ClipVideoActivity.class,
                new Intent().putExtra("filePath", "file://" + trip.getPath())).setup().get();
        clip.findViewById(R.id.store_clip_btn).performClick();
        StandIns.await(clip::isFinishing, 30000);
        File out = new File(Uri.parse(next(clip).getStringExtra(VideoPlayerActivity.EXTRA_LOCATION)).getPath());
        // With no date in the source name, the clip name only has to follow the same digit
        // pattern, taken from when the clip is made.
        assertTrue(out.getName(), out.exists() && out.getName().matches("\\d{4}_\\d{4}_\\d{6}_\\d{1,2}\\.MOV"));

        // a video shorter than a second opens, with nothing to clip
        File blink = put("MOVIE/2016_0801_120900_005.MOV", AppConstants.VIDEO_DIR, null);
        // 500 ms is under one second, so saving is refused with the "too short" notice.
        ShadowMediaMetadataRetriever.addMetadata(blink.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "500");
        clip = Robolectric.buildActivity(ClipVideoActivity.class,
                new Intent().putExtra("filePath", "file://" + blink.getPath())).setup().get();
        clip.findViewById(R.id.store_clip_btn).performClick();
        assertEquals(app.getString(R.string.clip_video_short), ShadowToast.getTextOfLatestToast());
    }

    /** A phone whose apps may not switch mobile data (it takes a privileged permission). */
    @Implements(TelephonyManager.class)
    public static class NoDataSwitch extends ShadowTelephonyManager {
        /**
         * Throws for any value, so every attempt to switch mobile data fails; only the test
         * configured with this shadow gets it.
         */
        @Override
        public void setDataEnabled(boolean enabled) {
            throw new SecurityException("needs MODIFY_PHONE_STATE");
        }
    }

    @Test
    @Config(shadows = NoDataSwitch.class)
    public void emptyFoldersBadPhotosNoDataSwitchAndEmptyClipsGetTheirNotices() throws Exception {
        LocalVideoThumbNailActivity videos = Robolectric.buildActivity(LocalVideoThumbNailActivity.class).setup().get();
        // With no videos, the empty view shows and the select button is hidden.
        assertEquals(View.VISIBLE, videos.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, videos.findViewById(R.id.img_right).getVisibility());
        LocalPhotoThumbNailActivity photos = Robolectric.buildActivity(LocalPhotoThumbNailActivity.class).setup().get();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.empty_view).getVisibility());

        File broken = new File(AppConstants.PHOTO_DIR, "2016_0801_130000_010.JPG");
        // The file has a photo's name but bytes that are not an image.
        Files.write(broken.toPath(), "not a picture".getBytes());
        LocalPhotoViewActivity view = Robolectric.buildActivity(LocalPhotoViewActivity.class,
                new Intent().putExtra(LocalPhotoViewActivity.IMG_URL_EXTRA, broken.getPath())).setup().get();
        view.findViewById(R.id.local_shared).performClick();
        assertEquals(app.getString(R.string.share_image_notexit), ShadowToast.getTextOfLatestToast());
        // Sharing a picture that cannot be read shows a notice and starts nothing.
        assertEquals(null, shadowOf(view).getNextStartedActivity());

        // on the camera's link, mobile data can't be switched on: the user is sent to the network settings
        File photo = put("PHOTO/2016_0801_120500_003.JPG", AppConstants.PHOTO_DIR, null);
        view = Robolectric.buildActivity(LocalPhotoViewActivity.class,
                new Intent().putExtra(LocalPhotoViewActivity.IMG_URL_EXTRA, photo.getPath())).setup().get();
        // The camera link is up only for the click, so sharing tries the data switch, meets
        // NoDataSwitch's exception and falls back to the dialog.
        CarDvApplication.instance.setConnected(true);
        view.findViewById(R.id.local_shared).performClick();
        CarDvApplication.instance.setConnected(false);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // withText asserts that the dialog shows the network title.
        withText(dialog, app.getString(R.string.open_network_title));
        click(dialog, app.getString(R.string.conform));
        // Confirming the dialog sends the user to the wireless settings.
        assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, next(view).getAction());

        // the end cursor pulled onto the start: no clip; Back goes to the player on the source
        String source = "file://" + longVideo().getPath();
        ClipVideoActivity clip = Robolectric.buildActivity(ClipVideoActivity.class, new Intent().putExtra("filePath", source)).setup().get();
        // Dragging the end cursor back by the full track width puts it on the start, leaving a
        // zero-length range.
        drag(clip.findViewById(R.id.right_cursor_button), -clip.findViewById(R.id.background_view).getWidth());
        clip.findViewById(R.id.store_clip_btn).performClick();
        assertEquals(app.getString(R.string.clip_video_short), ShadowToast.getTextOfLatestToast());
        // a range again, but the source is gone before the cut: no clip, no player, the screen stays
        drag(clip.findViewById(R.id.right_cursor_button), clip.findViewById(R.id.background_view).getWidth() / 2);
        Files.delete(new File(Uri.parse(source).getPath()).toPath());
        clip.findViewById(R.id.store_clip_btn).performClick();
        // Waits up to 30 s for the progress dialog of the failed cut to close.
        StandIns.await(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
        assertEquals(null, shadowOf(clip).getNextStartedActivity());
        assertFalse(clip.isFinishing());
        // CLIP_VIDEO_DIR exists because emptyFolders created it; it must still hold no file.
        assertEquals(0, new File(AppConstants.CLIP_VIDEO_DIR).list().length);
        clip.findViewById(R.id.btn_back).performClick();
        // Back leads to the player on the source URL that was passed in, even though that file is
        // now gone.
        assertEquals(source, next(clip).getStringExtra(VideoPlayerActivity.EXTRA_LOCATION));
        assertTrue(clip.isFinishing());
    }

    // ---- helpers ----

    static File put(String sample, String dir, String name) throws IOException {
        // A null name keeps the sample's own file name.
        File to = new File(dir, name != null ? name : new File(sample).getName());
        // REPLACE_EXISTING lets a test write the same target more than once.
        Files.copy(new File(SAMPLE + sample).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to;
    }

    /** A 10 s recording (the sample looped) and what the phone's media reader knows of it: length and frames. */
    static File longVideo() throws Exception {
        File video = new File(AppConstants.VIDEO_DIR, "2016_0801_120000_001.MOV");
        // -stream_loop 4 reads the input five times in all, and -c copy joins the passes without
        // re-encoding; -y overwrites an existing target.
        ffmpeg("ffmpeg", "-v", "error", "-y", "-stream_loop", "4", "-i", SAMPLE + "MOVIE/" + video.getName(), "-c", "copy", video.getPath());
        // ffprobe prints the length in seconds as a decimal.
        double length = Double.parseDouble(ffmpeg("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video.getPath()));
        // The retriever reports milliseconds, so a length of 10.0 s is registered as "10000".
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf((long) (length * 1000)));
        File frames = Files.createTempDirectory("frames").toFile();
        // fps=1 writes one PNG per second into a fresh temporary folder, numbered from 1.png.
        ffmpeg("ffmpeg", "-v", "error", "-i", video.getPath(), "-vf", "fps=1", frames + "/%d.png");
        for (int second = 0; second < length; second++) {
            // The frame for second s is registered at s × 1,000,000 µs from file (s+1).png because
            // the file numbers start at 1; for example, a 10.0 s video registers seconds 0 to 9.
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), second * 1000000L, BitmapFactory.decodeFile(frames + "/" + (second + 1) + ".png"));
        }
        return video;
    }

    static String ffmpeg(String... command) throws Exception {
        // Merging stderr into stdout lets a single read collect all output, and tool errors show
        // in the assertion message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes()).trim();
        // A non-zero exit code fails the test, with the tool's output as the message.
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /** Drags a cursor of the clip timeline sideways by dx pixels. */
    static void drag(View handle, int dx) {
        // Coordinates are relative to the handle: down at x 0, a move to dx after 50 ms, then up
        // at dx. The looper is idled 100 ms in between so the move is applied before the release.
        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, dx, 0, 0));
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, dx, 0, 0));
    }

    static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with "nothing started" instead of returning null.
        assertNotNull("nothing started", intent);
        return intent;
    }

    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = next(from);
        // The started intent must name the expected class before that activity is built from it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    LocalPhotoViewActivity openPhoto(LocalPhotoThumbNailActivity grid, int index) {
        GridView photos = grid.findViewById(R.id.collect_cnt);
        List<View> cells = new ArrayList<View>();
        // Only the image cells are collected, in depth-first order, so index picks the index-th
        // photo shown.
        views(photos, v -> v.getId() == R.id.imggrid_item, cells);
        tapChild(photos, cells.get(index));
        return open(grid, LocalPhotoViewActivity.class);
    }

    static boolean loaded(ViewGroup grid) {
        List<View> cells = new ArrayList<View>();
        views(grid, v -> v.getId() == R.id.imggrid_item, cells);
        for (View cell : cells) {
            if (!(((android.widget.ImageView) cell).getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
        }
        // Returns true only when every image cell has a bitmap; an empty grid returns false, so a
        // wait on it keeps going.
        return !cells.isEmpty();
    }

    static void views(View root, java.util.function.Predicate<View> match, List<View> out) {
        // Pre-order walk: the root is tested before its children, so results come in on-screen
        // tree order.
        if (match.test(root)) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), match, out);
            }
        }
    }

    /** The texts shown under root, once laid out. */
    static List<String> texts(View root) {
        // Advances 100 ms first so pending layout and adapter work has filled the grid.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        List<View> found = new ArrayList<View>();
        // Only each view's own visibility is checked, so a visible TextView inside a hidden parent
        // is still counted.
        views(root, v -> v instanceof TextView && v.getVisibility() == View.VISIBLE, found);
        List<String> texts = new ArrayList<String>();
        for (View v : found) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    static int count(List<String> list, String text) {
        int n = 0;
        for (String s : list) {
            // Counts only exact matches; a text that merely contains the string does not count.
            n += s.equals(text) ? 1 : 0;
        }
        return n;
    }

    static View withText(View root, String text) {
        List<View> found = new ArrayList<View>();
        views(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()), found);
        assertFalse("no view shows " + text, found.isEmpty());
        // Returns the first match in tree order, after failing with "no view shows ..." when there
        // is none.
        return found.get(0);
    }

    static void click(View root, String text) {
        withText(root, text).performClick();
        // Idles after the click so handlers and dialogs posted by it run before the caller checks
        // anything.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the grid cell that shows the text, as a finger would. */
    static void tap(ViewGroup grid, String text) {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The cell is found by its shown text, then tapped.
        tapChild(grid, withText(grid, text));
    }

    static void tapChild(ViewGroup grid, View inside) {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // lays the grid out
        View cell = inside;
        // Climbs from the matched view up to the grid's direct child, the cell the grid hit-tests.
        while (cell.getParent() != grid) {
            cell = (View) cell.getParent();
        }
        // The centre of the cell in the grid's own coordinates, for example (0 + 360) / 2 = 180
        // for a cell spanning 0 to 360.
        float x = (cell.getLeft() + cell.getRight()) / 2f;
        float y = (cell.getTop() + cell.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart, well under the long-press delay, so the grid sees a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles one second so the item-click handler and any activity it starts have run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }
}
