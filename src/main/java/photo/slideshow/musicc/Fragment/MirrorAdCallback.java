/*
 * Handles the full-screen events of the interstitial held in HelperResizer.interstitialAd when it
 * is shown before the mirror feature. Displaying the ad empties the shared field. Closing it or
 * failing to show it then clears MyApplication.needToShow, starts a new shared load, and opens
 * GalleryVideosActivity with doThis "vMirror". The reload on exit is what refills the field
 * emptied at show time.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Cached-interstitial callback for the mirror feature. Dismiss and failure both open the gallery
 * picker.
 */
class MirrorAdCallback extends FullScreenContentCallback {
    /**
     * Must be attached when an event fires, since its activity and context supply the reload and
     * the intent.
     */
    final VideoEditFragment fragment;

    MirrorAdCallback(VideoEditFragment videoEditFragment) {
        this.fragment = videoEditFragment;
    }

    public void onAdDismissedFullScreenContent() {
        // Cleared so no ad is considered on screen after leaving.
        MyApplication.needToShow = false;
        // Reloads the cache with the application context so the fragment's activity is not held.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), GalleryVideosActivity.class);
        // "vMirror" tells the picker which operation follows the selection.
        intent.putExtra("doThis", "vMirror");
        this.fragment.startActivity(intent);
    }

    /**
     * Same steps as dismissal, so the picker opens even if the ad never appeared.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), GalleryVideosActivity.class);
        intent.putExtra("doThis", "vMirror");
        this.fragment.startActivity(intent);
    }

    public void onAdShowedFullScreenContent() {
        // Drops the used ad so it is not shown a second time.
        HelperResizer.interstitialAd = null;
    }
}
