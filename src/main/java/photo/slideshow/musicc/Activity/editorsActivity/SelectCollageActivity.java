/*
 * Shows a grid of collage layouts, and when a tile is tapped it starts VideoCollageActivity with
 * two extras: a layout type string and a count. All twelve tiles share one click timestamp, so any
 * tap within 2000 ms of the last accepted tap on any tile is ignored. A native ad may be loaded
 * beneath the tiles. Its container stays hidden until an ad arrives, and then populateNativeAdView
 * fills the views that initNativeAdvanceAds registered.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;

public class SelectCollageActivity extends AppCompatActivity {

    /**
     * Holds the last accepted tap time from SystemClock.elapsedRealtime() and is shared by every
     * tile; starting at 0 lets the first tap through once the device has been up for more than
     * 2000 ms.
     */
    private long mLastClickTime = 0;
    /**
     * Bound in initNativeAdvanceAds and left null when native ads are skipped in onCreate; only
     * the ad methods read it.
     */
    public NativeAdView nativeAdView;
    Context context;
    TextView actName;
    ImageView sVidCollage_Header_back, done;
    LinearLayout collageLayout, verticalLinear, threeLinear, threeLinear1, horizontalLinear, fourLinear, fifthLinear, sixthLinear, fourLinear1, fourLinear2, fourLinear3, fourLinear4, fourLinear5;
    /**
     * Kept as a field so the loaded-ad callback can ask whether the loader is still busy.
     */
    private AdLoader adLoader;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Holds the native ad; it is hidden in onCreate and made visible only when an ad is populated.
     */
    private FrameLayout flNativeAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_collage);
        context = this;
        // The window runs full screen, and the screen stays awake while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        flNativeAds = (FrameLayout) findViewById(R.id.flNativeAds);
        // Hidden up front so that a failed or skipped ad leaves no empty area; onNativeAdLoaded
        // reveals it.
        flNativeAds.setVisibility(View.GONE);

        // Native ads are requested unless nativeid_start equals "11" ignoring case, but the
        // request itself uses a different id, nativeid_selectColleg.
        if (!PhotoSlideSplashActivity.nativeid_start.equalsIgnoreCase("11")) {
            initNativeAdvanceAds();
        }

        actName = (TextView) findViewById(R.id.settitle);
        actName.setText(context.getResources().getString(R.string.select_collage));
        done = (ImageView) findViewById(R.id.btnnext);
        // The next button is hidden, because choosing a tile is the only way forward from this
        // screen.
        done.setVisibility(View.GONE);

        sVidCollage_Header_back = (ImageView) findViewById(R.id.btnback);
        sVidCollage_Header_back.setOnClickListener(view -> onBackPressed());
        collageLayout = (LinearLayout) findViewById(R.id.collageLayout);

        threeLinear1 = (LinearLayout) findViewById(R.id.three_linear_1);
        threeLinear = (LinearLayout) findViewById(R.id.three_linear);
        horizontalLinear = (LinearLayout) findViewById(R.id.horizontal_linear);
        verticalLinear = (LinearLayout) findViewById(R.id.vertical_linear);
        fifthLinear = (LinearLayout) findViewById(R.id.fifth_linear);
        sixthLinear = (LinearLayout) findViewById(R.id.sixth_linear);

        fourLinear = (LinearLayout) findViewById(R.id.four_linear);

        fourLinear1 = (LinearLayout) findViewById(R.id.four_linear1);
        fourLinear2 = (LinearLayout) findViewById(R.id.four_linear2);
        fourLinear3 = (LinearLayout) findViewById(R.id.four_linear3);
        fourLinear4 = (LinearLayout) findViewById(R.id.four_linear4);
        fourLinear5 = (LinearLayout) findViewById(R.id.four_linear5);

        // All twelve tiles receive identical Helper.setSize arguments: 320, 332 and true.
        Helper.setSize(threeLinear1, 320, 332, true);
        Helper.setSize(threeLinear, 320, 332, true);
        Helper.setSize(horizontalLinear, 320, 332, true);
        Helper.setSize(verticalLinear, 320, 332, true);
        Helper.setSize(fifthLinear, 320, 332, true);
        Helper.setSize(sixthLinear, 320, 332, true);
        Helper.setSize(fourLinear, 320, 332, true);

        Helper.setSize(fourLinear1, 320, 332, true);
        Helper.setSize(fourLinear2, 320, 332, true);
        Helper.setSize(fourLinear3, 320, 332, true);
        Helper.setSize(fourLinear4, 320, 332, true);
        Helper.setSize(fourLinear5, 320, 332, true);

        // The debounce is shared by all tiles. If a tap is accepted at 5000 ms, a tap on any tile
        // at 6500 ms gives 1500 < 2000 and falls into the empty branch, so it is dropped. A tap at
        // 7100 ms gives 2100 and opens the editor.
        threeLinear1.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {

            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(this, VideoCollageActivity.class);
                // Each tile pairs its type string with a count of 2, 3 or 4, and both values go to
                // VideoCollageActivity together; here they are "2_top_1_bottom" and 3.
                intent.putExtra("video_collage_type", "2_top_1_bottom");
                intent.putExtra("video_collage_count", 3);
                startActivity(intent);
                // This tile and threeLinear finish this screen after launching, so it is no longer
                // on the back stack behind the editor; the other ten tiles leave it there.
                finish();
            }
        });

        threeLinear.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {

            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(this, VideoCollageActivity.class);
                intent.putExtra("video_collage_type", "3");
                intent.putExtra("video_collage_count", 3);
                startActivity(intent);
                finish();
            }
        });

        // The two-tile layouts pass a count of 2: "2horizontal" here and "2vertical" next.
        horizontalLinear.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(this, VideoCollageActivity.class);
                intent.putExtra("video_collage_type", "2horizontal");
                intent.putExtra("video_collage_count", 2);
                startActivity(intent);
            }
        });

        verticalLinear.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(this, VideoCollageActivity.class);
                intent.putExtra("video_collage_type", "2vertical");
                intent.putExtra("video_collage_count", 2);
                startActivity(intent);
            }
        });

        // "1_left_2_right" and the following "2_left_1_right" both pass a count of 3.
        fifthLinear.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(this, VideoCollageActivity.class);
                intent.putExtra("video_collage_type", "1_left_2_right");
                intent.putExtra("video_collage_count", 3);
                startActivity(intent);
            }
        });

        sixthLinear.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(this, VideoCollageActivity.class);
                intent.putExtra("video_collage_type", "2_left_1_right");
                intent.putExtra("video_collage_count", 3);
                startActivity(intent);
            }
        });

        // This "4" tile and the five four_combine_N tiles all pass a count of 4.
        fourLinear.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(this, VideoCollageActivity.class);
                intent.putExtra("video_collage_type", "4");
                intent.putExtra("video_collage_count", 4);
                startActivity(intent);
            }
        });

        fourLinear1.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(this, VideoCollageActivity.class);
                intent.putExtra("video_collage_type", "four_combine_1");
                intent.putExtra("video_collage_count", 4);
                startActivity(intent);
            }
        });

        fourLinear2.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(this, VideoCollageActivity.class);
                intent.putExtra("video_collage_type", "four_combine_2");
                intent.putExtra("video_collage_count", 4);
                startActivity(intent);
            }
        });

        fourLinear3.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(this, VideoCollageActivity.class);
                intent.putExtra("video_collage_type", "four_combine_3");
                intent.putExtra("video_collage_count", 4);
                startActivity(intent);
            }
        });

        fourLinear4.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(this, VideoCollageActivity.class);
                intent.putExtra("video_collage_type", "four_combine_4");
                intent.putExtra("video_collage_count", 4);
                startActivity(intent);
            }
        });

        fourLinear5.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(this, VideoCollageActivity.class);
                intent.putExtra("video_collage_type", "four_combine_5");
                intent.putExtra("video_collage_count", 4);
                startActivity(intent);
            }
        });
    }

    private void initNativeAdvanceAds() {

        // Each asset view is registered with the NativeAdView under its role (headline, body,
        // button, icon, rating, advertiser); populateNativeAdView later reads them back through
        // the matching getters.
        nativeAdView = findViewById(R.id.ad_view);
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        // Loading starts only after registration, because the loaded callback casts and fills
        // these registered views.
        loadNativeAds();
    }

    private void loadNativeAds() {
        // Video in the native slot starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        // The ad unit id comes from PhotoSlideSplashActivity.nativeid_selectColleg.
        adLoader = new AdLoader.Builder(this, PhotoSlideSplashActivity.nativeid_selectColleg)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.i("TAG", "onAdFailedToLoad: ");
                    }
                })
                .withNativeAdOptions(adOptions)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The ad is displayed only when adLoader reports no load in progress; an
                        // ad delivered while the loader is still loading is not shown.
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);
                            populateNativeAdView(nativeAd, nativeAdView);
                        }
                    }
                }).build();

        // Starts the request, and the results arrive in the listeners attached above.
        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        MediaContent mediaContent = nativeAd.getMediaContent();
        // The lifecycle callback only defers to the default onVideoEnd.
        mediaContent.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Hidden here first, but the null check on getAdvertiser() below sets the final state: a
        // non-null advertiser makes the view VISIBLE again with its text.
        nativeAdView.getAdvertiserView().setVisibility(View.GONE);
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when an
        // ad has no icon.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // getStarRating() returns a Double; null hides the bar, and otherwise a value such as 4.5
        // is set as 4.5f.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view holds its content, to bind the ad to the view.
        adView.setNativeAd(nativeAd);
    }
}
