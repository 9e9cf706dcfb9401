/*
 * Shows the files in the app's GIF folder as a two-column grid, with an adaptive banner in the ad
 * container. The tab position from newInstance is kept in currentFragment. Only position 13 loads
 * GIFs, and it loads them on every onResume, so new files appear when the user returns. The same
 * paths are copied into GifPreviewActivity.gifPreviewList, a static list on that activity, in the
 * same order as the grid.
 */
package photo.slideshow.musicc.Fragment;

import static photo.slideshow.musicc.Activity.PhotoSlideSplashActivity.banner_saveVideo;
import static photo.slideshow.musicc.classes.Helper.gone;
import static photo.slideshow.musicc.classes.Helper.visible;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import photo.slideshow.musicc.Activity.editorsActivity.GifPreviewActivity;
import photo.slideshow.musicc.Adapter.GifAdapter;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;

public class Video2GifFragment extends Fragment {
    /**
     * Bundle key for the tab position that onCreate reads back.
     */
    private static final String ARG_PARAM1 = "fragPosition";
    /**
     * Absolute paths of the GIFs in the grid, rebuilt on each load.
     */
    ArrayList<String> gifList = new ArrayList<>();
    TextView no_gif_data;
    RecyclerView gif_recyclerView;
    GifAdapter gifAdapter;
    /**
     * Tab position from the arguments; only 13 triggers loading in onResume.
     */
    private int currentFragment;
    private FrameLayout adContainerView;
    AdView adView;

    String TAG="Video2GifFragment";

    public Video2GifFragment() {
        // Required empty public constructor
    }

    public static Video2GifFragment newInstance(int position) {
        Video2GifFragment fragment = new Video2GifFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentFragment = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        no_gif_data = view.findViewById(R.id.no_gif_data);
        gif_recyclerView = view.findViewById(R.id.gif_recyclerView);
        adContainerView = view.findViewById(R.id.ad_view_container);
        loadBanner();
        if(gifList.size() > 5 ) {
            adContainerView.setVisibility(View.VISIBLE);
        }
        // Starts in the empty state; Gifs switches to the grid when the folder can be listed.
        visible(no_gif_data);
        gone(gif_recyclerView);
        // Two columns; the adapter is attached later, in onResume, which runs after onViewCreated.
        gif_recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any other position leaves the grid without an adapter and the empty text on screen.
        if (currentFragment == 13) {
            Gifs();
        }
    }

    /**
     * Clears and refills both gifList and GifPreviewActivity.gifPreviewList from the GIF folder,
     * then attaches a new GifAdapter. Clearing both first stops repeated onResume calls from
     * duplicating entries. It also keeps the two lists index-aligned, so a grid position is also a
     * preview position.
     */
    private void Gifs() {
        gifList.clear();
        GifPreviewActivity.gifPreviewList.clear();
        File FileDirectory = new File((Helper.gifDir(requireContext())));
        // listFiles returns null when the folder does not exist or cannot be read, and it returns
        // files in no guaranteed order.
        File[] AllFiles = FileDirectory.listFiles();

        if (AllFiles == null) {
            visible(no_gif_data);
            gone(gif_recyclerView);
        } else {
            // Every entry in the folder is added, with no filter on file type.
            for (File file : AllFiles) {
                String FileNameOnly = file.getAbsolutePath();
                gifList.add(FileNameOnly);
                GifPreviewActivity.gifPreviewList.add(FileNameOnly);
            }
            gone(no_gif_data);
            visible(gif_recyclerView);
        }
        // A new adapter is attached even when the folder was missing, over the now-empty list.
        gifAdapter = new GifAdapter(getContext(), gifList);
        gif_recyclerView.setAdapter(gifAdapter);
    }

    private void Cut() {
        gifList.clear();
        File FileDirectory = new File((Helper.collageDir(requireContext())));
        File[] AllFiles = FileDirectory.listFiles();

        if (AllFiles == null) {
            visible(no_gif_data);
            gone(gif_recyclerView);
        } else {
            for (File file : AllFiles) {
                String FileNameOnly = file.getAbsolutePath();
                gifList.add(FileNameOnly);
            }
            gone(no_gif_data);
            visible(gif_recyclerView);
        }

        gifAdapter = new GifAdapter(getContext(), gifList);
        gif_recyclerView.setAdapter(gifAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video2_gif, container, false);
    }


/************************************** banner ads *****************************************/

    private void loadBanner() {
        // Adds an adaptive banner to adContainerView and loads it with the ConsentSDK request; the
        // container must already be found.
        adView = new AdView(getActivity());
        adView.setAdUnitId(banner_saveVideo);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = ConsentSDK.getAdRequest(getContext());
        adView.loadAd(adRequest);
    }

    /**
     * Screen width in dp for the adaptive banner: for example, 720 px at density 2.0 gives 360 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
    }
    /************************************** banner ads *****************************************/
}
