// Stand-in for the ffmpeg transcoder library com.leixiaohua1020.sffmpegandroidtranscoder.MainActivity
// (ffmpeg built into the app through JNI). This one hands the work on to the ffmpeg program of the
// machine (Debian's ffmpeg package) and waits for it to finish.
package com.leixiaohua1020.sffmpegandroidtranscoder;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity {
    private static final String TAG = "ffmpeg";

    /**
     * Runs an ffmpeg command line ("ffmpeg -i in ... out"). Arguments are split at spaces; a part
     * in double quotes is one argument, without the quotes.
     */
    public void a(String commandLine) {
        List<String> args = new ArrayList<String>();
        StringBuilder arg = null;
        boolean quoted = false;
        for (char c : commandLine.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                if (arg == null) {
                    arg = new StringBuilder();
                }
            } else if (c == ' ' && !quoted) {
                if (arg != null) {
                    args.add(arg.toString());
                    arg = null;
                }
            } else {
                if (arg == null) {
                    arg = new StringBuilder();
                }
                arg.append(c);
            }
        }
        if (arg != null) {
            args.add(arg.toString());
        }
        run(args);
    }

    /** Writes the given seconds of src from startSecond on to dst, re-encoded so it has that length. */
    public void cutVideo(String src, String dst, int startSecond, int seconds) {
        run(Arrays.asList("ffmpeg", "-y", "-ss", String.valueOf(startSecond), "-i", src,
                "-t", String.valueOf(seconds), dst));
    }

    private static void run(List<String> args) {
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            process.getOutputStream().close();
            int exit = process.waitFor();
            if (exit != 0) {
                Log.w(TAG, "exit " + exit + ": " + args);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot run " + args, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
