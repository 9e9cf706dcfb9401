/*
 * Handles the shared preloaded interstitial's full-screen events on the "vBW" path. Once the ad is
 * shown, the shared slot is emptied. On dismissal or a failure to show, the callback resets
 * MyApplication.needToShow, starts loading a new interstitial and opens GalleryVideosActivity with
 * doThis = "vBW".
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Full-screen callback for the shared preloaded interstitial; whether the ad closes or fails to
 * show, the user still reaches the gallery with "vBW".
 */
class BlackWhiteAdCallback extends FullScreenContentCallback {
    /**
     * The launching fragment, which supplies the context and starts the next screen.
     */
    final VideoEditFragment fragment;

    BlackWhiteAdCallback(VideoEditFragment videoEditFragment) {
        this.fragment = videoEditFragment;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Clear the flag before navigating, so the app does not treat the ad as still on screen.
        MyApplication.needToShow = false;
        // Preload the next interstitial now, because the one just used cannot be shown again.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        // The fragment must still be attached when the ad closes, since its activity and context
        // are read here.
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vBW"));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError loadAdError) {
        MyApplication.needToShow = false;
        // Same steps as a dismissal, so a broken ad never blocks the user.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vBW"));
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // A shown interstitial is single-use, so drop the shared reference and stop it from being
        // shown twice.
        HelperResizer.interstitialAd = null;
    }
}
