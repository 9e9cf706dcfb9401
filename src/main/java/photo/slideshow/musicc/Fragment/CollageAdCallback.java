/*
 * Handles the shared preloaded interstitial's events on the collage path. Showing the ad empties
 * HelperResizer.interstitialAd. Dismissal and failure to show both lower MyApplication.needToShow,
 * start a new preload and open SelectCollageActivity.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.SelectCollageActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Callback for the shared preloaded ad; both dismissal and show failure open SelectCollageActivity
 * with no extras.
 */
class CollageAdCallback extends FullScreenContentCallback {
    /**
     * The fragment that owns the ad flow; it supplies the context and starts the collage picker.
     */
    final VideoEditFragment  fragment;

    CollageAdCallback(VideoEditFragment  videoEditFragment) {
        this.fragment = videoEditFragment;
    }

    /**
     * Has the same signature as the FullScreenContentCallback method, so it overrides it even
     * without the annotation.
     */
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), SelectCollageActivity.class));
    }

    public void onAdShowedFullScreenContent() {
        // Clears the shared reference once shown so the spent ad is not reused.
        HelperResizer.interstitialAd = null;
    }

    public void onAdDismissedFullScreenContent() {
        // Both exit paths clear the flag, start a new load and then open the collage picker.
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        // Needs the fragment still attached, since getContext() builds the intent.
        this.fragment.startActivity(new Intent(this.fragment.getContext(), SelectCollageActivity.class));
    }
}
