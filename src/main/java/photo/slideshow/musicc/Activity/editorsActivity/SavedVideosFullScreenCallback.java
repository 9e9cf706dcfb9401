/*
 * Follows the cached interstitial that ScanRunnable shows from HelperResizer.interstitialAd. Once
 * the ad appears the cache is emptied. When the ad is dismissed or cannot be presented,
 * MyApplication.needToShow is reset, another interstitial is requested, SavedVideosActivity opens
 * with fragment position 10, Constant's list is cleared and the collage activity finishes.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.utils.Constant;

class SavedVideosFullScreenCallback extends FullScreenContentCallback {
    final ScanRunnable runnable;

    SavedVideosFullScreenCallback(ScanRunnable scanRunnable) {
        super();
        this.runnable = scanRunnable;
    }

    public void onAdShowedFullScreenContent() {
        // Emptying the cache here means a later ScanRunnable run finds null and takes the
        // load-on-demand or direct route instead of showing an ad that has already been shown.
        HelperResizer.interstitialAd = null;
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.runnable.listener.activity.getApplicationContext());
        Intent savedVideos = new Intent(this.runnable.listener.activity.context, SavedVideosActivity.class);
        savedVideos.putExtra(Constant.getFragmentPosition, 10);
        this.runnable.listener.activity.startActivity(savedVideos);
        Constant.clearList();
        this.runnable.listener.activity.finish();
    }

    public void onAdDismissedFullScreenContent() {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.runnable.listener.activity.getApplicationContext());
        Intent savedVideos = new Intent(this.runnable.listener.activity.context, SavedVideosActivity.class);
        savedVideos.putExtra(Constant.getFragmentPosition, 10);
        this.runnable.listener.activity.startActivity(savedVideos);
        Constant.clearList();
        this.runnable.listener.activity.finish();
    }
}
