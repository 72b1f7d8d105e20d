// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg), which no registry serves: the arguments
// are handed on to the machine's ffmpeg in the background, and its exit code goes to the callback
// on the main thread. Only the members that the app calls.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong executions = new AtomicLong(3000);

    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long executionId = executions.incrementAndGet();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int returnCode;
            try {
                List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-nostdin"));
                command.addAll(Arrays.asList(arguments));
                Process process = new ProcessBuilder(command).redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                returnCode = process.waitFor();
            } catch (Exception e) {
                Log.e("mobile-ffmpeg", e.toString());
                returnCode = 1;
            }
            int code = returnCode;
            main.post(() -> callback.apply(executionId, code));
        }).start();
        return executionId;
    }
}
