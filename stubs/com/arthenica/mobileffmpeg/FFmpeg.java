// Stand-in for mobile-ffmpeg: runs the ffmpeg program on PATH with the same arguments.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong nextExecutionId = new AtomicLong(1);

    /** Runs ffmpeg synchronously and returns its exit code. */
    public static int execute(String[] arguments) {
        return run(arguments);
    }

    /** Runs ffmpeg on a background thread; the callback gets the exit code on the main thread. */
    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        final long executionId = nextExecutionId.getAndIncrement();
        new Thread(() -> {
            int returnCode = run(arguments);
            new Handler(Looper.getMainLooper()).post(() -> callback.apply(executionId, returnCode));
        }).start();
        return executionId;
    }

    private static int run(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        for (String argument : arguments) {
            command.add(argument);
        }
        StringBuilder output = new StringBuilder();
        int returnCode;
        Process process = null;
        try {
            process = new ProcessBuilder(command)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .redirectErrorStream(true)
                    .start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                LogCallback callback = Config.logCallback;
                if (callback != null) {
                    callback.apply(new LogMessage(line));
                }
            }
            returnCode = process.waitFor();
        } catch (IOException e) {
            output.append(e).append('\n');
            // A run that cannot start, as when no ffmpeg is on PATH, gives 1 and the exception
            // text as output; the library runs ffmpeg in-process instead.
            returnCode = 1;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            returnCode = Config.RETURN_CODE_CANCEL;
        }
        Config.lastCommandOutput = output.toString();
        return returnCode;
    }
}
