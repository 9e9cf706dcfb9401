/*
 * Full-screen callback for the watermark ad that WatermarkAdLoadCallback loaded on demand. It
 * reaches the fragment through the load callback's field. Both dismissal and show failure clear
 * MyApplication.needToShow, queue a shared-slot preload and open the gallery with "vWatermark".
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Callback for the on-demand "vWatermark" interstitial; it is never stored in the shared slot, so
 * nothing is cleared when it shows.
 */
class WatermarkLoadedAdCallback extends FullScreenContentCallback {
    /**
     * The only route to the fragment; it must stay attached until this ad finishes.
     */
    final WatermarkAdLoadCallback loadCallback;

    WatermarkLoadedAdCallback(WatermarkAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Pairs with the true set before show(); each exit path must reset the flag.
        MyApplication.needToShow = false;
        // Refill the shared slot for later taps.
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        this.loadCallback.fragment.startActivity(new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vWatermark"));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        // A show failure still leads on to the gallery, so the user can continue.
        this.loadCallback.fragment.startActivity(new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vWatermark"));
    }

    /**
     * Nothing to do when the ad appears; needToShow is already true from the load callback.
     */
    @Override
    public void onAdShowedFullScreenContent() {
    }
}
