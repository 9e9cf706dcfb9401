/*
 * Handles the full-screen events of an interstitial that ConverterAdLoadCallback loaded on demand
 * and showed directly. When the ad is closed or cannot be shown, it lowers
 * MyApplication.needToShow, asks HelperResizer to preload the shared interstitial, and opens
 * GalleryVideosActivity with doThis set to "vConverter". Both exits take the same three steps in
 * the same order, so the user reaches the gallery either way.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Callback for the on-demand "vConverter" ad; it is not in the shared slot, so nothing is cleared
 * when it shows.
 */
class ConverterLoadedAdCallback extends FullScreenContentCallback {
    /**
     * Used only for its fragment, which supplies the activity, the context and the startActivity
     * call on both exits.
     */
    final ConverterAdLoadCallback loadCallback;

    ConverterLoadedAdCallback(ConverterAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Pairs with the true set before show(); both exits must reset it.
        MyApplication.needToShow = false;
        // Refill the shared slot for the next tap.
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        // The fragment must still be attached when the ad closes, because getActivity() on the
        // line above is dereferenced without a check.
        this.loadCallback.fragment.startActivity(new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vConverter"));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError loadAdError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        // Even on a show failure the user proceeds to the gallery.
        this.loadCallback.fragment.startActivity(new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vConverter"));
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
