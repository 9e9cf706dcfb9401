/*
 * Handles an interstitial requested for the reverse action. On success it attaches a
 * ReverseLoadedAdCallback, raises MyApplication.needToShow, shows the ad and then closes the
 * dialog; that attached callback handles navigation. On failure it closes the dialog, starts
 * another load and opens GalleryVideosActivity with "doThis" set to "vReverse" at once.
 * ReverseLoadedAdCallback reads the fragment field through its back reference, so both classes
 * share one fragment.
 */
package photo.slideshow.musicc.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Load callback for an interstitial requested behind the given progress dialog; every outcome
 * dismisses the dialog and opens the gallery with "vReverse".
 */
class ReverseAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * Package-visible, and reached by ReverseLoadedAdCallback through loadCallback.fragment.
     */
    final VideoEditFragment fragment;
    /**
     * Dialog the caller put up before the request. Both outcomes close it.
     */
    final ProgressDialog progressDialog;

    ReverseAdLoadCallback(VideoEditFragment videoEditFragment, ProgressDialog progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    public void onAdLoaded(InterstitialAd interstitialAd) {
        // The content callback has to be set before show(), or the dismiss and failure events that
        // navigate are never received.
        interstitialAd.setFullScreenContentCallback(new ReverseLoadedAdCallback(this));
        // Set just before show() and cleared by the content callback when the ad ends.
        MyApplication.needToShow = true;
        // show() takes an Activity, so the fragment's activity is passed here.
        interstitialAd.show(this.fragment.getActivity());
        // The dialog may already be gone, so dismiss only while it is showing.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Without an ad, the user is sent on at once and another load is started.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vReverse"));
    }
}
