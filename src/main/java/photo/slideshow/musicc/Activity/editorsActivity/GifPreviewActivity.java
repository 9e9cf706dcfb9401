/*
 * Pages through GIF files with a ViewPager, one SingleGifFragment per path in the static
 * gifPreviewList. The pager opens at the position passed in the Constant.gifPosition extra. The
 * adapter reads the list live, so the list must be filled before this screen starts and left
 * unchanged while it is open.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import photo.slideshow.musicc.Fragment.SingleGifFragment;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.utils.Constant;

/**
 * Pages through the saved GIFs one at a time, starting at the one tapped in the GIF grid.
 */
public class GifPreviewActivity extends AppCompatActivity {

    /**
     * GIF paths, filled by Video2GifFragment in the same order as its grid, so the grid index
     * passed as Constant.gifPosition is a page index here.
     */
    public static ArrayList<String> gifPreviewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_preview);
        findViewById(R.id.btnback).setOnClickListener(v -> onBackPressed());

        ViewPager viewPager = findViewById(R.id.gifViewPager);
        // With this behaviour only the visible page is resumed, and the state adapter may destroy
        // far-off page fragments while keeping their saved state.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // A new fragment is built from the path each time the pager asks for a page.
                return SingleGifFragment.newInstance(gifPreviewList.get(position));
            }

            @Override
            public int getCount() {
                return gifPreviewList.size();
            }
        });
        // Defaults to the first page when the extra is absent.
        viewPager.setCurrentItem(getIntent().getIntExtra(Constant.gifPosition, 0));
    }
}
