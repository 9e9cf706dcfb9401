/*
 * Ends the reverse action for the shared interstitial held in HelperResizer.interstitialAd. The
 * shown callback clears that reference. Dismissal and show failure both clear
 * MyApplication.needToShow, request a new interstitial with the application context, and open
 * GalleryVideosActivity with "doThis" set to "vReverse". The fragment passed to the constructor is
 * the only state.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Shared-interstitial callback for the "vReverse" path; dismissal and show failure both continue
 * to the gallery.
 */
class ReverseAdCallback extends FullScreenContentCallback {
    /**
     * Supplies the activity, the context and startActivity on each exit, read when the callback
     * fires.
     */
    final VideoEditFragment fragment;

    ReverseAdCallback(VideoEditFragment videoEditFragment) {
        this.fragment = videoEditFragment;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Reset before leaving, so the ad is no longer treated as showing.
        MyApplication.needToShow = false;
        // Start the next preload, because the used ad cannot be shown again.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vReverse"));
    }

    /**
     * The parameter is an AdError despite its name. This path repeats the dismiss steps and leaves
     * HelperResizer.interstitialAd unchanged.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError loadAdError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vReverse"));
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Interstitials are single-use, so clear the shared reference once the ad has shown.
        HelperResizer.interstitialAd = null;
    }
}
