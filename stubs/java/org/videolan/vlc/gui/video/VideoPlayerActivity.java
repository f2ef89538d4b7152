// Stand-in for VLC for Android's player screen, org.videolan.vlc.gui.video.VideoPlayerActivity.
// It decodes nothing: it shows the location it was asked to play and whether it is playing or
// paused. While it plays the camera's stream (a location on AppConstants.DEVICE_HOST) it offers
// "Files" and "Settings", which open the hub (MainSlidingActivity) on that tab; while it plays a
// local file (file://) it offers "Clip", which opens the clip screen on that file.
package org.videolan.vlc.gui.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.fragment.LeftSlidingMenuFragment;
import com.teltelix.cardv.utils.AppConstants;

public class VideoPlayerActivity extends Activity {
    public static final String EXTRA_LOCATION = "itemLocation";
    public static final String EXTRA_TITLE = "itemTitle";
    public static final String EXTRA_POSITION = "itemPosition";
    public static final String EXTRA_DONT_PARSE = "dontParse";

    private String location;
    private TextView stateView;

    public static void start(Context context, String location) {
        context.startActivity(new Intent(context, VideoPlayerActivity.class).putExtra(EXTRA_LOCATION, location));
    }

    public static void start(Context context, String location, String title, int position, Boolean dontParse) {
        context.startActivity(new Intent(context, VideoPlayerActivity.class)
                .putExtra(EXTRA_LOCATION, location)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_DONT_PARSE, dontParse.booleanValue()));
    }

    /** video: the full-size recording behind a little (preview) video; this stand-in plays only location. */
    public static void start(Context context, String location, String title, int position, Boolean dontParse, Video video) {
        start(context, location, title, position, dontParse);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        location = getIntent().getStringExtra(EXTRA_LOCATION);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            addText(layout, title);
        }
        addText(layout, location);
        stateView = addText(layout, "Playing");
        if (AppConstants.DEVICE_HOST.equals(Uri.parse(location).getHost())) {
            addButton(layout, "Files", hubIntent(LeftSlidingMenuFragment.TAB_RES), false);
            addButton(layout, "Settings", hubIntent(LeftSlidingMenuFragment.TAB_SETTINGS), false);
        } else if (location.startsWith("file://")) {
            // The clip screen opens the player again on its way back.
            Intent clip = new Intent().setClassName(this, "com.teltelix.cardv.activity.ClipVideoActivity")
                    .putExtra("filePath", location);
            addButton(layout, "Clip", clip, true);
        }
        setContentView(layout);
    }

    public void pauseLiving() {
        stateView.setText("Paused");
    }

    private Intent hubIntent(int tab) {
        return new Intent().setClassName(this, "com.teltelix.cardv.activity.MainSlidingActivity")
                .putExtra("fragment", tab);
    }

    private TextView addText(LinearLayout layout, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        layout.addView(view);
        return view;
    }

    private void addButton(LinearLayout layout, String text, final Intent intent, final boolean finish) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
                if (finish) {
                    finish();
                }
            }
        });
        layout.addView(button);
    }
}
