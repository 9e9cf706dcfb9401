/*
 * Receives the result of an interstitial load started for audio extraction while a progress dialog
 * waits. When the ad loads, it attaches an ExtractAudioLoadedAdCallback, raises
 * MyApplication.needToShow, shows the ad on the fragment's activity and closes the dialog, leaving
 * navigation to that callback. When the load fails, it closes the dialog, queues a shared preload
 * through HelperResizer, and opens GalleryVideosActivity with doThis "vExtractAudio" itself.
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
 * On-demand load gating audio extraction while a progress dialog waits. It always ends in the
 * gallery picker.
 */
class ExtractAudioAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * ExtractAudioLoadedAdCallback also reaches this through its loadCallback field.
     */
    final VideoEditFragment fragment;
    /**
     * Supplied by the caller and only closed here, on either outcome.
     */
    final ProgressDialog progressDialog;

    ExtractAudioAdLoadCallback(VideoEditFragment videoEditFragment, ProgressDialog progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Registered before show() so that the ad closing triggers the navigation.
        interstitialAd.setFullScreenContentCallback(new ExtractAudioLoadedAdCallback(this));
        // Raised for the ad's lifetime. The full-screen callback lowers it.
        MyApplication.needToShow = true;
        interstitialAd.show(this.fragment.getActivity());
        // The check prevents dismissing a dialog that was already closed.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * The dialog is closed first so it is gone before the next activity starts.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Failure does not block the feature. It navigates and retries loading in the background.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), GalleryVideosActivity.class);
        intent.putExtra("doThis", "vExtractAudio");
        this.fragment.startActivity(intent);
    }
}
