/*
 * Shows the image names listed in the app's "sticker" asset folder in a three-column grid and
 * returns the tapped item to the calling activity as the "path" extra with RESULT_OK, then closes.
 * onCreate sets up the layout, grid and adaptive banner, then reads the asset list into allsticker
 * before building the adapter, so the adapter, the empty-state check and the banner-visibility
 * check all see the filled list. With no stickers a placeholder image is shown; the banner
 * container is made visible only when there are more than five.
 */
package photo.slideshow.musicc.SlideShowMaker.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.Adapter.Ad_Sticker;
import photo.slideshow.musicc.SlideShowMaker.InterfaceFol.OnMyCommonItem;
import photo.slideshow.musicc.SlideShowMaker.RVGridSpacing;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;

public class StickerSelectPage extends AppCompatActivity {
    Context cn = this;

    AdView adView;
    private FrameLayout adContainerView;
    RecyclerView recyclerView;
    Ad_Sticker ad_sticker;
    /**
     * Holds names as returned by AssetManager.list, which are relative to the "sticker" folder;
     * filled once in onCreate.
     */
    ArrayList<String> allsticker = new ArrayList<>();
    ImageView nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sticker_select_page);
        adContainerView = findViewById(R.id.ad_view_container);
        init();
        resize();
        nodata = findViewById(R.id.nodata);
        float width = 959;
        float height = 888;
        // Fixed size handed to HelperResizer for the empty-state image, independent of how many
        // stickers load.
        HelperResizer.setSize(nodata, (int) width, (int) height);
        loadBanner();
        SlideUtil.setback(cn);
        ImageView btnnext = findViewById(R.id.btnnext);
        // Hidden because tapping a sticker already returns the choice and finishes.
        btnnext.setVisibility(View.INVISIBLE);

        try {
            // If listing throws, allsticker stays empty and the placeholder below becomes visible.
            String[] internalitem = getAssets().list("sticker");
            for (String item : internalitem) {
                allsticker.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        ad_sticker = new Ad_Sticker(cn, allsticker, new OnMyCommonItem() {
            @Override
            public void OnMyClick1(int pos, Object path) {
                // The adapter's value is passed on unchanged as a String, so the caller receives
                // whatever the adapter reports for the tapped cell.
                Intent intent = new Intent();
                intent.putExtra("path", (String) path);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void OnMyClick2(int pos, Object key) {

            }
        });
        if (allsticker.isEmpty()) {
            nodata.setVisibility(View.VISIBLE);
        }
        // The banner is requested in every case; this only controls whether its container is
        // shown, e.g. 6 stickers shows it, 5 does not.
        if (allsticker.size() > 5) {
            adContainerView.setVisibility(View.VISIBLE);
        }
        recyclerView.setAdapter(ad_sticker);
    }

    private void resize() {
    }

    private void init() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(cn, 3));
        // 20px spacing relative to a 1080px-wide reference screen
        int px20 = getResources().getDisplayMetrics().widthPixels * 20 / 1080;

        // The span count 3 must match the GridLayoutManager above, or the spacing is computed for
        // the wrong number of columns.
        recyclerView.addItemDecoration(new RVGridSpacing(3, px20, true));
    }

    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(PhotoSlideSplashActivity.banner_stickerlist);
        // The container must already be found, so loadBanner is called only after adContainerView
        // is set in onCreate.
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);


    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size, e.g. 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Return the adaptive banner ad size
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
