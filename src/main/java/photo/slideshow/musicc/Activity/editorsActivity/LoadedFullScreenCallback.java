/*
 * Ends the on-demand interstitial flow that InterstitialLoadListener starts, and reaches the
 * collage activity through the listener, ScanRunnable and ScanCompletedListener chain. Whether the
 * ad closes normally or fails to present, it clears MyApplication.needToShow, which the listener
 * set just before show(). It then requests another interstitial from HelperResizer, opens
 * SavedVideosActivity with fragment position 10, clears Constant's list and finishes the collage
 * screen.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.utils.Constant;

class LoadedFullScreenCallback extends FullScreenContentCallback {
    final InterstitialLoadListener loadListener;

    LoadedFullScreenCallback(InterstitialLoadListener interstitialLoadListener) {
        super();
        this.loadListener = interstitialLoadListener;
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.loadListener.runnable.listener.activity.getApplicationContext());
        Intent savedVideos = new Intent(this.loadListener.runnable.listener.activity.context, SavedVideosActivity.class);
        savedVideos.putExtra(Constant.getFragmentPosition, 10);
        this.loadListener.runnable.listener.activity.startActivity(savedVideos);
        Constant.clearList();
        this.loadListener.runnable.listener.activity.finish();
    }

    /**
     * Nothing happens on display; unlike SavedVideosFullScreenCallback, this does not clear
     * HelperResizer.interstitialAd, because the ad shown here came from a fresh
     * InterstitialAd.load rather than from that cache.
     */
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.loadListener.runnable.listener.activity.getApplicationContext());
        Intent savedVideos = new Intent(this.loadListener.runnable.listener.activity.context, SavedVideosActivity.class);
        savedVideos.putExtra(Constant.getFragmentPosition, 10);
        this.loadListener.runnable.listener.activity.startActivity(savedVideos);
        Constant.clearList();
        this.loadListener.runnable.listener.activity.finish();
    }
}
