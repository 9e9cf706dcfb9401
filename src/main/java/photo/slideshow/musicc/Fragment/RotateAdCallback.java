/*
 * Ends the rotate action for the shared interstitial in HelperResizer.interstitialAd. Display
 * clears that reference. Show failure and dismissal both clear MyApplication.needToShow, ask
 * HelperResizer for a new interstitial with the application context, and open
 * GalleryVideosActivity with "doThis" set to "vRotate". The fragment field is the only state.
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
 * Callback for the shared preloaded ad; both dismissal and show failure open GalleryVideosActivity
 * with doThis "vRotate".
 */
class RotateAdCallback extends FullScreenContentCallback {
    /**
     * Supplies the activity, the context and startActivity for both exits.
     */
    final VideoEditFragment  fragment;

    RotateAdCallback(VideoEditFragment  videoEditFragment) {
        this.fragment = videoEditFragment;
    }

    /**
     * Leaves HelperResizer.interstitialAd unchanged; only onAdShowedFullScreenContent below clears
     * it.
     */
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vRotate"));
    }

    public void onAdShowedFullScreenContent() {
        // Clears the shared reference after display so the spent ad is not reused.
        HelperResizer.interstitialAd = null;
    }

    public void onAdDismissedFullScreenContent() {
        // Both exit paths clear the flag, reload the shared ad and go on to the rotate flow.
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vRotate"));
    }
}
