/*
 * Shows the user's saved creations as two swipeable pages, one per output folder path taken from
 * MyConstant, under an adaptive banner ad. onCreate finds the views, sizes and wires the two tab
 * buttons, builds one CreationFragment per folder, and attaches a FragmentPagerAdapter backed by
 * that list. Tab taps move the ViewPager, and page changes move the tab highlight back, so the
 * buttons and the pager stay in step in both directions. Leaving with back resets the shared
 * MyUtils.isFromScreen flag first.
 */
package photo.slideshow.musicc.Activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import photo.slideshow.musicc.Fragment.CreationFragment;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.MyConstant;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import photo.slideshow.musicc.Utilitys.MyUtils;

public class CreationPage extends AppCompatActivity {

    Context cn = this;
    ViewPager viewPager;
    AdView adView;
    private FrameLayout adContainerView;
    ImageView btnslideshow, btnframe;
    /**
     * Page list in tab order: index 0 is the slideshow-video folder and index 1 the frame-output
     * folder; the tab buttons and onPageSelected depend on this order.
     */
    ArrayList<Fragment> allfragment = new ArrayList<>();
    MAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.creation_page);
        // The banner loads first; init() must run before resize() and click(), because both use
        // the button fields that init() fills.
        loadBanner();
        init();
        resize();
        click();
        SlideUtil.setback(cn);
        ImageView next = findViewById(R.id.btnnext);
        next.setVisibility(View.INVISIBLE);
        SlideUtil.settitle(cn, "My Creation");
        // Each fragment gets a folder path resolved from this activity's context, so each page
        // shows one output folder.
        allfragment.add(new CreationFragment(MyConstant.getInstance().getSlideShowVideoPath(cn)));
        allfragment.add(new CreationFragment(MyConstant.getInstance().getNewFrameOpPath(cn)));

        // The pager opens on page 0, so the slideshow tab starts highlighted; onPageSelected is
        // not called for that first page.
        btnslideshow.setSelected(true);

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is moved to the
        // resumed state; the neighbouring page stays started.
        mAdapter = new MAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, cn, allfragment);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both tabs are cleared before one is set, so exactly one is highlighted; any
                // position other than 0 counts as the frame tab.
                btnframe.setSelected(false);
                btnslideshow.setSelected(false);
                if (position == 0) {
                    btnslideshow.setSelected(true);
                } else {
                    btnframe.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is added before the adapter is set.
        viewPager.setAdapter(mAdapter);
    }

    private void click() {
        btnslideshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        btnframe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    private void resize() {
        SlideUtil.setsize(cn, btnslideshow, 414, 112);
        SlideUtil.setsize(cn, btnframe, 414, 112);
    }

    private void init() {
        btnframe = (ImageView) findViewById(R.id.btnframe);
        btnslideshow = (ImageView) findViewById(R.id.btnslideshow);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    /**
     * Serves pages straight from the list it is given; getCount is the list size, so adding to
     * that list adds a page.
     */
    class MAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> allfragment = new ArrayList<>();
        Context cn;

        public MAdapter(FragmentManager supportFragmentManager, int behaviorResumeOnlyCurrentFragment, Context context, ArrayList<Fragment> allfragment) {
            super(supportFragmentManager, behaviorResumeOnlyCurrentFragment);
            this.cn = context;
            // The field initializer's empty list is replaced here, so the adapter and the activity
            // share the same list instance.
            this.allfragment = allfragment;
        }

        @Override
        public Fragment getItem(int i) {
            return allfragment.get(i);
        }

        @Override
        public int getCount() {
            return allfragment.size();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is reset before the activity finishes, so the next screen reads 0.
        MyUtils.isFromScreen = 0;
        super.onBackPressed();
    }

    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(PhotoSlideSplashActivity.banner_creation);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    /**
     * Anchored adaptive banners need a width in dp, so the screen width in pixels is divided by
     * density; for example, 1080 px at density 3.0 gives a 360 dp wide banner.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
