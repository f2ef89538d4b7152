/*
 * Mixes an extra audio track into a video on a background thread while a progress dialog is shown,
 * writing the result to a mixVideo file with the source video's extension in a temp directory of
 * the app folder. The work passes ffmpeg command strings to the transcoder's a method: split the
 * video into silent video and its own audio, blend that audio with the new track when it exists,
 * then mux video and audio cut to the video's whole-second duration. Later steps check that their
 * input files are non-empty. onPreExecute opens the dialog and onMixComplete closes it, so
 * overrides of onMixComplete must keep that dismiss.
 */
package com.teltelix.cardv.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;

import com.huichewang.carcam.R;
import com.leixiaohua1020.sffmpegandroidtranscoder.MainActivity;
import com.teltelix.cardv.application.CarDvApplication;

import java.io.File;

public class MixAudioTask extends AsyncTask<Void, Void, Void> {

    private MainActivity transcoder;
    private ProgressDialog progressDialog;
    private Activity activity;
    private String videoPath;
    private String audioPath;
    private int durationSeconds = 0;
    private String outputPath;

    private static final String TAG = "MixAudioTask";

    public MixAudioTask(Activity activity, String video, String audio){
        super();
        Log.i(TAG, "video = " + video + "audio =" + audio);
        this.videoPath = video;
        this.audioPath = audio;
        this.activity = activity;
        transcoder = new MainActivity();
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate dialog on the calling activity; it stays until onMixComplete dismisses it.
        progressDialog = ProgressDialog.show(this.activity,
                CarDvApplication.instance.getResources().getString(R.string.wait_along),
                CarDvApplication.instance.getResources().getString(R.string.is_mix),
                true);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        mixAudioVideo();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onMixComplete(aVoid);
    }

    /**
     * Runs on the main thread after the background work and relies on onPreExecute having set
     * progressDialog.
     */
    protected void onMixComplete(Void aVoid) {
        progressDialog.dismiss();
        super.onPostExecute(aVoid);
    }

    private void mixAudioVideo(){

        if (videoPath != null) {
            //---get the duration of the video file using MediaMetaDataRetriever
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);

            // Duration metadata is in milliseconds and integer division truncates, e.g. 12750 ms
            // gives 12 seconds; a clip under one second gives 0, which later skips mixing.
            durationSeconds = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        }

        // Extension of the source video, reused for the silent video and the final output names.
        String videoExtension = AppUtils.getFileExtension(this.videoPath);

        // Nothing is produced, and outputPath stays null, when the duration is zero or no audio
        // path was given.
        if(durationSeconds > 0 && audioPath != null){
            //---get the file paths for the resources---
            String dir = AppConstants.APP_DIR + "temp/";
            File tempFile = new File(dir);
            if(!tempFile.exists()){
                tempFile.mkdirs();
            }

            // Clears leftovers from earlier runs so the non-empty checks below never see stale
            // files.
            if(tempFile.listFiles().length > 0){
                File[] files = tempFile.listFiles();
                for(File file : files){
                    file.delete();
                }
            }

            // Fixed names mean only one mix can use the temp directory at a time.
            String videoWithoutAudio = dir + "noAudio" + videoExtension;
            String audioWithoutVideo = dir + "noVideo.wma";
            String mixAudio = dir + "mixAudio.mp4";
            String realMixAudio = dir + "aacMixAudio.wma";

            outputPath = dir + "mixVideo" + videoExtension;

            //---start demuxing the video file to video and audio files---
            //将视频中的画面（不含音频）分离出来；
            String demuxAudio = "ffmpeg -i " + videoPath + " -vcodec copy -an " + videoWithoutAudio;
            // Runs the command built above: -an drops the audio and -vcodec copy keeps video
            // frames without re-encoding.
            transcoder.a(demuxAudio);
            //将视频中的音频分离出来；
            String demuxVideo = "ffmpeg -i " + videoPath + " -acodec copy -vn " + audioWithoutVideo;
            // -vn drops video and -acodec copy extracts the original audio unchanged; an empty
            // result means the recording had no sound.
            transcoder.a(demuxVideo);

            if(isNonEmptyFile(audioWithoutVideo)){
                //如果分出来的原视频有音频部分，那么就将原音频与准备合成的音频相混合；

                //---start mixing the two audio files---
                String mixCmd = "ffmpeg -i " + audioWithoutVideo  + " -i " + audioPath + " -filter_complex amix=inputs=2:duration=first:dropout_transition=2 " + mixAudio;
                // amix blends both inputs, duration=first ends at the original audio's length, and
                // dropout_transition=2 renormalizes volume over two seconds when an input ends.
                transcoder.a(mixCmd);

                if(isNonEmptyFile(mixAudio)){
                    //如果混合的音频成功，将mp4音频（格式）转换为WMA;
                    //---extract the mixed audio for remuxing later---
                    String cmdAudioExtract = "ffmpeg -i " + mixAudio + " -acodec copy -vn " + realMixAudio;
                    // Copies only the audio stream of the mixed file into realMixAudio, which
                    // muxStreams then reads; if mixing failed, that file stays absent and
                    // muxStreams does nothing.
                    transcoder.a(cmdAudioExtract);
                }
                //---start remuxing the mixed audio and video files---
                muxStreams(videoWithoutAudio, realMixAudio);

            }else{
                //如果录制原视频时无音频，那么直接将准备合成的音频与视频合成；
                muxStreams(videoWithoutAudio, audioPath);

            }

        }
    }

    /**
     * Combines a video-only and an audio-only file into outputPath, skipping silently if either is
     * missing or empty.
     */
    private void muxStreams(String videoStream, String audioStream){
        if(isNonEmptyFile(videoStream) && isNonEmptyFile(audioStream)){
            // -ss 0 -t sit before the audio input, so they trim the audio to the video's length,
            // e.g. 12 seconds; both streams are copied without re-encoding.
            String muxing = "ffmpeg -ss 0 -t " + durationSeconds + " -i " + audioStream + " -i " + videoStream +" -vcodec copy -acodec copy " + outputPath;
            transcoder.a(muxing);
        }
    }

    private boolean isNonEmptyFile(String path){
        File file = new File(path);
        // A missing file also reports length 0, so absent and empty files are treated alike.
        return file.length() > 0;
    }
}
