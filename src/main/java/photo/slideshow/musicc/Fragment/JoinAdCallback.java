/*
 * Follows the shared interstitial from HelperResizer.interstitialAd when it is shown before the
 * video joiner. The shared field is emptied on display. Whichever exit follows lowers
 * MyApplication.needToShow, starts refilling the field through HelperResizer.loadInterstitial, and
 * opens VideoJoinerActivity with doThis "vJoin"; the sibling callbacks open the gallery picker
 * instead.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import photo.slideshow.musicc.Activity.editorsActivity.VideoJoinerActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;

/**
 * Full-screen callback for a cached interstitial shown before opening the video joiner. Dismiss
 * and show failure end the same way, so the joiner opens whether or not the ad was seen.
 */
class JoinAdCallback extends FullScreenContentCallback {
    /**
     * Source of the activity and context used on exit, so it must still be attached when the ad
     * closes or fails.
     */
    final VideoEditFragment fragment;

    JoinAdCallback(VideoEditFragment videoEditFragment) {
        this.fragment = videoEditFragment;
    }

    public void onAdDismissedFullScreenContent() {
        // Cleared before navigating so the flag no longer reports an ad on screen once the user
        // moves on.
        MyApplication.needToShow = false;
        // Starts loading the next interstitial. The application context keeps the load from
        // holding this fragment's activity.
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), VideoJoinerActivity.class);
        intent.putExtra("doThis", "vJoin");
        this.fragment.startActivity(intent);
    }

    /**
     * Duplicates the dismissal path and keeps the same order: flag reset, then reload, then
     * navigation.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        MyApplication.needToShow = false;
        HelperResizer.loadInterstitial(this.fragment.getActivity().getApplicationContext());
        Intent intent = new Intent(this.fragment.getContext(), VideoJoinerActivity.class);
        intent.putExtra("doThis", "vJoin");
        this.fragment.startActivity(intent);
    }

    public void onAdShowedFullScreenContent() {
        // Drops the shared ad once shown, since an interstitial object is shown only once.
        HelperResizer.interstitialAd = null;
    }
}
