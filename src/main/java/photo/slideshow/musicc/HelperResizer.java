/*
 * Scales sizes and margins from a 1080 by 1920 design grid to the current screen using integer
 * arithmetic, and converts dp to pixels. The screen size starts from the system metrics and can be
 * refreshed from a context with getheightandwidth. It also owns the single shared interstitial
 * slot. loadInterstitial fills that slot asynchronously, and the ad callbacks read or clear it.
 */
package photo.slideshow.musicc;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;

/** Sizes views from a 1080 x 1920 design to the screen, and holds the shared preloaded interstitial. */
public class HelperResizer {

    /**
     * Set by a successful preload and set to null by a failed one. The speed and watermark
     * full-screen callbacks also null it when the ad appears.
     */
    public static InterstitialAd interstitialAd;
    public static boolean showAd = false;

    /**
     * Initial values come from the system display metrics; getheightandwidth overwrites them with
     * the metrics of the given context.
     */
    private static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static void getheightandwidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Multiplies before dividing, so the result is truncated only once. On a 720-pixel-wide
     * screen, 540 becomes 720*540/1080 = 360.
     */
    public static int setWidth(int width) {
        return screenWidth * width / 1080;
    }

    /**
     * Same rule against 1920. On a 1280-pixel-high screen, 960 becomes 1280*960/1920 = 640.
     */
    public static int setHeight(int height) {
        return screenHeight * height / 1920;
    }

    /**
     * Width and height scale separately, so the shape stretches when the screen ratio differs from
     * 9:16. The view must already have layout params.
     */
    public static void setSize(View view, int width, int height) {
        view.getLayoutParams().width = setWidth(width);
        view.getLayoutParams().height = setHeight(height);
    }

    // Keeps the design ratio: both sides follow the screen width when byWidth is true, else the screen height.
    public static void setSize(View view, int width, int height, boolean byWidth) {
        // On a 720-pixel-wide screen with byWidth true, 200 by 100 becomes 720*200/1080 = 133 by
        // 720*100/1080 = 66, which keeps the 2:1 shape.
        if (byWidth) {
            view.getLayoutParams().width = setWidth(width);
            view.getLayoutParams().height = setWidth(height);
        } else {
            view.getLayoutParams().width = setHeight(width);
            view.getLayoutParams().height = setHeight(height);
        }
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // The cast requires MarginLayoutParams, so the parent must supply them. Left and right use
        // the width scale, and top and bottom use the height scale.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(setWidth(left), setHeight(top), setWidth(right), setHeight(bottom));
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Uses densityDpi over the 160-dpi baseline. For example, 10 dp at 480 dpi gives
        // 10*480/160 = 30 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Returns at once; the slot changes only when the load finishes, so a caller reading
     * interstitialAd right after may still see the old value or null.
     */
    public static void loadInterstitial(Context context) {
        // When the id equals "11" ignoring case, no request is made and the slot keeps whatever it
        // already holds.
        if (PhotoSlideSplashActivity.fullscreen_preload.equalsIgnoreCase("11")) {
            return;
        }
        // The ad request comes from ConsentSDK, so the consent state decides how the request is
        // built.
        InterstitialAd.load(context, PhotoSlideSplashActivity.fullscreen_preload, ConsentSDK.getAdRequest(context), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load also drops any ad that was already in the slot.
                interstitialAd = null;
            }
        });
    }
}
