/*
 * Handles the events of an interstitial that BlackWhiteAdLoadCallback loaded on demand. It reaches
 * the fragment through that load callback. Dismissal and failure to show both lower
 * MyApplication.needToShow, refill the shared preload and open GalleryVideosActivity with doThis =
 * "vBW".
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Callback for an interstitial loaded on demand by the parent load callback; its result is not
 * stored in the shared slot, so nothing is cleared here.
 */
class BlackWhiteLoadedAdCallback extends FullScreenContentCallback {
    /**
     * Kept only to reach the fragment through loadCallback.fragment.
     */
    final BlackWhiteAdLoadCallback loadCallback;

    BlackWhiteLoadedAdCallback(BlackWhiteAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Paired with the true set just before show(); every exit path must reset the flag.
        MyApplication.needToShow = false;
        // Refill the shared preload slot so the next tap can show an ad without waiting.
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        // The fragment must still be attached, because its context starts the gallery.
        this.loadCallback.fragment.startActivity(new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vBW"));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError loadAdError) {
        // A failure to show follows the dismissal path, so the user still reaches the gallery.
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        // Same extra as every other "vBW" exit, so the gallery behaves the same whether or not an
        // ad appeared.
        this.loadCallback.fragment.startActivity(new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vBW"));
    }

    /**
     * Left empty because this ad was never held in HelperResizer.interstitialAd.
     */
    @Override
    public void onAdShowedFullScreenContent() {
    }
}
