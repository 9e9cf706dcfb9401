// Stand-in for mobile-ffmpeg: receives each output line of ffmpeg.
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}
