/*
 * An Application subclass that holds process-wide state in statics: the ad-visibility flag, a set
 * of counters and the instance used to reach SharedPreferences. The background colour is the only
 * stored value; the counters live in memory and reset when the process ends. It also creates an
 * AppOpenAdManager, whose loadAd fills an app-open ad slot asynchronously. showAdIfAvailable shows
 * that ad or completes at once.
 */
package photo.slideshow.musicc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;

/** App-wide state: the stored background colour, the photo counters and the splash app-open ad. */
public class MyApplication extends Application {

    /**
     * Raised just before an on-demand interstitial is shown and cleared by its dismiss or
     * show-failure callback, so it is true only while such an ad is up.
     */
    public static boolean needToShow = false;

    /**
     * Assigned in onCreate; preferences(), and therefore the colour methods, must not run before
     * the Application has been created.
     */
    private static MyApplication instance;
    /**
     * These statics are plain memory, so their values are lost when the process ends.
     */
    private static int counter = 0;
    private static int cropIndex = 0;
    private static int indexId = 0;
    private static boolean isMusic = false;

    /**
     * Holds no ad until loadAd is called on it.
     */
    public AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appOpenAdManager = new AppOpenAdManager();
    }

    private static SharedPreferences preferences() {
        // Reads a private preferences file named "settings" through the stored instance.
        return instance.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static int getBackColor() {
        // Returns black until a colour has been saved.
        return preferences().getInt("backColor", Color.BLACK);
    }

    public static void setBackgroundColor(int color) {
        // apply() writes in the background, but the in-memory value updates at once, so an
        // immediate getBackColor sees the new colour.
        preferences().edit().putInt("backColor", color).apply();
    }

    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int value) {
        counter = value;
    }

    public static void setCropIndex(int value) {
        cropIndex = value;
    }

    public static int getIndexId() {
        return indexId;
    }

    public static void setIndexId(int value) {
        indexId = value;
    }

    public static void setisMusic(boolean value) {
        isMusic = value;
    }

    /**
     * The listener is called either right away when no ad is loaded, or later when the ad is
     * dismissed or fails to show, so callers can continue in one place.
     */
    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
        if (!appOpenAdManager.isAdAvailable()) {
            listener.onShowAdComplete();
            return;
        }
        appOpenAdManager.appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Clearing the slot makes isAdAvailable false, so the same ad is never shown
                // twice.
                appOpenAdManager.appOpenAd = null;
                listener.onShowAdComplete();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAdManager.appOpenAd = null;
                listener.onShowAdComplete();
            }
        });
        // The callback is attached before show(), so no closing event can be missed.
        appOpenAdManager.appOpenAd.show(activity);
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /**
     * An inner class rather than a static one, so it reads and clears the outer instance's ad
     * through appOpenAdManager.
     */
    public class AppOpenAdManager {
        private AppOpenAd appOpenAd;
        /**
         * Set to true on a failed load; nothing in this class resets it, so a later successful
         * load still leaves it true.
         */
        public boolean isFaildLoadingAd = false;

        public void loadAd(Context context) {
            // Asynchronous; appOpenAd stays null until this load succeeds, and a failure leaves
            // any earlier ad in place.
            AppOpenAd.load(context, PhotoSlideSplashActivity.appopen, ConsentSDK.getAdRequest(context), new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    isFaildLoadingAd = true;
                }
            });
        }

        public boolean isAdAvailable() {
            return appOpenAd != null;
        }

        public boolean isFaildLoadingAd() {
            return isFaildLoadingAd;
        }
    }
}
