/*
 * Completes the on-demand interstitial load for the "vConverter" path while the fragment's
 * progress dialog is showing. On success it attaches ConverterLoadedAdCallback, raises
 * MyApplication.needToShow, shows the ad and closes the dialog. On failure it closes the dialog,
 * starts a shared preload and opens the gallery directly with the same extra.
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
 * Loads an interstitial on demand for the "vConverter" path; a progress dialog covers the wait,
 * and both outcomes end in the gallery.
 */
class ConverterAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * The wait dialog the fragment opened; each outcome closes it if it is still up.
     */
    final ProgressDialog progressDialog;
    /**
     * Supplies the activity for show() and the context for the gallery intent.
     */
    final VideoEditFragment fragment;

    ConverterAdLoadCallback(VideoEditFragment videoEditFragment, ProgressDialog progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Register the callback before show() so navigation runs on close or failure.
        interstitialAd.setFullScreenContentCallback(new ConverterLoadedAdCallback(this));
        // Raise the flag before the ad appears; the attached callback lowers it.
        MyApplication.needToShow = true;
        // Needs the fragment still attached when the load finishes, since its activity hosts the
        // ad.
        interstitialAd.show(this.fragment.getActivity());
        // Check first, because the dialog may already be closed.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Close the dialog before navigating, so it does not stay on screen.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Retry the preload so a ready ad exists next time.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        // The same extra as the ad path, so the gallery sees no difference when no ad was loaded.
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vConverter"));
    }
}
