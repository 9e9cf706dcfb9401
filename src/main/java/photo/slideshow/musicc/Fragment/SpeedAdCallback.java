/*
 * Full-screen callback used with the shared preloaded interstitial before the speed action. When
 * the ad appears it empties HelperResizer.interstitialAd. When it closes or fails to show, it
 * clears MyApplication.needToShow, starts a new preload and opens the gallery picker with
 * "vSpeed".
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Cached-interstitial callback for the speed feature. The gallery picker opens whether the ad was
 * dismissed or failed to show.
 */
class SpeedAdCallback extends FullScreenContentCallback {
    /**
     * Gives the activity used for the preload context and the context used for the intent; it must
     * be attached when a callback runs.
     */
    final VideoEditFragment fragment;

    SpeedAdCallback(VideoEditFragment videoEditFragment) {
        this.fragment = videoEditFragment;
    }

    public void onAdDismissedFullScreenContent() {
        // Cleared before leaving so the flag does not stay set after the ad.
        MyApplication.needToShow = false;
        // Preloads the next ad with the application context rather than the activity.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), GalleryVideosActivity.class);
        // "vSpeed" selects the operation the picker runs after a video is chosen.
        intent.putExtra("doThis", "vSpeed");
        this.fragment.startActivity(intent);
    }

    /**
     * Follows the same steps as dismissal. The slot is not emptied here, but the new preload
     * replaces it with a fresh ad or sets it to null when that load fails.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), GalleryVideosActivity.class);
        intent.putExtra("doThis", "vSpeed");
        this.fragment.startActivity(intent);
    }

    public void onAdShowedFullScreenContent() {
        // Empties the shared slot, since an interstitial shows only once.
        HelperResizer.interstitialAd = null;
    }
}
