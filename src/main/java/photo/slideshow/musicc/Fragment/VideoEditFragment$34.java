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
 * Loads an interstitial on demand behind a progress dialog; success shows the ad and failure goes
 * straight to the gallery with "vWatermark".
 */
class VideoEditFragment$34 extends InterstitialAdLoadCallback {
    final VideoEditFragment this$0;
    final ProgressDialog val$progressDialog;

    VideoEditFragment$34(VideoEditFragment videoEditFragment, ProgressDialog progressDialog) {
        this.this$0 = videoEditFragment;
        this.val$progressDialog = progressDialog;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Set the callback before show(), or the dismiss and fail events that drive navigation
        // would be missed.
        interstitialAd.setFullScreenContentCallback(new VideoEditFragment$34$1(this));
        // Mark the ad as showing before it appears; the attached callback clears the flag.
        MyApplication.needToShow = true;
        interstitialAd.show(this.this$0.getActivity());
        // The dialog may already be closed, so check before dismissing it.
        if (this.val$progressDialog.isShowing()) {
            this.val$progressDialog.dismiss();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Remove the dialog before leaving, so it does not linger.
        if (this.val$progressDialog.isShowing()) {
            this.val$progressDialog.dismiss();
        }
        // Retry the preload so a ready ad exists next time.
        HelperResizer.loadInterstitial(this.this$0.getActivity().getApplicationContext());
        this.this$0.startActivity(new Intent(this.this$0.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vWatermark"));
    }
}
