/*
 * Walks the camera's photos from the hub's photo page (MainSlidingActivity opened on TAB_RES)
 * through the grid to the full view. Robolectric only records the intents each screen starts for
 * result, so each next screen is built by hand from the intent the previous one started. setUp
 * connects the app's socket and empties PHOTO_DIR. openLatest keeps the hub, the grid and both
 * result intents in fields, so deletePhotoOnCamera can hand the view's and the grid's results back
 * with receiveResult and see the counts drop from 3 to 2.
 */
package com.teltelix.cardv.activity;

import static com.teltelix.cardv.JobUi.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huichewang.carcam.R;
import com.teltelix.cardv.StandIns;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.fragment.LeftSlidingMenuFragment;
import com.teltelix.cardv.fragment.ResGroupFragment;
import com.teltelix.cardv.utils.AppConstants;
import com.teltelix.cardv.view.touchImageView.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The camera's photos: the card on the hub's photo page, the grid, the full view, save and delete. */
@RunWith(RobolectricTestRunner.class)
public class CameraPhotosJobsTest {

    /**
     * The first cell of the grid; the photo page's time 2016/08/01 12:12:00 and the grid header
     * 2016/08/01 match the date and time in this name.
     */
    static final String LATEST = "2016_0801_121200_008.JPG";
    /**
     * The card directory StandIns.start returns; deletePhotoOnCamera checks that the deleted file
     * is gone from it.
     */
    File card;
    CarDvApplication app;
    MainSlidingActivity hub;
    ActivityController<MainSlidingActivity> hubControl;
    RecPhotoThumbNailActivity grid;
    /**
     * Kept so the grid's result can later reach the hub as the reply to this same intent; openView
     * plays that part for the view's result to the grid.
     */
    IntentForResult openGrid;
    IntentForResult openView;

