/*
 * Lets the user pick the app-wide background color and opens sharing, rating and follow links,
 * with an adaptive banner ad below. The picker strip is filled from a fixed eleven-color palette.
 * Its last slot is overwritten with the current background color whenever that color is not
 * already in the palette, both on every resume and after a custom color is chosen in the dialog.
 * Each color choice goes straight to MyApplication.setBackgroundColor, so the setting is kept
 * outside this screen.
 */
package photo.slideshow.musicc.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import photo.slideshow.musicc.LineColor.LineColorPicker;
import photo.slideshow.musicc.LineColor.OnColorChangedListener;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import photo.slideshow.musicc.Utilitys.MyUtils;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingsActivity extends AppCompatActivity {

    AdView adView;
    Button btnAddCustomColor;
    Button btnBack;
    private FrameLayout adContainerView;
    private LineColorPicker horizontalPicker;
    int selectedcolor = Color.GRAY;
    LinearLayout llRateUs;
    LinearLayout llTellasFriend;
    /**
     * Eleven picker colors. The last entry (index 10) is overwritten in place by findByID and by
     * the dialog's onOk when the background color matches none of them, so the array carries state
     * for the life of the activity.
     */
    final int[] pallete = {Color.parseColor("#000000"),
            Color.parseColor("#FFFFFF"), Color.parseColor("#b8c847"),
            Color.parseColor("#67bb43"), Color.parseColor("#41b691"),
            Color.parseColor("#4182b6"), Color.parseColor("#4149b6"),
            Color.parseColor("#7641b6"), Color.parseColor("#b741a7"),
            Color.parseColor("#c54657"), Color.parseColor("#d1694a")};
    /**
     * Starting color of the custom-color dialog; nothing shown here changes it, so the dialog
     * always opens on yellow.
     */
    int color = Color.YELLOW;
    /**
     * Runs when the user taps a swatch in the strip; the color is saved at once, with no confirm
     * step.
     */
    OnColorChangedListener onChangeListener = new OnColorChangedListener() {

        @Override
        public void onColorChanged(int color) {
            MyApplication.setBackgroundColor(color);
        }
    };
    /**
     * Builds a plain-text share intent with a subject and a store link, and lets the user pick the
     * target through a chooser; any exception from this is swallowed, so the tap then does
     * nothing.
     */
    View.OnClickListener onclicktellasfriend = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        "Photo Slideshow with Music");
                String shareMessage = "\nCreate Slide Show From Images and Music..\n\n";
                shareMessage = shareMessage
                        + "https://play.google.com/store/apps/details?id=photo.slideshow.musicc\n\n";
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(intent, "Share Application"));
            } catch (Exception localException) {
            }
        }
    };
    View.OnClickListener onclickRateus = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Opens the app's store page through the market: scheme with ACTION_VIEW.
            Uri uri = Uri.parse("market://details?id="
                    + "photo.slideshow.musicc");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        }
    };

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        getWindow().addFlags(1024);
        setContentView(R.layout.activity_settings);
        // The container must be looked up before loadBanner, which adds the ad view to it.
        this.adContainerView = (FrameLayout) findViewById(R.id.ad_view_container);
        loadBanner();
    }

    protected void onResume() {
        // Runs on every resume, so each time the screen returns to the front the views are looked
        // up again, listeners rebound and the palette re-synced with the current background color.
        findByID();
        super.onResume();
    }

    private void findByID() {
        this.btnAddCustomColor = ((Button) findViewById(R.id.btnAddCustomColor));
        LinearLayout llFollow;
        this.llTellasFriend = (LinearLayout) findViewById(R.id.llTellasFriend);
        this.llTellasFriend.setOnClickListener(this.onclicktellasfriend);
        this.llRateUs = (LinearLayout) findViewById(R.id.llRateUs);
        this.llRateUs.setOnClickListener(this.onclickRateus);
        llFollow = (LinearLayout) findViewById(R.id.llFollow);
        SlideUtil.setsize(this, this.btnAddCustomColor, 422, 122);
        ImageView img1 = (ImageView) findViewById(R.id.imageView1);
        ImageView img2 = (ImageView) findViewById(R.id.imageView2);
        ImageView img3 = (ImageView) findViewById(R.id.imageView3);
        SlideUtil.setsize(this, findViewById(R.id.toplogo), 765, 594);
        SlideUtil.setsize(this, img1, 110, true);
        SlideUtil.setsize(this, img2, 110, true);
        SlideUtil.setsize(this, img3, 110, true);

        // Opens the Facebook page
        llFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent facebook = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri
                                .parse("https://www.facebook.com/pages/Example-Page/000000000000000"));
                startActivity(facebook);
            }
        });
        this.horizontalPicker = ((LineColorPicker) findViewById(R.id.picker1));
        // A background color missing from the palette takes the last slot
        Boolean isCustom = false;
        // Linear search through the palette. For example, a saved background of #67bb43 matches
        // index 3 and leaves the palette as is, while a dialog color such as #123456 matches
        // nothing and replaces #d1694a at index 10.
        for (int i = 0; i < pallete.length; i++) {
            if (pallete[i] == MyApplication.getBackColor()) {
                isCustom = true;
                break;
            }
        }
        if (!isCustom) {
            pallete[pallete.length - 1] = MyApplication.getBackColor();
        }
        // Colors are set before setSelectedColor, so the saved color is already among the strip's
        // colors when it is selected.
        horizontalPicker.setColors(pallete);
        horizontalPicker.setSelectedColor(MyApplication.getBackColor());
        horizontalPicker.setOnColorChangedListener(onChangeListener);
        this.btnBack = ((Button) findViewById(R.id.btnBack));
        this.btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        this.btnAddCustomColor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openDialog(false);
            }
        });

    }

    /**
     * Shows the color dialog, passing supportsAlpha through; the only caller here passes false. On
     * OK the new color is saved first, then checked against the palette with the same rule as
     * findByID and selected in the picker. Cancel changes nothing.
     */
    void openDialog(boolean supportsAlpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color,
                supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int newcolor) {
                MyApplication.setBackgroundColor(newcolor);
                Boolean isCustom = false;
                for (int i = 0; i < pallete.length; i++) {
                    if (pallete[i] == MyApplication.getBackColor()) {
                        isCustom = true;
                        break;
                    }
                }
                if (!isCustom)
                    pallete[pallete.length - 1] = newcolor;
                horizontalPicker.setColors(pallete);
                horizontalPicker.setSelectedColor(MyApplication.getBackColor());

            }
        });
        dialog.show();
    }

    protected void onDestroy() {
        getWindow().clearFlags(128);
        super.onDestroy();
    }

    /**
     * Resets MyUtils.isFromScreen to 0 before leaving the screen.
     */
    public void onBackPressed() {
        MyUtils.isFromScreen = 0;
        getWindow().clearFlags(128);
        super.onBackPressed();
        finish();
    }

    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(PhotoSlideSplashActivity.banner_albumlist);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    /**
     * The adaptive banner width in dp is the screen width in pixels divided by density, truncated.
     * For example, 1080 px at density 2.75 gives 392.7, so 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
