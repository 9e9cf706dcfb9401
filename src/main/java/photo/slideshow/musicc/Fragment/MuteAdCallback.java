/*
 * Wraps up the mute action for the shared interstitial in HelperResizer.interstitialAd. The
 * reference is cleared when the ad shows. On dismissal or show failure, MyApplication.needToShow
 * is cleared, a new interstitial is requested, and GalleryVideosActivity opens with "doThis" set
 * to "vMute". The fragment is the only state held, and it supplies the context, the activity and
 * startActivity.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Cached-interstitial callback for the mute feature. The gallery picker opens on both dismiss and
 * show failure.
 */
class MuteAdCallback extends FullScreenContentCallback {
    /**
     * Held for the whole life of the ad. Both exits call getActivity() and getContext() on it when
     * they fire.
     */
    final VideoEditFragment fragment;

    MuteAdCallback(VideoEditFragment videoEditFragment) {
        this.fragment = videoEditFragment;
    }

    public void onAdDismissedFullScreenContent() {
        // Reset before navigating so the flag does not remain set.
        MyApplication.needToShow = false;
        // Preloads the next ad without holding the fragment's activity.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), GalleryVideosActivity.class);
        // "vMute" selects the operation run on the chosen video.
        intent.putExtra("doThis", "vMute");
        this.fragment.startActivity(intent);
    }

    /**
     * Matches the dismiss path step for step. HelperResizer.interstitialAd is left as is here;
     * only onAdShowedFullScreenContent clears it.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), GalleryVideosActivity.class);
        intent.putExtra("doThis", "vMute");
        this.fragment.startActivity(intent);
    }

    public void onAdShowedFullScreenContent() {
        // Clears the shared ad once shown, because it cannot be reused.
        HelperResizer.interstitialAd = null;
    }
}
