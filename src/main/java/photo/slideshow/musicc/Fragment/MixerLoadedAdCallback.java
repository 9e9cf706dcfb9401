/*
 * Finishes the mixer path for an interstitial whose load callback is a MixerAdLoadCallback, and
 * reaches the fragment through that callback. Whether the ad is dismissed or fails to show, it
 * clears MyApplication.needToShow, asks HelperResizer for a new interstitial with the application
 * context, and opens ReplaceAudioActivity with "fromWhich" set to "mixer". Showing the ad changes
 * nothing here. MixerAdCallback differs: it also clears the shared ad reference.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.ReplaceAudioActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Full-screen callback for an on-demand ad on the mixer path. Dismiss and failure both continue to
 * the mixer screen.
 */
class MixerLoadedAdCallback extends FullScreenContentCallback {
    /**
     * Back reference set once in the constructor. Only its fragment field is used, for the
     * context, the activity and navigation.
     */
    final MixerAdLoadCallback loadCallback;

    MixerLoadedAdCallback(MixerAdLoadCallback callback) {
        this.loadCallback = callback;
    }

    public void onAdDismissedFullScreenContent() {
        // Lowers the flag raised by the load callback before show().
        MyApplication.needToShow = false;
        // Preloads a replacement interstitial for the next gated action.
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.loadCallback.fragment.getContext(), ReplaceAudioActivity.class);
        intent.putExtra("fromWhich", "mixer");
        this.loadCallback.fragment.startActivity(intent);
    }

    /**
     * Same steps as dismissal, so a failed show still leads to the mixer screen.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.loadCallback.fragment.getContext(), ReplaceAudioActivity.class);
        intent.putExtra("fromWhich", "mixer");
        this.loadCallback.fragment.startActivity(intent);
    }

    /**
     * Nothing to clear here, because this ad was never stored in the shared cache.
     */
    public void onAdShowedFullScreenContent() {
    }
}
