/*
 * Shows thumbnails for a list of files, loading each with Glide from the file's absolute path. A
 * tap on a row is turned into that row's adapter position, looked up through the RecyclerView
 * passed to the constructor, and passed to the listener set with setOnItemClickListener. That
 * listener has to be set before any row is tapped.
 */
package photo.slideshow.musicc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;

public class MyCreatedMoviesRecyclerAdapter extends
        RecyclerView.Adapter<MyCreatedMoviesRecyclerAdapter.ViewHolder> {
    Context cn;
    ArrayList<File> listPAths;
    /**
     * Kept to map a clicked view back to its position in the click listener set in
     * onCreateViewHolder.
     */
    RecyclerView rv;
    onItemClickedListener mOnItemClickListener;

    public interface onItemClickedListener {
        void itemClicked(int index);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout frameVidelistPlay;
        ImageView ivThumb;
        ImageView imgplay;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumb = (ImageView) itemView.findViewById(R.id.ivVideolistImage);
            imgplay = (ImageView) itemView.findViewById(R.id.imgplay);
            frameVidelistPlay = (FrameLayout) itemView.findViewById(R.id.frameVidelistPlay);
            // Fixed design sizes: the frame is 488 by 634 and the play icon is 120 square, applied
            // through SlideUtil.setsize with the context.
            SlideUtil.setsize(cn, frameVidelistPlay, 488, 634);
            SlideUtil.setsize(cn, imgplay, 120, true);
        }
    }

    public MyCreatedMoviesRecyclerAdapter(Context cn, ArrayList<File> listPAths, RecyclerView rv) {
        this.cn = cn;
        this.listPAths = listPAths;
        this.rv = rv;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_list, parent, false);
        // Attached once per created view; the position is found at click time with
        // getChildAdapterPosition, so a recycled view reports its current row.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mOnItemClickListener.itemClicked(MyCreatedMoviesRecyclerAdapter.this.rv.getChildAdapterPosition(v));
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the thumbnail is bound; the frame and play icon keep what the layout and holder
        // gave them.
        Glide.with(cn).load(listPAths.get(position).getAbsolutePath()).into(holder.ivThumb);
    }

    @Override
    public int getItemCount() {
        return listPAths.size();
    }

    public void setOnItemClickListener(onItemClickedListener listener) {
        this.mOnItemClickListener = listener;
    }
}
