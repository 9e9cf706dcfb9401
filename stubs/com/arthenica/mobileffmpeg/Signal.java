// Stand-in for mobile-ffmpeg: a signal the library could leave unhandled.
package com.arthenica.mobileffmpeg;

public enum Signal {
    /**
     * The library's enum also has SIGINT, SIGQUIT, SIGPIPE and SIGTERM.
     */
    SIGXCPU
}
