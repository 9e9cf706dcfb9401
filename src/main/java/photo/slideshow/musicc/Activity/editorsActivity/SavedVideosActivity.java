/*
 * Shows a "my videos" screen: a horizontal strip of nineteen tool tabs above a ViewPager with one
 * saved-output page per tool. The tab labels, both drawable arrays and the pages added to the
 * pager all use the same index order, so index N in each refers to the same tool. The activity is
 * both the tab-click callback and the pager's page listener. A tab click moves the pager, and each
 * newly selected page moves the tab highlight and scrolls the strip. The page first shown comes
 * from an intent extra.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import photo.slideshow.musicc.Adapter.TabAdapter;
import photo.slideshow.musicc.Adapter.ViewPagerAdapter;
import photo.slideshow.musicc.Fragment.SavedAudioFragment;
import photo.slideshow.musicc.Fragment.SavedVideoFragment;
import photo.slideshow.musicc.Fragment.Video2GifFragment;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.interfaces.OnTabClick;
import photo.slideshow.musicc.utils.Constant;

public class SavedVideosActivity extends AppCompatActivity implements OnTabClick, ViewPager.OnPageChangeListener {

    Context context;

    TextView actName;
    ImageView done, vidJoiner_Header_back;
    LinearLayout top_bg;

    RecyclerView saveTabRecViewLayout;
    ViewPager savedViewpager;

    TabAdapter tabAdapter;
    ViewPagerAdapter viewPagerAdapter;


    /**
     * Seventeen video-list pages share this one type. The field names do not follow page order;
     * each page is tied to its tab only by the index passed to newInstance and the order of the
     * addFragment calls.
     */
    SavedVideoFragment videoJoinFragmentJoin, video2GifFragmentCut, video2GifFragmentConvert, video2GifFragmentResize,
            videoJoinFragmentFrame, video2GifFragmentSpeed, videoJoinFragmentSlideshow, video2GifFragmentReverse,
            video2GifFragmentReplaceAudio, video2GifFragmentMirror, video2GifFragmentMute, video2GifFragmentRotate,
            video2GifFragmentCrop, video2GifFragmentCollage, video2GifFragBlackWhite, video2GifFragmentWatermark,
            video2GifFragmentMixer;

    SavedAudioFragment savedAudioFragment;
    Video2GifFragment video2GifFragmentGif;


    /**
     * Start page read from the intent, or 0 when the extra is absent.
     */
    int fragmentPosition = 0;

    /**
     * Drawables for tabs that are not selected, 19 entries long. Entry i must match tabNameList
     * entry i and pager page i; for example, entry 8 is the extract icon for the "ExtactAudio" tab
     * backed by SavedAudioFragment.
     */
    public int[] unpress_buttons = new int[]{R.drawable.s_slideshow_button, R.drawable.s_frame_button, R.drawable.s_join_button, R.drawable.s_cut_button, R.drawable.s_convert_button, R.drawable.s_reverse_button, R.drawable.s_replace_audio_button, R.drawable.s_mirror_button, R.drawable.s_extract_button, R.drawable.s_speed_button, R.drawable.s_collage_button, R.drawable.s_mute_button, R.drawable.s_resize_button, R.drawable.s_gif_button, R.drawable.s_rotate_button, R.drawable.s_black_white_button, R.drawable.s_crop_button, R.drawable.s_mixer_button, R.drawable.s_water_mark_button};
    /**
     * Selected-state drawables, in the same length and order as unpress_buttons. TabAdapter
     * receives both arrays and picks between them per tab.
     */
    public int[] press_buttons = new int[]{R.drawable.s_slideshow_press_button, R.drawable.s_frame_press_button, R.drawable.s_join_press_button, R.drawable.s_cut_press_button, R.drawable.s_convert_press_button, R.drawable.s_reverse_press_button, R.drawable.s_replace_audio_press_button, R.drawable.s_mirror_press_button, R.drawable.s_extract_press_button, R.drawable.s_speed_press_button, R.drawable.s_collage_press_button, R.drawable.s_mute_press_button, R.drawable.s_resize_press_button, R.drawable.s_gif_press_button, R.drawable.s_rotate_press_button, R.drawable.s_black_white_press_button, R.drawable.s_crop_press_button, R.drawable.s_mixer_press_button, R.drawable.s_water_mark_press_button};


    /**
     * Labels for the tab strip, filled in onCreate in page order.
     */
    private final ArrayList<String> tabNameList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_videos);

        context = SavedVideosActivity.this;


        // Runs the screen fullscreen and keeps the display awake while it is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        actName = findViewById(R.id.settitle);
        actName.setText(context.getResources().getString(R.string.myVideos));

        top_bg = findViewById(R.id.top_bg);

        done = findViewById(R.id.btnnext);
        // The header's forward button is hidden, so back is the only header action here.
        done.setVisibility(View.GONE);
        vidJoiner_Header_back = findViewById(R.id.btnback);
        vidJoiner_Header_back.setOnClickListener(view -> onBackPressed());

        saveTabRecViewLayout = findViewById(R.id.saveTabRecViewLayout);
        savedViewpager = findViewById(R.id.savedViewpager);


        // Clearing first keeps the list at exactly the nineteen labels below, in the index order
        // the drawable arrays and pages depend on.
        tabNameList.clear();

        tabNameList.add("Slideshow");
        tabNameList.add("Frame");
        tabNameList.add("Join");
        tabNameList.add("Cut");
        tabNameList.add("Convert");
        tabNameList.add("Reverse");
        tabNameList.add("Replace Audio");
        tabNameList.add("Mirror");//7
        // Index 8, spelled as it stands; it must match the page title passed to addFragment for
        // the same page.
        tabNameList.add("ExtactAudio");
        tabNameList.add("Speed");
        tabNameList.add("Collage");
        tabNameList.add("Mute");
        tabNameList.add("Resize");
        tabNameList.add("Gif");
        tabNameList.add("Rotate");
        tabNameList.add("Black & White");//15
        tabNameList.add("Crop");
        tabNameList.add("Mixer");
        tabNameList.add("Watermark");


        // Passing this activity as the OnTabClick makes tab taps come back to onTabClickListener.
        tabAdapter = new TabAdapter(context, tabNameList, press_buttons, unpress_buttons, this);
        saveTabRecViewLayout.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        saveTabRecViewLayout.setAdapter(tabAdapter);

        // The adapter is built on the support fragment manager; its pages are supplied only by the
        // addFragment calls below.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        savedViewpager.setAdapter(viewPagerAdapter);

        // Registering the activity routes page changes to onPageSelected, which keeps the tab
        // strip in step with the pager.
        savedViewpager.addOnPageChangeListener(this);


        // Each newInstance receives its own page position. Index 8 builds a SavedAudioFragment,
        // index 13 a Video2GifFragment, and every other index a SavedVideoFragment.
        videoJoinFragmentSlideshow = SavedVideoFragment.newInstance(0);
        videoJoinFragmentFrame = SavedVideoFragment.newInstance(1);
        videoJoinFragmentJoin = SavedVideoFragment.newInstance(2);
        video2GifFragmentCut = SavedVideoFragment.newInstance(3);
        video2GifFragmentConvert = SavedVideoFragment.newInstance(4);
        video2GifFragmentReverse = SavedVideoFragment.newInstance(5);
        video2GifFragmentReplaceAudio = SavedVideoFragment.newInstance(6);
        video2GifFragmentMirror = SavedVideoFragment.newInstance(7);
        savedAudioFragment = SavedAudioFragment.newInstance(8);
        video2GifFragmentSpeed = SavedVideoFragment.newInstance(9);
        video2GifFragmentCollage = SavedVideoFragment.newInstance(10);
        video2GifFragmentMute = SavedVideoFragment.newInstance(11);
        video2GifFragmentResize = SavedVideoFragment.newInstance(12);
        video2GifFragmentGif = Video2GifFragment.newInstance(13);
        video2GifFragmentRotate = SavedVideoFragment.newInstance(14);
        video2GifFragBlackWhite = SavedVideoFragment.newInstance(15);
        video2GifFragmentCrop = SavedVideoFragment.newInstance(16);
        video2GifFragmentMixer = SavedVideoFragment.newInstance(17);
        video2GifFragmentWatermark = SavedVideoFragment.newInstance(18);


        // The order of these calls sets page positions 0 to 18 and must match tabNameList.
        // Inserting a tool means updating this list, both drawable arrays and the labels together.
        viewPagerAdapter.addFragment(videoJoinFragmentSlideshow, "Slideshow");
        viewPagerAdapter.addFragment(videoJoinFragmentFrame, "Frame");
        viewPagerAdapter.addFragment(videoJoinFragmentJoin, "Join");
        viewPagerAdapter.addFragment(video2GifFragmentCut, "Cut");
        viewPagerAdapter.addFragment(video2GifFragmentConvert, "Convert");
        viewPagerAdapter.addFragment(video2GifFragmentReverse, "Reverse");
        viewPagerAdapter.addFragment(video2GifFragmentReplaceAudio, "Replace Audio");
        viewPagerAdapter.addFragment(video2GifFragmentMirror, "Mirror");
        viewPagerAdapter.addFragment(savedAudioFragment, "ExtactAudio");
        viewPagerAdapter.addFragment(video2GifFragmentSpeed, "Speed");
        viewPagerAdapter.addFragment(video2GifFragmentCollage, "Collage");
        viewPagerAdapter.addFragment(video2GifFragmentMute, "Mute");
        viewPagerAdapter.addFragment(video2GifFragmentResize, "Resize");
        viewPagerAdapter.addFragment(video2GifFragmentGif, "Gif");
        viewPagerAdapter.addFragment(video2GifFragmentRotate, "Rotate");
        viewPagerAdapter.addFragment(video2GifFragBlackWhite, "Black & White");
        viewPagerAdapter.addFragment(video2GifFragmentCrop, "Crop");
        viewPagerAdapter.addFragment(video2GifFragmentMixer, "Mixer");
        viewPagerAdapter.addFragment(video2GifFragmentWatermark, "Watermark");

        fragmentPosition = getIntent().getIntExtra(Constant.getFragmentPosition, 0);
        // Each branch passes its own value to setCurrentItem, so values 0 to 18 open that page.
        // For example, 13 opens the Gif page, while -1 or 25 matches no branch and leaves the
        // pager on page 0.
        if (fragmentPosition == 0) {
            savedViewpager.setCurrentItem(0);
        } else if (fragmentPosition == 1) {
            savedViewpager.setCurrentItem(1);
        } else if (fragmentPosition == 2) {
            savedViewpager.setCurrentItem(2);
        } else if (fragmentPosition == 3) {
            savedViewpager.setCurrentItem(3);
        } else if (fragmentPosition == 4) {
            savedViewpager.setCurrentItem(4);
        } else if (fragmentPosition == 5) {
            savedViewpager.setCurrentItem(5);
        } else if (fragmentPosition == 6) {
            savedViewpager.setCurrentItem(6);
        } else if (fragmentPosition == 7) {
            savedViewpager.setCurrentItem(7);
        } else if (fragmentPosition == 8) {
            savedViewpager.setCurrentItem(8);
        } else if (fragmentPosition == 9) {
            savedViewpager.setCurrentItem(9);
        } else if (fragmentPosition == 10) {
            savedViewpager.setCurrentItem(10);
        } else if (fragmentPosition == 11) {
            savedViewpager.setCurrentItem(11);
        } else if (fragmentPosition == 12) {
            savedViewpager.setCurrentItem(12);
        } else if (fragmentPosition == 13) {
            savedViewpager.setCurrentItem(13);
        } else if (fragmentPosition == 14) {
            savedViewpager.setCurrentItem(14);
        } else if (fragmentPosition == 15) {
            savedViewpager.setCurrentItem(15);
        } else if (fragmentPosition == 16) {
            savedViewpager.setCurrentItem(16);
        } else if (fragmentPosition == 17) {
            savedViewpager.setCurrentItem(17);
        } else if (fragmentPosition == 18) {
            savedViewpager.setCurrentItem(18);
        }

    }

    @Override
    public void onTabClickListener(int pos) {
        // The highlight is updated first. If setCurrentItem then changes the page, onPageSelected
        // calls updateIndicator again with the same position and scrolls the strip.
        tabAdapter.updateIndicator(pos);
        savedViewpager.setCurrentItem(pos);
    }


    /**
     * Left empty: only page selection drives the tab strip.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs for swipes and for setCurrentItem calls that change the page. The smooth scroll
        // brings the selected tab into view in the horizontal strip.
        tabAdapter.updateIndicator(position);
        saveTabRecViewLayout.smoothScrollToPosition(position);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
}
