/*
 * Receives the result of an interstitial request for the mixer path while a ProgressDialog waits.
 * On success it attaches a MixerLoadedAdCallback, raises MyApplication.needToShow, shows the ad
 * over the fragment's activity and then closes the dialog; navigation happens later in that
 * attached callback. On failure it closes the dialog itself, requests another interstitial and
 * opens ReplaceAudioActivity with "fromWhich" set to "mixer", the same screen the ad path reaches.
 */
package photo.slideshow.musicc.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import photo.slideshow.musicc.Activity.editorsActivity.ReplaceAudioActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * On-demand load for the mixer path while a progress dialog is shown. Success shows the ad, and
 * failure goes straight on.
 */
class MixerAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * Also read by MixerLoadedAdCallback through loadCallback.fragment, for its context, activity
     * and navigation.
     */
    final VideoEditFragment fragment;
    /**
     * Dialog the caller shows during the load. Each outcome here closes it, and the isShowing
     * guard keeps that to one dismiss.
     */
    final ProgressDialog progressDialog;

    MixerAdLoadCallback(VideoEditFragment videoEditFragment, ProgressDialog progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Attached before show() so that closing the ad triggers navigation.
        interstitialAd.setFullScreenContentCallback(new MixerLoadedAdCallback(this));
        // Signals an ad is up until the full-screen callback resets it.
        MyApplication.needToShow = true;
        // show() takes an Activity rather than a plain Context, so the fragment's activity is
        // passed.
        interstitialAd.show(this.fragment.getActivity());
        // Closed after show() starts. The isShowing check avoids a second dismiss.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Closes the dialog first so it is not left over the next screen.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // A failed load still navigates, and starts another load for future use.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), ReplaceAudioActivity.class);
        intent.putExtra("fromWhich", "mixer");
        this.fragment.startActivity(intent);
    }
}
