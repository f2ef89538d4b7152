package com.teltelix.cardv.adapter;

import android.view.View;

import com.huichewang.carcam.R;
import com.teltelix.cardv.entity.Video;
import com.teltelix.cardv.view.CustomerDialog;

/**
 * Runs when the user agrees to stop the running download.
 */
class ConfirmDownloadListener
    implements View.OnClickListener
{

    final VideoClickListener parent;
    private final Video clicked;
    private final Video partner;

    ConfirmDownloadListener(VideoClickListener videoclicklistener, Video video, Video partner)
    {
        parent = videoclicklistener;
        clicked = video;
        this.partner = partner;
    }

    @Override
    public void onClick(View v)
    {
        // The cancel comes first, and the current video is read afterwards to decide what follows.
        parent.adapter.downloadService.cancelDownload();
        Video currentVideo = parent.adapter.downloadService.getCurrentVideo();
        // Takes the name before the first dot, so "CLIP01V.MOV" gives "CLIP01V". When its last
        // letter is not V, selectedName is reset to the clicked name. A download that ended before
        // the confirm leaves no current video, and selectedName stays as it was.
        if(currentVideo != null)
        {
            String[] sp = currentVideo.getName().split("\\.");
            String downloadName = sp[0];
            String downloadNamePre = downloadName.substring(downloadName.length() - 1);
            if(!downloadNamePre.equals("V"))
                parent.adapter.selectedName = clicked.getName();
        }
        // When the cancelled download is the selected file, stopping it is the whole effect and
        // the pending video is cleared. Otherwise, with a partner, the play choice is offered
        // again; without one, the clicked video waits and starts once the cancel frees the slot.
        if(currentVideo != null && parent.adapter.selectedName.equals(currentVideo.getName()))
            parent.adapter.clearPendingVideo();
        else
        {
            if(partner != null)
            {
                (new CustomerDialog(parent.adapter.activity)).builder().setTitle(parent.adapter.activity.getString(R.string.tip)).setMessage(parent.adapter.activity.getString(R.string.select_video)).setCancelable(true).setPositiveButton(parent.adapter.activity.getString(R.string.gaoqing_video), new PlayVideoListener(this, clicked)).setNegativeButton(parent.adapter.activity.getString(R.string.liuchang_video), new PlayPairListener(this, partner, clicked)).show();
            } else
            {
                parent.adapter.pendingVideo = clicked;
            }
        }
    }
}
