/*
 * Reacts to the end of a full-screen interstitial on the mirror path and then sends the user to
 * GalleryVideosActivity with "doThis" set to "vMirror". It reaches the fragment only through
 * loadCallback.fragment, which supplies the context, the activity and startActivity. Dismissal and
 * show failure run the same three steps in the same order: clear MyApplication.needToShow, ask
 * HelperResizer for a new interstitial with the application context, then open the gallery.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Full-screen callback for an on-demand ad on the mirror path. Either end opens the picker.
 */
class MirrorLoadedAdCallback extends FullScreenContentCallback {
    /**
     * Back reference to the load callback that built this object. Only its fragment field is read,
     * on every exit.
     */
    final MirrorAdLoadCallback loadCallback;

    MirrorLoadedAdCallback(MirrorAdLoadCallback callback) {
        this.loadCallback = callback;
    }

    public void onAdDismissedFullScreenContent() {
        // Lowers the flag raised before show() in the load callback.
        MyApplication.needToShow = false;
        // Starts a cache refill for subsequent actions.
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class);
        intent.putExtra("doThis", "vMirror");
        this.loadCallback.fragment.startActivity(intent);
    }

    /**
     * A show failure takes the same steps as dismissal, so the mirror picker still opens when the
     * ad never appears.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.loadCallback.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.loadCallback.fragment.getContext(), GalleryVideosActivity.class);
        intent.putExtra("doThis", "vMirror");
        this.loadCallback.fragment.startActivity(intent);
    }

    /**
     * Nothing to release, because this ad was never cached.
     */
    public void onAdShowedFullScreenContent() {
    }
}
