/*
 * Follows the interstitial that ExtractAudioAdLoadCallback loaded and showed on demand. Closing
 * the ad and failing to show it both clear MyApplication.needToShow, start a load into
 * HelperResizer's shared slot, and open GalleryVideosActivity with doThis "vExtractAudio". The
 * fragment comes from that load callback.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Full-screen callback for an on-demand ad before audio extraction. Either outcome opens the
 * gallery picker.
 */
class ExtractAudioLoadedAdCallback extends FullScreenContentCallback {
    /**
     * Used only for its fragment. The fragment must still be attached when these events fire,
     * since getActivity() is dereferenced.
     */
    final ExtractAudioAdLoadCallback loadCallback;

    ExtractAudioLoadedAdCallback(ExtractAudioAdLoadCallback callback) {
        this.loadCallback = callback;
    }

    public void onAdDismissedFullScreenContent() {
        // Undoes the flag set just before show() in the load callback.
        MyApplication.needToShow = false;
        // Refills the shared cache, since the next action would otherwise load on demand again.
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class);
        intent.putExtra("doThis", "vExtractAudio");
        this.loadCallback.fragment.startActivity(intent);
    }

    /**
     * Same steps and order as dismissal, so the picker opens whether or not the ad was displayed.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class);
        intent.putExtra("doThis", "vExtractAudio");
        this.loadCallback.fragment.startActivity(intent);
    }

    /**
     * No cache slot to clear, because this ad was passed in directly.
     */
    public void onAdShowedFullScreenContent() {
    }
}
