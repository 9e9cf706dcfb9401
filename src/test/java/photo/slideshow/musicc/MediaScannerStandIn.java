/*
 * Replaces MediaScannerConnection.scanFile under Robolectric. It scans nothing and answers each
 * path with a content Uri built from MediaStoreStandIn.id, so the Uri's id matches the _id the
 * store gives the same file.
 */
package photo.slideshow.musicc;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Test stand-in for the device's media scanner: the media store stand-in lists the files on storage by itself,
 * so a scan only has to answer, as the device does, on a thread of its own with the file's content Uri.
 */
@Implements(MediaScannerConnection.class)
public class MediaScannerStandIn {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        // Without a callback or paths there is nothing to report.
        if (callback == null || paths == null) {
            return;
        }
        // One thread serves all paths: callbacks arrive in path order, but off the caller's
        // thread, so they may not have run yet when scanFile returns.
        new Thread(() -> {
            for (String path : paths) {
                callback.onScanCompleted(path, Uri.parse("content://media/external/file/" + MediaStoreStandIn.id(new File(path))));
            }
        }).start();
    }
}
