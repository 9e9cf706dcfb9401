// Stand-in for mobile-ffmpeg: callback of an asynchronous ffmpeg run.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
