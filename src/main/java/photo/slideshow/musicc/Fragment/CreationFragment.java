/*
 * Lists every entry of one folder in a two-column grid and opens a tapped entry in
 * VideoViewActivity. The folder is kept in the fragment arguments under "folder", so it is still
 * there when the system recreates the fragment through the no-argument constructor. onCreateView
 * reads the folder back, builds the grid in init and then fills it in loadCreatedVideo. init has
 * to run first because loadCreatedVideo uses the recycler view that init looks up.
 */
package photo.slideshow.musicc.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import photo.slideshow.musicc.Activity.VideoViewActivity;
import photo.slideshow.musicc.Adapter.MyCreatedMoviesRecyclerAdapter;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.RVGridSpacing;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import photo.slideshow.musicc.Utilitys.MyUtils;

public class CreationFragment extends Fragment {
    File file;
    private MyCreatedMoviesRecyclerAdapter adapter;
    private ArrayList<File> allvideo = new ArrayList<>();
    Context cn;
    RecyclerView recyclerView;

    /**
     * The no-argument form is the one the system uses to recreate the fragment; the folder then
     * comes back from the arguments.
     */
    public CreationFragment() {
    }

    /**
     * Stores the folder in the arguments as well as in the field, because onCreateView reads it
     * only from the arguments.
     */
    public CreationFragment(File file) {
        this.file = file;
        Bundle args = new Bundle();
        args.putSerializable("folder", file);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        cn = getActivity();
        // Reading from the arguments rather than the field keeps this working after recreation,
        // when only the arguments are restored.
        file = (File) getArguments().getSerializable("folder");
        View v = inflater.inflate(R.layout.frag_creation, container, false);
        init(v);
        ImageView iconView = v.findViewById(R.id.iconempty);
        SlideUtil.setsize(cn, iconView, 258, 194);
        loadCreatedVideo();
        return v;
    }


    /**
     * Rebuilds allvideo from the folder listing and hands that same list to a new adapter, so a
     * position reported by the adapter indexes straight into allvideo.
     */
    private void loadCreatedVideo() {
        allvideo.clear();
        // listFiles() returns null when the folder does not exist or cannot be read
        File[] files = file.listFiles();
        if (files != null) {
            allvideo.addAll(new ArrayList<File>(Arrays.asList(files)));
        }
        MyUtils.sortArray(allvideo);
        // A missing, unreadable or empty folder leaves the list empty, and the grid is hidden.
        if (allvideo == null || allvideo.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        adapter = new MyCreatedMoviesRecyclerAdapter(cn, allvideo, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyCreatedMoviesRecyclerAdapter.onItemClickedListener() {
            @Override
            public void itemClicked(int position) {
                Intent intent = new Intent(cn, VideoViewActivity.class);
                intent.putExtra("videourl", allvideo.get(position).getAbsolutePath() + "");
                intent.putExtra("fromList", false);
                startActivityForResult(intent, 111);
            }
        });
    }

    private void init(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Spacing scales with screen width at 34 px per 1080 px. Multiplying before dividing keeps
        // integer precision, so a 720 px screen gives 720*34/1080 = 22 px.
        int space = metrics.widthPixels * 34 / 1080;
        recyclerView.addItemDecoration(new RVGridSpacing(2, space, true));
        recyclerView.setLayoutManager(new GridLayoutManager(cn, 2));
    }
}
