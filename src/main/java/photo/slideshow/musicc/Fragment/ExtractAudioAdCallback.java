/*
 * Handles the full-screen events of the interstitial cached in HelperResizer.interstitialAd when
 * it is shown ahead of audio extraction. Displaying the ad empties the shared field. Closing it or
 * failing to show it lowers MyApplication.needToShow, starts a new shared load, and opens
 * GalleryVideosActivity with doThis "vExtractAudio". The reload on exit is what refills the field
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
 * Cached-interstitial callback before picking a gallery video for audio extraction. Both dismiss
 * and failure lead to the picker.
 */
class ExtractAudioAdCallback extends FullScreenContentCallback {
    /**
     * Must still be attached when an event arrives, since getActivity() and getContext() supply
     * the reload context and the intent context.
     */
    final VideoEditFragment fragment;

    ExtractAudioAdCallback(VideoEditFragment videoEditFragment) {
        this.fragment = videoEditFragment;
    }

    public void onAdDismissedFullScreenContent() {
        // Reset so the app no longer treats an ad as showing.
        MyApplication.needToShow = false;
        // Uses the application context so a new ad can load without holding this fragment's
        // activity.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), GalleryVideosActivity.class);
        // "vExtractAudio" tells the gallery picker which operation follows the selection.
        intent.putExtra("doThis", "vExtractAudio");
        this.fragment.startActivity(intent);
    }

    /**
     * Follows the dismissal path step for step, so the picker opens even when the ad never
     * appeared.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), GalleryVideosActivity.class);
        intent.putExtra("doThis", "vExtractAudio");
        this.fragment.startActivity(intent);
    }

    public void onAdShowedFullScreenContent() {
        // A shown interstitial cannot be reused, so the shared slot is emptied.
        HelperResizer.interstitialAd = null;
    }
}
