/*
 * Shows one animated GIF whose path or URL arrives as a string argument, loading it with Glide
 * into the layout's image view once the view exists.
 */
package photo.slideshow.musicc.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import photo.slideshow.musicc.R;

public class SingleGifFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";

    /**
     * GIF source read from the arguments in onCreate; it stays null when there are no arguments.
     */
    private String mParam1;
    ImageView gifView;
    public SingleGifFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the source in the arguments so that it survives the framework recreating the fragment.
     */
    public static SingleGifFragment newInstance(String param1) {
        SingleGifFragment fragment = new SingleGifFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gifView=view.findViewById(R.id.gifView);
        // asGif makes Glide decode the source as an animated GIF, which plays in gifView.
        Glide.with(getContext()).asGif().load(mParam1).into(gifView);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_single_gif, container, false);
    }
}
