// Stand-in for mobile-ffmpeg: return codes, the log callback and the last command's output of the ffmpeg program.
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {
    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    static volatile LogCallback logCallback;
    static volatile String lastCommandOutput = "";

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    /** ffmpeg runs as its own process here, so the app's signal handling is never touched: nothing to do. */
    public static void ignoreSignal(Signal signal) {
    }

    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, TAG, lastCommandOutput);
    }
}
