/*
 * Ends the reverse action for an interstitial whose load callback is a ReverseAdLoadCallback, and
 * reaches the fragment only through that callback. On dismissal or show failure it clears
 * MyApplication.needToShow, asks HelperResizer for a new interstitial with the application
 * context, and opens GalleryVideosActivity with "doThis" set to "vReverse". Unlike
 * ReverseAdCallback, it leaves HelperResizer.interstitialAd alone when the ad shows.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Runs once the interstitial for the reverse action closes or can't show, and in both cases opens
 * the video gallery with "doThis" set to "vReverse".
 */
class ReverseLoadedAdCallback extends FullScreenContentCallback {
    /**
     * Back reference set once in the constructor. Only its fragment field is read.
     */
    final ReverseAdLoadCallback loadCallback;

    ReverseLoadedAdCallback(ReverseAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void onAdDismissedFullScreenContent() {
        // Cleared before navigating, since the full-screen ad is no longer on screen.
        MyApplication.needToShow = false;
        // Loads the next interstitial, because a shown one can't be shown again.
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        this.loadCallback.fragment.startActivity(new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vReverse"));
    }

    /**
     * Same steps as dismissal, so the user still reaches the gallery when the ad fails.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        this.loadCallback.fragment.startActivity(new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vReverse"));
    }

    /**
     * Empty: the flag was raised before show(), and the shared ad reference is not involved for
     * this ad.
     */
    public void onAdShowedFullScreenContent() {
    }
}
