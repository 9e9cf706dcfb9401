/*
 * Completes the replace-audio action for the shared interstitial held in
 * HelperResizer.interstitialAd. The shown callback drops that shared reference. The dismiss and
 * show-failure callbacks each clear MyApplication.needToShow, request a new interstitial with the
 * application context, and open ReplaceAudioActivity in "replace_audio" mode. The fragment passed
 * in is the only state and serves every context and navigation call.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.ReplaceAudioActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Interstitial callback for replacing audio: on dismissal or a show failure it opens
 * ReplaceAudioActivity with "fromWhich" set to "replace_audio".
 */
class ReplaceAudioAdCallback extends FullScreenContentCallback {
    /**
     * Both exits call getActivity() and getContext() on this fragment when the ad ends, not when
     * the callback is built.
     */
    final VideoEditFragment fragment;

    ReplaceAudioAdCallback(VideoEditFragment videoEditFragment) {
        this.fragment = videoEditFragment;
    }

    public void onAdDismissedFullScreenContent() {
        MyApplication.needToShow = false;
        // The cached ad was dropped when it showed, so a new one is requested before leaving.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), ReplaceAudioActivity.class).putExtra("fromWhich", "replace_audio"));
    }

    /**
     * A failed show still navigates, so the user is never stuck on this screen.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        this.fragment.startActivity(new Intent(this.fragment.getContext(), ReplaceAudioActivity.class).putExtra("fromWhich", "replace_audio"));
    }

    public void onAdShowedFullScreenContent() {
        // The shown ad can't be reused, so drop the cached one
        HelperResizer.interstitialAd = null;
    }
}
