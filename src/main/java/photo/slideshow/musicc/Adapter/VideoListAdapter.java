/*
 * Lists video files with name, duration, size, MIME type and a Glide thumbnail, and forwards row
 * actions to OnVideoFileClick. A tap on the row body passes that VideoItem to the listener. The
 * trailing button opens a popup menu whose share item calls Helper.shareVideo with the file path
 * and whose delete item hands the VideoItem back to the listener. When galleryFolder is true the
 * button is hidden, so a row's only action is the body tap.
 */
package photo.slideshow.musicc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.classes.VideoItem;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    Context context;
    List<VideoItem> video_list;
    OnVideoFileClick onVideoFileClick;
    /**
     * Set once in the constructor; galleryFolder is read in each holder's constructor to decide
     * whether the menu button appears.
     */
    boolean isFromReplaceAudio, galleryFolder;

    public VideoListAdapter(Context context, ArrayList<VideoItem> videosList,
                            OnVideoFileClick onVideoFileClick, boolean isFromReplaceAudio,
                            boolean galleryFolder) {
        this.context = context;
        this.video_list = videosList;
        this.onVideoFileClick = onVideoFileClick;
        this.isFromReplaceAudio = isFromReplaceAudio;
        this.galleryFolder = galleryFolder;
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

        Glide.with(context)
                .load(new File(video_list.get(position).path))
                .into(holder.video_Img);

        // The MIME string fills the format field.
        holder.video_format.setText(video_list.get(position).getMime());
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

            // Checking once per holder is enough because galleryFolder never changes after
            // construction. The button from the shared row layout is reused as a menu trigger and
            // given a menu icon.
            if (galleryFolder) {
                remove_video.setVisibility(View.GONE);
            } else {
                remove_video.setVisibility(View.VISIBLE);
                remove_video.setImageResource(R.drawable.ic_menu);
            }

            // The item is fetched with the position current at click time, so the listener gets
            // the VideoItem the row now shows, not the one it showed when created.
            videoList_Layout.setOnClickListener(view -> onVideoFileClick.onVideoClickListener(video_list.get(getAdapterPosition())));
            remove_video.setOnClickListener(view -> showPopupDialog(remove_video, video_list.get(getAdapterPosition())));

            Helper.setSize(video_main, 996, 227, true);
            Helper.setSize(video_Img, 140, 140, true);
            Helper.setSize(remove_video, 60, 60, true);
        }
    }

    /**
     * A new PopupMenu is built on each click and anchored to the tapped button, so the videoItem
     * captured here is the one the chosen action applies to.
     */
    private void showPopupDialog(View view, VideoItem videoItem) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.popup_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Share is handled here using only the path, while delete goes back to the
                // listener, leaving removal from the list and any notify call to the owner.
                if (itemId == R.id.shareFile) {
                    Helper.shareVideo(context, videoItem.path);
                    return true;
                }
                if (itemId == R.id.deleteFile) {
                    onVideoFileClick.onVideoRemoveClickListener(videoItem);
                    return true;
                }
                return onMenuItemClick(item);
            }
        });
        popupMenu.show();
    }

    /**
     * Both callbacks receive the VideoItem itself, so the owner can act on its path or remove it
     * from its own list without an index.
     */
    public interface OnVideoFileClick {
        void onVideoClickListener(VideoItem videoItem);

        void onVideoRemoveClickListener(VideoItem videoItem);
    }
}
