/*
 * Passes the media scanner's completion callback, which may arrive off the main thread, to the UI
 * thread, where ScanRunnable chooses between showing an interstitial and opening saved videos.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final VideoCollageActivity activity;

    ScanCompletedListener(VideoCollageActivity videoCollageActivity) {
        this.activity = videoCollageActivity;
    }

    public void onScanCompleted(String str, Uri uri) {
        this.activity.runOnUiThread(new ScanRunnable(this));
    }
}
