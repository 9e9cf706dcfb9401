/*
 * Lists video entries in rows that show name, duration, size and a thumbnail that Glide loads from
 * each item's file path. Only the remove button is wired: its click passes the row's current
 * adapter position to OnVideoRemove. Editing the list and notifying the adapter are left to the
 * owner. View sizes are set once per holder through Helper.setSize, so each bind refreshes only
 * the text and the image.
 */
package photo.slideshow.musicc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.classes.VideoItem;
import photo.slideshow.musicc.interfaces.OnVideoRemove;

public class SingleVideoListAdapter extends RecyclerView.Adapter<SingleVideoListAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference; the owner's edits to this list are what getItemCount and onBindViewHolder
     * see.
     */
    List<VideoItem> video_list;
    OnVideoRemove onVideoRemove;

    public SingleVideoListAdapter(Context context, List<VideoItem> videosList, OnVideoRemove onVideoRemove) {
        this.context = context;
        this.video_list = videosList;
        this.onVideoRemove = onVideoRemove;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.video_name.setText(video_list.get(position).name);
        holder.video_time.setText(video_list.get(position).getDuration());
        holder.video_size.setText(video_list.get(position).getSize());

        // Glide gets a File built from the item's path and decodes a preview into the row's image.
        // Loading on every bind lets Glide drop any request left from the item this recycled row
        // showed before and replace its picture.
        Glide.with(context)
                .load(new File(video_list.get(position).path))
                .into(holder.video_Img);
    }

    @Override
    public int getItemCount() {
        return video_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout videoList_Layout, video_main;
        ImageView video_Img;
        TextView video_name, video_time, video_size, video_format;
        ImageView remove_video;

        public ViewHolder(View itemView) {
            super(itemView);
            video_main = itemView.findViewById(R.id.video_main);
            video_Img = itemView.findViewById(R.id.video_Img);
            videoList_Layout = itemView.findViewById(R.id.videoList_Layout);
            video_name = itemView.findViewById(R.id.video_name);
            video_time = itemView.findViewById(R.id.video_time);
            video_size = itemView.findViewById(R.id.video_size);
            video_format = itemView.findViewById(R.id.video_format);
            remove_video = itemView.findViewById(R.id.remove_video);

            // Size settings run once, when the holder is created, because the same row views are
            // reused for every item they later display.
            Helper.setSize(video_main, 996, 227, true);
            Helper.setSize(video_Img, 140, 140, true);
            Helper.setSize(remove_video, 60, 60, true);

            // The position is looked up at click time, so after rows shift the owner still
            // receives the index of the row that was tapped.
            remove_video.setOnClickListener(view -> onVideoRemove.onVideoRemoveListener(getAdapterPosition()));
        }
    }
}
