/*
 * Full-screen callback for the speed ad that SpeedAdLoadCallback loaded on demand. It keeps no
 * fragment of its own and reaches it through the load callback. Dismissal and show failure both
 * end with the flag cleared, a preload queued and the picker opened with "vSpeed".
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Full-screen callback for an on-demand ad before the speed feature. Both outcomes continue to the
 * picker.
 */
class SpeedLoadedAdCallback extends FullScreenContentCallback {
    /**
     * The only link to the fragment, so the load callback's fragment field must stay valid until
     * this ad closes.
     */
    final SpeedAdLoadCallback loadCallback;

    SpeedLoadedAdCallback(SpeedAdLoadCallback callback) {
        this.loadCallback = callback;
    }

    public void onAdDismissedFullScreenContent() {
        // Resets the flag the load callback set before show().
        MyApplication.needToShow = false;
        // Preloads a cached ad for later actions.
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class);
        intent.putExtra("doThis", "vSpeed");
        this.loadCallback.fragment.startActivity(intent);
    }

    /**
     * Show failure ends exactly like dismissal, including the flag reset; otherwise needToShow
     * would stay true with no ad on screen.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class);
        intent.putExtra("doThis", "vSpeed");
        this.loadCallback.fragment.startActivity(intent);
    }

    /**
     * Intentionally empty, because this ad is not held in the shared slot.
     */
    public void onAdShowedFullScreenContent() {
    }
}
