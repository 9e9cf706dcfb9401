/*
 * Handles the result of an on-demand interstitial load for the rotate action. On success it
 * attaches a full-screen callback, raises MyApplication.needToShow, shows the ad and then closes
 * the caller's progress dialog. On failure it closes the dialog and moves on. Every exit, whether
 * dismissal, show failure or load failure, starts a new HelperResizer.loadInterstitial and then
 * opens the same gallery intent, so the user reaches the picker whatever the ad does.
 */
package photo.slideshow.musicc.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Load-then-show path for rotate; every outcome opens GalleryVideosActivity with doThis "vRotate".
 */
class RotateAdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * Read only when a callback fires; getActivity() is used without a check, so the fragment must
     * still be attached at that moment.
     */
    final VideoEditFragment  fragment;
    /**
     * Created and shown by the caller; this class only closes it, checking isShowing() first.
     */
    final ProgressDialog  progressDialog;

    RotateAdLoadCallback(VideoEditFragment  videoEditFragment, ProgressDialog  progressDialog) {
        this.fragment = videoEditFragment;
        this.progressDialog = progressDialog;
    }

    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // Registered before show() so both dismissal and show failure reach the gallery.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Reset on each exit path; true only while the ad is showing.
                MyApplication.needToShow = false;
                // Queues the next interstitial load before leaving.
                HelperResizer.loadInterstitial(RotateAdLoadCallback.this.fragment.getActivity().getApplicationContext());
                // Same navigation as dismissal, so a failed show never leaves the user on the
                // fragment.
                RotateAdLoadCallback.this.fragment.startActivity(new Intent(RotateAdLoadCallback.this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vRotate"));
            }

            // Nothing to clear here, because this ad was passed straight to show() and was never
            // put in HelperResizer's shared slot.
            public void onAdShowedFullScreenContent() {
            }

            public void onAdDismissedFullScreenContent() {
                MyApplication.needToShow = false;
                HelperResizer.loadInterstitial(RotateAdLoadCallback.this.fragment.getActivity().getApplicationContext());
                RotateAdLoadCallback.this.fragment.startActivity(new Intent(RotateAdLoadCallback.this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vRotate"));
            }
        });
        // Raised before show() so it holds the whole time the ad is visible.
        MyApplication.needToShow = true;
        // The ad needs the fragment's host activity to display over; navigation then waits for the
        // callback above.
        interstitialAd.show(this.fragment.getActivity());
        // The dialog is closed only after show() has been called.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * With no ad loaded the rotate flow still opens.
     */
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // Even though this on-demand load failed, a background preload is still started to refill
        // the shared slot.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vRotate"));
    }
}
