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
class VideoEditFragment$6 extends InterstitialAdLoadCallback {
    final ProgressDialog val$progressDialog;
    final VideoEditFragment this$0;

    VideoEditFragment$6(VideoEditFragment videoEditFragment, ProgressDialog progressDialog) {
        this.this$0 = videoEditFragment;
        this.val$progressDialog = progressDialog;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Register the callback before show() so navigation runs on close or failure.
        interstitialAd.setFullScreenContentCallback(new VideoEditFragment$6$1(this));
        // Raise the flag before the ad appears; the attached callback lowers it.
        MyApplication.needToShow = true;
        interstitialAd.show(this.this$0.getActivity());
        // Check first, because the dialog may already be closed.
        if (this.val$progressDialog.isShowing()) {
            this.val$progressDialog.dismiss();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Close the dialog before navigating, so it does not stay on screen.
        if (this.val$progressDialog.isShowing()) {
            this.val$progressDialog.dismiss();
        }
        // Retry the preload so a ready ad exists next time.
        HelperResizer.loadInterstitial(this.this$0.getActivity().getApplicationContext());
        this.this$0.startActivity(new Intent(this.this$0.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vConverter"));
    }
}
