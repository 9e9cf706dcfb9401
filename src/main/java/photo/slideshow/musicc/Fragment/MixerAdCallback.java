/*
 * Ends the mixer path for the shared interstitial held in HelperResizer.interstitialAd. When the
 * ad shows, the shared reference is cleared. When it closes or cannot show,
 * MyApplication.needToShow is cleared, a new interstitial load is requested, and
 * ReplaceAudioActivity starts with "fromWhich" set to "mixer". Both exits run the same steps in
 * the same order, so the flag is false and a load has begun before the next screen opens.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.ReplaceAudioActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Cached-interstitial callback for the audio mixer path. Every end state opens the replace-audio
 * screen in "mixer" mode.
 */
class MixerAdCallback extends FullScreenContentCallback {
    /**
     * Supplies the activity, the context and startActivity for both exits, and is used again each
     * time a callback fires.
     */
    final VideoEditFragment fragment;

    MixerAdCallback(VideoEditFragment videoEditFragment) {
        this.fragment = videoEditFragment;
    }

    public void onAdDismissedFullScreenContent() {
        MyApplication.needToShow = false;
        // The application context is used so the ad load does not keep the fragment's activity
        // alive.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), ReplaceAudioActivity.class);
        intent.putExtra("fromWhich", "mixer");
        this.fragment.startActivity(intent);
    }

    /**
     * Repeats the dismiss steps so a failed show still reaches the mixer screen. This method
     * leaves HelperResizer.interstitialAd unchanged; only onAdShowedFullScreenContent clears it.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), ReplaceAudioActivity.class);
        intent.putExtra("fromWhich", "mixer");
        this.fragment.startActivity(intent);
    }

    public void onAdShowedFullScreenContent() {
        // Clears the shared instance so the same shown ad is not offered again.
        HelperResizer.interstitialAd = null;
    }
}
