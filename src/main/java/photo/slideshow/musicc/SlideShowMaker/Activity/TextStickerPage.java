/*
 * Lets the user type text, pick a font from the "fonts" assets plus a leading "Default" entry, and
 * pick a color, then returns them to the caller as the "text", "color" and "font" extras with
 * RESULT_OK. Font and color picks only update the EditText preview and the fields textcolor and
 * selectedFont, which the result reads at the moment it is sent. Pressing next may first show an
 * interstitial: the shared preloaded one in HelperResizer if present, else one loaded on the spot
 * behind a progress dialog, else none. Each of these paths, including ad failures and exceptions,
 * calls HelperResizer.loadInterstitial and then finishes with the same three extras.
 */
package photo.slideshow.musicc.SlideShowMaker.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.util.ArrayList;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.Adapter.Ad_fonts;
import photo.slideshow.musicc.SlideShowMaker.InterfaceFol.OnMyCommonItem;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import photo.slideshow.musicc.Utilitys.MyUtils;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextStickerPage extends AppCompatActivity {
    Context cn = this;


    ImageView btnnext, btncolor;
    EditText edttext;
    RecyclerView recyclerView;
    /**
     * Returned as the "color" extra even if the user never opens the picker, so white is the
     * default result.
     */
    int textcolor = Color.WHITE;
    Ad_fonts ad_fonts;
    /**
     * Stays null until a font row is tapped, in which case the "font" extra is null; it also holds
     * the adapter's value when the Default row is tapped.
     */
    String selectedFont = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.text_sticker_page);
        SlideUtil.setback(cn);
        init();
        resize();
        click();
        ArrayList<String> arrayList = new ArrayList<>();
        // Inserted at index 0 with no matching asset file; the click handler relies on pos 0
        // meaning this entry.
        arrayList.add("Default");
        try {
            String[] internalitem = getAssets().list("fonts");
            for (String item : internalitem) {
                arrayList.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ad_fonts = new Ad_fonts(cn, arrayList, new OnMyCommonItem() {
            @Override
            public void OnMyClick1(int pos, Object path) {
                selectedFont = (String) path;
                Typeface jf;
                // Position 0 is the inserted "Default" entry, which cannot be loaded from assets,
                // so the system typeface is used instead.
                if (pos == 0) {
                    jf = Typeface.DEFAULT;
                } else {
                    // createFromAsset resolves selectedFont from the assets root, so the adapter's
                    // value must be a full asset path such as one under "fonts/", not a bare
                    // listed name.
                    jf = Typeface.createFromAsset(getAssets(), selectedFont);
                }
                edttext.setTypeface(jf);

            }

            @Override
            public void OnMyClick2(int pos, Object key) {

            }
        });
        recyclerView.setAdapter(ad_fonts);

    }

    private void resize() {
        // Only the height is set here, through SlideUtil, with the fixed value 132.
        SlideUtil.setsizeheight(cn, btncolor, 132);

    }

    private void click() {
        btncolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens at the current textcolor, so reopening starts from the last confirmed
                // pick; cancelling leaves both the field and the preview unchanged.
                AmbilWarnaDialog colorPickerDialogBuilder = new AmbilWarnaDialog(cn, textcolor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int false_color) {
                        textcolor = false_color;
                        edttext.setTextColor(textcolor);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                });

                colorPickerDialogBuilder.show();
            }
        });
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = edttext.getText().toString();
                // Any non-empty string passes, including only spaces; empty input shows a toast
                // and returns nothing.
                if (text.length() > 0) {
                    try {
                        // The shared preloaded ad is used only if one exists and
                        // fullscreen_txtSticker does not equal "11" ignoring case; otherwise
                        // control moves to the else branch.
                        if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_txtSticker.equalsIgnoreCase("11")) {
                            // Set before showing and cleared in both the dismiss and
                            // failed-to-show callbacks below.
                            MyApplication.needToShow = true;
                            // The callback must be attached before show() so that dismissal or
                            // failure delivers the result; without it the activity would stay open
                            // after the ad.
                            HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    MyApplication.needToShow = false;
                                    HelperResizer.loadInterstitial(getApplicationContext());

                                    Intent intent = new Intent();
                                    intent.putExtra("color", textcolor);
                                    intent.putExtra("text", text);
                                    intent.putExtra("font", selectedFont);
                                    setResult(RESULT_OK, intent);
                                    finish();

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    MyApplication.needToShow = false;
                                    HelperResizer.loadInterstitial(getApplicationContext());

                                    Intent intent = new Intent();
                                    intent.putExtra("color", textcolor);
                                    intent.putExtra("text", text);
                                    intent.putExtra("font", selectedFont);
                                    setResult(RESULT_OK, intent);
                                    finish();

                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // An interstitial object can be shown only once, so the shared
                                    // slot is cleared as soon as it appears; the dismiss callback
                                    // then requests a new one.
                                    HelperResizer.interstitialAd  = null;

                                }
                            });
                            HelperResizer.interstitialAd.show(TextStickerPage.this);

                        } else {

                            // On-the-spot loading happens only when ads_loading_flg_activity
                            // equals "1"; otherwise the result is returned at once without any ad.
                            if (!PhotoSlideSplashActivity.fullscreen_txtSticker.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                                ProgressDialog progressDialog = new ProgressDialog(TextStickerPage.this);
                                // Not cancelable so the user cannot act while the ad loads; both
                                // load callbacks dismiss it.
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Please Wait...");
                                progressDialog.show();

                                // The fullscreen_txtSticker value is used directly as the ad unit
                                // id for this one-off load.
                                InterstitialAd.load(TextStickerPage.this, PhotoSlideSplashActivity.fullscreen_txtSticker, ConsentSDK.getAdRequest(TextStickerPage.this), new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                MyApplication.needToShow = false;
                                                HelperResizer.loadInterstitial(getApplicationContext());
                                                Intent intent = new Intent();
                                                intent.putExtra("color", textcolor);
                                                intent.putExtra("text", text);
                                                intent.putExtra("font", selectedFont);
                                                setResult(RESULT_OK, intent);
                                                finish();

                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                MyApplication.needToShow = false;
                                                HelperResizer.loadInterstitial(getApplicationContext());
                                                Intent intent = new Intent();
                                                intent.putExtra("color", textcolor);
                                                intent.putExtra("text", text);
                                                intent.putExtra("font", selectedFont);
                                                setResult(RESULT_OK, intent);
                                                finish();

                                            }

                                            // Nothing to clear here, since this ad is held only by
                                            // the callback and not stored in HelperResizer.
                                            @Override
                                            public void onAdShowedFullScreenContent() {

                                            }
                                        });
                                        MyApplication.needToShow = true;
                                        interstitialAd.show(TextStickerPage.this);
                                        // Dismissed after show() is called, and only if still
                                        // showing, to avoid dismissing a dialog that is already
                                        // gone.
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        // On a load failure the user still gets the result, after
                                        // a preload is requested for next time.
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        Intent intent = new Intent();
                                        intent.putExtra("color", textcolor);
                                        intent.putExtra("text", text);
                                        intent.putExtra("font", selectedFont);
                                        setResult(RESULT_OK, intent);
                                        finish();

                                    }
                                });
                            } else {
                                // No ad is shown on this path, but a preload is still requested so
                                // a later screen can use it.
                                HelperResizer.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent();
                                intent.putExtra("color", textcolor);
                                intent.putExtra("text", text);
                                intent.putExtra("font", selectedFont);
                                setResult(RESULT_OK, intent);
                                finish();

                            }
                        }

                    } catch (Exception e) {
                        // Any exception thrown while setting up or showing an ad falls back to
                        // returning the same result, so the entered text is still delivered.
                        HelperResizer.loadInterstitial(getApplicationContext());
                        Intent intent = new Intent();
                        intent.putExtra("color", textcolor);
                        intent.putExtra("text", text);
                        intent.putExtra("font", selectedFont);
                        setResult(RESULT_OK, intent);
                        finish();

                    }

                } else {
                    MyUtils.Toast(cn, "Please Enter Text");
                }
            }
        });
    }

    private void init() {
        edttext = findViewById(R.id.edttext);
        btnnext = findViewById(R.id.btnnext);
        btncolor = findViewById(R.id.btncolor);
        recyclerView = findViewById(R.id.recyclerView);
        // Fonts are shown as a single vertical list, one per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(cn, LinearLayoutManager.VERTICAL, false));

    }


}
