package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Callback for the on-demand "vCut" ad; it is not held in the shared slot, so showing it clears
 * nothing.
 */
class VideoEditFragment$4$1 extends FullScreenContentCallback {
    final VideoEditFragment$4 this$1;

    VideoEditFragment$4$1(VideoEditFragment$4 loadCallback) {
        this.this$1 = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Counterpart to the true set in the load callback; both exit paths reset it.
        MyApplication.needToShow = false;
        // Refill the shared slot so later taps need not load on demand.
        HelperResizer.loadInterstitial(this.this$1.this$0.getActivity().getApplicationContext());
        this.this$1.this$0.startActivity(new Intent(this.this$1.this$0.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vCut"));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError loadAdError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.this$1.this$0.getActivity().getApplicationContext());
        // A show failure still opens the gallery, so the ad never blocks cutting.
        this.this$1.this$0.startActivity(new Intent(this.this$1.this$0.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vCut"));
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
