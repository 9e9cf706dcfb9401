package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Callback for the on-demand "vWatermark" interstitial; it is never stored in the shared slot, so
 * nothing is cleared when it shows.
 */
class VideoEditFragment$34$1 extends FullScreenContentCallback {
    final VideoEditFragment$34 this$1;

    VideoEditFragment$34$1(VideoEditFragment$34 videoEditFragment$34) {
        this.this$1 = videoEditFragment$34;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Pairs with the true set before show(); each exit path must reset the flag.
        MyApplication.needToShow = false;
        // Refill the shared slot for later taps.
        HelperResizer.loadInterstitial(this.this$1.this$0.getActivity().getApplicationContext());
        this.this$1.this$0.startActivity(new Intent(this.this$1.this$0.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vWatermark"));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.this$1.this$0.getActivity().getApplicationContext());
        // A show failure still leads on to the gallery, so the user can continue.
        this.this$1.this$0.startActivity(new Intent(this.this$1.this$0.getContext(), GalleryVideosActivity.class).putExtra("doThis", "vWatermark"));
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
