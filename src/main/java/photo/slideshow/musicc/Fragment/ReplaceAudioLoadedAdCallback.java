/*
 * Finishes the replace-audio action after an on-demand interstitial ends. It holds the
 * ReplaceAudioAdLoadCallback that attached it and uses that callback's fragment for the
 * application context, for the Intent's context and for startActivity. Dismissal and show failure
 * run the same three steps in the same order: clear MyApplication.needToShow, request a new
 * interstitial, then open ReplaceAudioActivity with "fromWhich" set to "replace_audio".
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.ReplaceAudioActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Callback for an interstitial loaded on demand before audio replacement. It does not clear the
 * shared cached ad, because this ad never came from it.
 */
class ReplaceAudioLoadedAdCallback extends FullScreenContentCallback {
    /**
     * Back reference set once in the constructor. Only its fragment field is read.
     */
    final ReplaceAudioAdLoadCallback loadCallback;

    ReplaceAudioLoadedAdCallback(ReplaceAudioAdLoadCallback callback) {
        this.loadCallback = callback;
    }

    public void onAdDismissedFullScreenContent() {
        // Reset on both outcomes, because the load callback set it true just before showing.
        MyApplication.needToShow = false;
        // Refills the cache for the next action after this freshly loaded ad is used up.
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.loadCallback.fragment.getContext(), ReplaceAudioActivity.class);
        // "replace_audio" selects the mode the replace screen opens in. "mixer" in the sibling
        // callbacks opens the same screen differently.
        intent.putExtra("fromWhich", "replace_audio");
        this.loadCallback.fragment.startActivity(intent);
    }

    /**
     * Repeats the dismiss steps so the user still reaches the replace screen when the ad cannot
     * show.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.loadCallback.fragment.getContext(), ReplaceAudioActivity.class);
        intent.putExtra("fromWhich", "replace_audio");
        this.loadCallback.fragment.startActivity(intent);
    }

    /**
     * Nothing happens at display time: the flag was raised before show() and is lowered only on
     * the two exits.
     */
    public void onAdShowedFullScreenContent() {
    }
}
