/*
 * Handles the full-screen events of the interstitial that CropAdLoadCallback loaded and showed on
 * demand. Whether the ad is closed or cannot be shown, it lowers MyApplication.needToShow, starts
 * a preload of the shared HelperResizer interstitial, and opens GalleryVideosActivity with doThis
 * "vCrop". It takes the fragment from the load callback that created it.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Callback for the on-demand "vCrop" ad; this ad is not held in the shared slot, so showing it
 * clears nothing.
 */
class CropLoadedAdCallback extends FullScreenContentCallback {
    /**
     * Held only to reach the load callback's fragment. That fragment must still be attached when
     * an event fires, since getActivity() is dereferenced without a check.
     */
    final CropAdLoadCallback loadCallback;

    CropLoadedAdCallback(CropAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Matches the true set in the load callback; both exit paths must reset it.
        MyApplication.needToShow = false;
        // Refill the shared slot so later actions can show an ad immediately.
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        this.loadCallback.fragment.startActivity(new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vCrop"));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError loadAdError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        // A show failure still continues to the gallery, so the feature is never blocked.
        this.loadCallback.fragment.startActivity(new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vCrop"));
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
