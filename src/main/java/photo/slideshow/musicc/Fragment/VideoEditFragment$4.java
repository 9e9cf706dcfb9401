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
 * Loads an interstitial on demand for the "vCut" path; the progress dialog covers the wait, and
 * both outcomes end in the gallery.
 */
class VideoEditFragment$4 extends InterstitialAdLoadCallback {
    final ProgressDialog val$progressDialog;
    final VideoEditFragment this$0;

    VideoEditFragment$4(VideoEditFragment videoEditFragment, ProgressDialog progressDialog) {
        this.this$0 = videoEditFragment;
        this.val$progressDialog = progressDialog;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // Attach the callback before show() so the close and fail events reach the navigation
        // code.
        interstitialAd.setFullScreenContentCallback(new VideoEditFragment$4$1(this));
        // Set before show(); the attached callback resets it on close or failure.
        MyApplication.needToShow = true;
        interstitialAd.show(this.this$0.getActivity());
        // Guard the dismissal, since the dialog may already be closed.
        if (this.val$progressDialog.isShowing()) {
            this.val$progressDialog.dismiss();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Close the dialog so it does not remain over the gallery.
        if (this.val$progressDialog.isShowing()) {
            this.val$progressDialog.dismiss();
        }
        // Retry the preload so a later tap has an ad ready.
        HelperResizer.loadInterstitial(this.this$0.getActivity().getApplicationContext());
        this.this$0.startActivity(new Intent(this.this$0.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vCut"));
    }
}
