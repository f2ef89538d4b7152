/*
 * AsyncTask that cuts a time range from a video into CLIP_VIDEO_DIR, showing an indeterminate
 * progress dialog while it works, then reports 1 or 0 to a TrimListener. onPreExecute shows the
 * dialog on the UI thread and doInBackground runs trim on a worker thread. onPostExecute then
 * dismisses the dialog and reads the clipped flag that trim wrote. trim passes the start second
 * and length to the transcoder's cutVideo. cutToMov instead uses mp4parser to snap the start to a
 * key frame and crop each track by sample index. setCustomName and setListener must be called
 * before execute so the background and post steps see them.
 */
package com.teltelix.cardv.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.coremedia.iso.boxes.TimeToSampleBox;
import com.huichewang.carcam.R;
import com.leixiaohua1020.sffmpegandroidtranscoder.MainActivity;
import com.teltelix.cardv.application.CarDvApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class VideoTrimmer extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "TrimmVideo";

    private Context context;
    private String sourcePath;
    /**
     * Stored as doubles so cutToMov can replace startTime with a key-frame time in seconds; trim
     * casts it back to int.
     */
    private double startTime;
    private double endTime;
    /**
     * Computed once in the constructor, so it does not follow cutToMov's change to startTime;
     * cutToMov works from endTime instead. Example: 10 and 25 give 15.
     */
    private int duration;
    private ProgressDialog progressDialog;
    private TrimListener listener;
    private MainActivity transcoder;
    /**
     * When null, the output name comes from the query part of sourcePath.
     */
    private String customName;
    // Set once the cut has written its output file.
    private boolean clipped;

    public String getCustomName() {
        return customName;
    }

    public VideoTrimmer(Context context, String sourcePath, int startTime, int endTime) {
        this.sourcePath = sourcePath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = endTime - startTime;
        this.context = context;
        this.transcoder = new MainActivity();
    }

    public TrimListener getListener() {
        return listener;
    }

    public void setCustomName(final String customName) {
        this.customName = customName;
    }

    public void setListener(TrimListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // The final true makes the dialog indeterminate, since no progress is reported during the
        // cut.
        progressDialog = ProgressDialog.show(context, CarDvApplication.instance.getResources().getString(R.string.wait_along),
                CarDvApplication.instance.getResources().getString(R.string.is_clip), true);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        trim();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // This runs on the UI thread after doInBackground finishes, so it sees the clipped value
        // trim wrote.
        progressDialog.dismiss();
        if (listener != null) {
            // Reports 1 when the output file exists after cutVideo, and 0 otherwise, including
            // when cutVideo threw.
            listener.onResult(clipped ? 1 : 0);
        }
        super.onPostExecute(result);
    }

    private void trim() {
        String cutFileName;
        if (customName != null) {
            cutFileName = customName;
        } else {
            Uri uri = Uri.parse(sourcePath);
            // A source ending in "?clip01" yields "clip01". With no query this is null, and the
            // concatenation below then produces the text "null".
            cutFileName = uri.getQuery();
        }
        File file = new File(AppConstants.CLIP_VIDEO_DIR);
        file.mkdirs();
        // The extension follows the source, not the output format. Example: a source not ending in
        // "mp4" gives CLIP_VIDEO_DIR + "clip01.MOV".
        String saveUrl = AppConstants.CLIP_VIDEO_DIR + cutFileName + AppUtils.getFileExtension(sourcePath);
        long tempTime = System.currentTimeMillis();
        try {
            Log.i("TrimmVideo", "startTime = " + startTime + "end time = " + endTime);
            // The start is truncated to whole seconds. An exception is logged and clipped stays
            // false.
            transcoder.cutVideo(sourcePath, saveUrl, (int) startTime, duration);
            // Success is judged only by whether a file exists at saveUrl afterwards.
            clipped = new File(saveUrl).exists();
            long elapsed = (System.currentTimeMillis() - tempTime);
            Log.i("TrimmVideo", "duration = " + elapsed + "");
        } catch (Exception e) {
            Log.e(TAG, "cut failed", e);
        }
    }

    private void cutToMov() {

        try {
            File origVideo = new File(sourcePath);
            FileInputStream mediaStream = new FileInputStream(origVideo);
            FileChannel mediaChannel = mediaStream.getChannel();

            com.googlecode.mp4parser.authoring.Movie movie = com.googlecode.mp4parser.authoring.container.mp4.MovieCreator.build(mediaChannel);
            List<com.googlecode.mp4parser.authoring.Track> videoTracks = movie.getTracks();

            List<com.googlecode.mp4parser.authoring.Track> finalVideoTracks = new LinkedList<com.googlecode.mp4parser.authoring.Track>();

            // The movie's track list is emptied and refilled below with cropped copies, while
            // videoTracks still holds the originals.
            movie.setTracks(finalVideoTracks);
            boolean timeCorrected = false;

            // Here we try to find a track that has sync samples.
            // Since we can only start decoding at such a sample
            // we check which track does have the sync sample
            // metadata. Its sync samples are used to correct the start time.
            for (com.googlecode.mp4parser.authoring.Track track : videoTracks) {
                // Only the first track with sync samples moves startTime; later tracks with sync
                // tables do not change it.
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    if (!timeCorrected) {
                        startTime = correctTimeToNearestKeyFrame(track, startTime);
                        timeCorrected = true;
                    }
                }
            }
            for (com.googlecode.mp4parser.authoring.Track track : videoTracks) {
                // Each decoding-time entry covers count samples of equal delta, and a sample lasts
                // delta / timescale seconds. Example: delta 3000 at timescale 90000 is 1/30 s.
                long currentSample = 0;
                double currentTime = 0;
                long startSample = -1;
                long endSample = -1;
                for (int i = 0; i < track.getDecodingTimeEntries().size(); i++) {
                    TimeToSampleBox.Entry entry = track.getDecodingTimeEntries().get(i);
                    for (int j = 0; j < entry.getCount(); j++) {

                        // startSample ends as the last sample at or before startTime, and
                        // endSample as the last sample after startTime and at or before endTime.
                        // Example at 1/30 s per sample, ignoring rounding: start 2.0 and end 3.0
                        // give startSample 60 and endSample 90.
                        if (currentTime <= startTime) {
                            // current sample is still before the new starttime
                            startSample = currentSample;
                        } else {
                            if (!(currentTime <= endTime)) {
                                // current sample is after end time. no need to process
                                // futher
                                break;
                            }
                            // current sample is after the new start time and still before the new endtime
                            endSample = currentSample;
                        }
                        currentTime += (double) entry.getDelta() / (double) track
                                .getTrackMetaData().getTimescale();
                        currentSample++;
                    }
                }
                // Each track is cropped by its own sample indices, because tracks with different
                // timescales map the same seconds to different samples.
                movie.addTrack(new com.googlecode.mp4parser.authoring.tracks.CroppedTrack(track, startSample, endSample));
            }
            // DefaultMp4Builder assembles the container from the cropped tracks, and getBox below
            // writes it to the output channel.
            com.coremedia.iso.IsoFile out = new com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder().build(movie);

            File dir = new File(AppConstants.CLIP_VIDEO_DIR);
            dir.mkdirs();

            String cutFileName;
            if (customName != null) {
                cutFileName = customName;
            } else {
                Uri uri = Uri.parse(sourcePath);
                cutFileName = uri.getQuery();
            }

            // This output always gets ".MOV", whatever the source's extension, unlike trim.
            File userVideo = new File(dir, cutFileName + ".MOV");
            FileOutputStream fileOutputStream = new FileOutputStream(userVideo);
            FileChannel fileChannel = fileOutputStream.getChannel();

            out.getBox(fileChannel);
            fileChannel.close();
            fileOutputStream.close();
            mediaStream.close();
            mediaChannel.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sync sample numbers are 1-based, hence currentSample + 1. The search relies on the sync
     * table being sorted ascending, as the MP4 format requires, and the found index places each
     * time at the matching position. Example: sync samples 1, 31 and 61 at 1/30 s have times 0.0,
     * 1.0 and 2.0. A cutHere of 1.0 or 1.5 returns 2.0, and 2.5 returns 2.0 as the last entry. The
     * only caller passes tracks with at least one sync sample, so the final index is valid.
     */
    private double correctTimeToNearestKeyFrame(com.googlecode.mp4parser.authoring.Track track, double cutHere) {
        double[] timeOfSyncSamples = new double[track.getSyncSamples().length];
        long currentSample = 0;
        double currentTime = 0;
        for (int i = 0; i < track.getDecodingTimeEntries().size(); i++) {
            TimeToSampleBox.Entry entry = track.getDecodingTimeEntries().get(i);
            for (int j = 0; j < entry.getCount(); j++) {
                if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
                    timeOfSyncSamples[Arrays.binarySearch(track.getSyncSamples(), currentSample + 1)] = currentTime;
                }
                currentTime += (double) entry.getDelta()
                        / (double) track.getTrackMetaData().getTimescale();
                currentSample++;

            }
        }
        // first sync sample after the cut time, else the last one
        for (double timeOfSyncSample : timeOfSyncSamples) {
            if (timeOfSyncSample > cutHere) {
                return timeOfSyncSample;
            }
        }
        return timeOfSyncSamples[timeOfSyncSamples.length - 1];
    }

    /**
     * Called in onPostExecute on the UI thread with 1 for a written clip and 0 otherwise.
     */
    public interface TrimListener {

        void onResult(int result);
    }

}
