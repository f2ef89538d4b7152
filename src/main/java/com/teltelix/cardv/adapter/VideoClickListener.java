/*
 * Handles a tap on a video thumbnail, reading the Video that getView stores in its tag. In mode 1
 * it passes the position to the adapter's select listener. Otherwise it records the chosen name
 * and looks for a partner. When a download service is set, it either offers to stop the running
 * download through ConfirmDownloadListener or offers the play choices.
 */
package com.teltelix.cardv.adapter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.huichewang.carcam.R;
import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.service.DownloadFileService;
import com.teltelix.cardv.view.CustomerDialog;

class VideoClickListener
    implements View.OnClickListener
{

    final VideoGridAdapter adapter;

    VideoClickListener(VideoGridAdapter videogridadapter)
    {
        adapter = videogridadapter;
    }

    @Override
    public void onClick(View v)
    {
        Video clicked = (Video)v.getTag();
        Log.d("Ines", "onClick itemPos=" + clicked.getPosition());
        // Mode 1 selects; any other mode plays.
        if(adapter.mode == 1)
        {
            if(adapter.selectListener != null)
                adapter.selectListener.onSelect(clicked.getPosition());
        } else
        {
            adapter.selectedName = clicked.getName();
            // findVideoByName matches on a substring with .MOV removed, so if videos holds the
            // tapped video it can match itself; selectedName then keeps the same name.
            Video partner = adapter.findVideoByName(adapter.selectedName);
            if(partner != null)
                adapter.selectedName = partner.getName();
            if(adapter.downloadService != null)
            {
                Log.d("RecVideoGridAdapter", "OnClickListener add and start download");
                // canStart false is the adapter's downloading test. Confirming hands off to
                // ConfirmDownloadListener, which cancels the download first.
                if(!DownloadFileService.canStart)
                {
                    (new CustomerDialog(adapter.activity)).builder().setTitle(adapter.activity.getString(R.string.tip)).setMessage(adapter.activity.getString(R.string.stop_other_download_file)).setCancelable(true).setPositiveButton(adapter.activity.getString(R.string.conform), new ConfirmDownloadListener(this, clicked, partner)).setNegativeButton(adapter.activity.getString(R.string.cancel), null).show();
                } else
                {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(adapter.activity);
                    // The setting defaults to true. Here it only picks the positive button's
                    // label; playVideo reads it again to choose between downloading and streaming.
                    boolean bgplay = sp.getBoolean("download_big_file", true);
                    String title = adapter.activity.getString(R.string.gaoqing_video);
                    if(!bgplay)
                    {
                        title = adapter.activity.getString(R.string.gplay_video);
                    }
                    // With no partner the video plays at once, with no dialog.
                    if(partner != null)
                    {
                        (new CustomerDialog(adapter.activity)).builder().setTitle(adapter.activity.getString(R.string.tip)).setMessage(adapter.activity.getString(R.string.select_video)).setCancelable(true).setPositiveButton(title, new PlayPrimaryListener(this, clicked)).setNegativeButton(adapter.activity.getString(R.string.liuchang_video), new PlayBothListener(this, partner, clicked)).show();
                    } else
                    {
                        adapter.playVideo(clicked, null);
                    }
                }
            }
        }
    }
}
