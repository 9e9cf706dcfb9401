/*
 * Listens to the shared interstitial in HelperResizer.interstitialAd when it is shown before the
 * GIF flow. The shared field is nulled as soon as the ad displays. The exit that follows,
 * dismissal or show failure, lowers MyApplication.needToShow and calls
 * HelperResizer.loadInterstitial to fill the field again before navigating.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Full-screen callback for an already loaded shared ad; both dismissal and show failure open
 * GalleryVideosActivity with doThis "vGif".
 */
class GifAdCallback extends FullScreenContentCallback {
    /**
     * Provides the activity and context used on exit, so it has to be attached when the ad closes
     * or fails.
     */
    final VideoEditFragment  fragment;

    GifAdCallback(VideoEditFragment  videoEditFragment) {
        this.fragment = videoEditFragment;
    }

    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        MyApplication.needToShow = false;
        // The application context lets the new load outlive this fragment's activity.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vGif"));
    }

    public void onAdShowedFullScreenContent() {
        // Drops the shared reference once shown, so the same ad object is not shown twice.
        HelperResizer.interstitialAd = null;
    }

    public void onAdDismissedFullScreenContent() {
        // Both exit paths clear the flag, reload the shared ad and move on to the GIF flow.
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vGif"));
    }
}