    @Before
    public void setUp() {
        card = StandIns.start();
        assertNotNull(card);
        app = CarDvApplication.getInstance();
        StandIns.register(app);
        app.connectSocket();
        StandIns.await(app::isConnected, 30000);
        // listFiles gives null when the folder is missing, hence the empty array; emptying the
        // folder makes the saved-photo count in savePhotoToPhone start from zero.
        File[] kept = new File(AppConstants.PHOTO_DIR).listFiles();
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

    /** From the hub's photo page through the grid to the newest photo's full view. */
    RecPhotoViewActivity openLatest() {
        hubControl = Robolectric.buildActivity(MainSlidingActivity.class,
                new Intent(app, MainSlidingActivity.class).putExtra("fragment", LeftSlidingMenuFragment.TAB_RES)).setup();
        hub = hubControl.get();
        ResGroupFragment res = hub.getResGroupFragment();
        // Waits for the fragment to count all 3 photos before the tab is opened, so the count and
        // time asserted below are final.
        StandIns.await(() -> res.getPhotoCount() == 3, 30000);
        hub.findViewById(R.id.tabItemImage).performClick();
        assertEquals("3" + app.getString(R.string.photo_unit), text(hub, R.id.photo_count));
        assertEquals(app.getString(R.string.recent_photo_time) + "2016/08/01 12:12:00", text(hub, R.id.photo_time));
        ImageView latest = hub.findViewById(R.id.video_titleimg);
        // The thumbnail counts as loaded once its drawable's width differs from the default_photo
        // placeholder's width; a real photo of exactly that width would keep the wait going to its
        // 30 s limit.
        int placeholder = app.getResources().getDrawable(R.drawable.default_photo).getIntrinsicWidth();
        StandIns.await(() -> latest.getDrawable() != null && latest.getDrawable().getIntrinsicWidth() != placeholder, 30000);
        StandIns.screenshot(hub, "photo_page");

        hub.findViewById(R.id.ll_layout).performClick();
        // The click starts the grid for result; the captured intent is what builds the grid here.
        openGrid = shadowOf(hub).getNextStartedActivityForResult();
        grid = Robolectric.buildActivity(RecPhotoThumbNailActivity.class, openGrid.intent).setup().get();
        GridView cells = grid.findViewById(R.id.photo_cnt);
        StandIns.await(() -> cells.getChildCount() > 0, 30000);
        assertEquals(3, grid.adapter.getCount());
        assertEquals("2016/08/01", ((TextView) cells.findViewById(R.id.header)).getText().toString());
        // findViewById returns a view inside the first cell, and climbing parents until the grid
        // is the parent gives the cell itself, which performItemClick and getPositionForView are
        // given.
        View first = cells.findViewById(R.id.imggrid_item);
        while (first.getParent() != cells) {
            first = (View) first.getParent();
        }
        cells.performItemClick(first, cells.getPositionForView(first), 0);
        openView = shadowOf(grid).getNextStartedActivityForResult();
        // Clicking the first cell must open the newest photo, addressed on the camera as
        // DEVICE_URL plus /CARDV/PHOTO/ plus its name.
        assertEquals(AppConstants.DEVICE_URL + "/CARDV/PHOTO/" + LATEST, openView.intent.getStringExtra("imgPath"));
        RecPhotoViewActivity view = Robolectric.buildActivity(RecPhotoViewActivity.class, openView.intent).setup().get();
        // The tests below need returnedBitmap, so the view is returned only once it is non-null.
        StandIns.await(() -> view.returnedBitmap != null, 30000);
        return view;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void photoCardGridAndZoomableView() {
        RecPhotoViewActivity view = openLatest();
        StandIns.screenshot(grid, "photo_grid");
        TouchImageView image = view.findViewById(R.id.chakantu);
        // Equal widths show that the zoomable view displays the fetched bitmap and not a
        // placeholder.
        StandIns.await(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == view.returnedBitmap.getWidth(), 30000);
        StandIns.screenshot(view, "photo_view");
    }

    @Test
    public void savePhotoToPhone() throws Exception {
        RecPhotoViewActivity view = openLatest();
        hubControl.pause().stop(); // behind the photo screens
        view.findViewById(R.id.iv_imgdown).performClick();
        // PHOTO_DIR is joined to the name with no separator, so it must end with one.
        File saved = new File(AppConstants.PHOTO_DIR + LATEST);
        StandIns.await(() -> app.getString(R.string.store_success).equals(ShadowToast.getTextOfLatestToast()), 30000);
        try (InputStream in = new FileInputStream(saved)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved file begins as a JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // Any broadcast with the action pictureChange satisfies this; its extras are not checked.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "pictureChange".equals(i.getAction())));
        // back on the hub's photo page, which counts the phone's saved photos
        hubControl.restart().resume();
        // The count is 1 because setUp emptied PHOTO_DIR and this test saved exactly one photo.
        StandIns.await(() -> ("1" + app.getString(R.string.photo_unit)).equals(text(hub, R.id.collect_size)), 30000);
    }

    @Test
    public void deletePhotoOnCamera() {
        RecPhotoViewActivity view = openLatest();
        view.findViewById(R.id.iv_imgdel).performClick();
        answer(app.getString(R.string.delete_pic_content), app.getString(R.string.conform));
        StandIns.await(view::isFinishing, 30000);
        assertEquals(app.getString(R.string.delete_sucess), ShadowToast.getTextOfLatestToast());
        // The delete reaches the camera as a GET on the photo's path with del=1, logged under
        // camera.
        assertTrue(StandIns.requests().contains("camera GET /CARDV/PHOTO/" + LATEST + "?del=1"));
        assertFalse(new File(card, "CARDV/PHOTO/" + LATEST).exists());

        // back on the grid, then on the hub's photo page: the photo is gone from both
        shadowOf(grid).receiveResult(openView.intent, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
        // With the view's result delivered as the reply to openView, the grid must hold 2 of its 3
        // photos.
        assertEquals(2, grid.adapter.getCount());
        // The grid's result in turn goes to the hub as the reply to openGrid, and its photo count
        // falls from 3 to 2.
        shadowOf(hub).receiveResult(openGrid.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertEquals("2" + app.getString(R.string.photo_unit), text(hub, R.id.photo_count));
    }
}
