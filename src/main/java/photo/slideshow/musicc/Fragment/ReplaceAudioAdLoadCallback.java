/*
 * Reports the outcome of an interstitial request for the replace-audio action. A successful load
 * attaches a ReplaceAudioLoadedAdCallback, raises MyApplication.needToShow, shows the ad over the
 * fragment's activity and closes the ProgressDialog; navigation then waits for that attached
 * callback. A failed load closes the dialog, starts another interstitial load, and opens
 * ReplaceAudioActivity with "fromWhich" set to "replace_audio" at once.
 * ReplaceAudioLoadedAdCallback reads the fragment field through its back reference.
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
 * Load callback used when no cached ad was available. A progress dialog stays up during the load,
 * and the load ends in either the ad or the replace-audio screen.
 */
class ReplaceAudioAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * Package-visible, and reached by ReplaceAudioLoadedAdCallback through loadCallback.fragment.
     */
    final VideoEditFragment fragment;
    /**
     * Dialog put up before the request. Either outcome closes it.
     */
    final ProgressDialog progressDialog;

    ReplaceAudioAdLoadCallback(VideoEditFragment videoEditFragment, ProgressDialog progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Must be set before show() so dismiss and failure events reach the navigation code.
        interstitialAd.setFullScreenContentCallback(new ReplaceAudioLoadedAdCallback(this));
        // Raised while the ad is on screen. The full-screen callback lowers it again.
        MyApplication.needToShow = true;
        // show() takes an Activity, so getActivity() is passed rather than a Context.
        interstitialAd.show(this.fragment.getActivity());
        // The guard avoids dismissing a dialog that has already closed.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * The dialog closes first so it does not linger over ReplaceAudioActivity.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // On load failure the user is still sent on, and a background load is retried for later
        // actions.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), ReplaceAudioActivity.class);
        intent.putExtra("fromWhich", "replace_audio");
        this.fragment.startActivity(intent);
    }
}
