/*
 * Receives the full-screen events of the interstitial that CutAdLoadCallback loaded and showed
 * directly. Closing the ad and failing to show it both lower MyApplication.needToShow, start a
 * preload into HelperResizer's shared slot, and open GalleryVideosActivity with doThis "vCut". The
 * fragment comes from the load callback.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Callback for the on-demand "vCut" ad; it is not held in the shared slot, so showing it clears
 * nothing.
 */
class CutLoadedAdCallback extends FullScreenContentCallback {
    /**
     * Kept only to reach the fragment. The fragment must still be attached when these events fire,
     * because getActivity() is dereferenced.
     */
    final CutAdLoadCallback loadCallback;

    CutLoadedAdCallback(CutAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Counterpart to the true set in the load callback; both exit paths reset it.
        MyApplication.needToShow = false;
        // Refill the shared slot so later taps need not load on demand.
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        // Navigation comes last in both exit methods, after the flag reset and the reload request.
        this.loadCallback.fragment.startActivity(new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vCut"));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError loadAdError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        // A show failure still opens the gallery, so the ad never blocks cutting.
        this.loadCallback.fragment.startActivity(new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vCut"));
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
