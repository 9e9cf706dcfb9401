/*
 * Supplies rows for a dynamic grid that shows the chosen videos, each row with a Glide thumbnail,
 * name, duration, size and MIME type. The same list is handed to the BaseDynamicGridAdapter parent
 * and also kept as video_list, and rows are read from video_list by position. Tapping a row's
 * remove icon only reports the position to OnVideoRemove; the adapter itself does not change the
 * list.
 */
package photo.slideshow.musicc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.classes.VideoItem;
import photo.slideshow.musicc.interfaces.OnVideoRemove;

public class SelectedVideoListAdapter extends BaseDynamicGridAdapter {
    Context context;
    /**
     * Rows are read from this reference by the position the grid asks for.
     */
    List<VideoItem> video_list;

    OnVideoRemove onVideoRemove;

    public SelectedVideoListAdapter(Context context, ArrayList<VideoItem> video_list, int layoutResId, OnVideoRemove onVideoRemove) {
        super(context, video_list, layoutResId);
        this.context = context;
        this.video_list = video_list;
        this.onVideoRemove = onVideoRemove;

    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View-holder reuse: a new row is inflated only when the grid gives no view to recycle,
        // and the holder is kept in the view's tag.
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.video_list_adapter, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // bound on every call so a recycled view removes its current item
        holder.remove_video.setOnClickListener(view -> onVideoRemove.onVideoRemoveListener(position));
        holder.video_name.setText(video_list.get(position).name);
        holder.video_time.setText(video_list.get(position).getDuration());
        holder.video_size.setText(video_list.get(position).getSize());
        // The thumbnail is loaded by Glide straight from the file at the item's path.
        Glide.with(context).load(new File(video_list.get(position).path)).into(holder.video_Img);
        holder.video_format.setText(video_list.get(position).getMime());
        return convertView;
    }

    public class ViewHolder {
        ImageView video_Img, remove_video;
        TextView video_name, video_time, video_size, video_format;
        RelativeLayout video_main,videoList_Layout;

        public ViewHolder(View itemView) {
            video_main = (RelativeLayout) itemView.findViewById(R.id.video_main);
            video_Img = (ImageView) itemView.findViewById(R.id.video_Img);
            videoList_Layout=(RelativeLayout) itemView.findViewById(R.id.videoList_Layout);
            video_name = (TextView) itemView.findViewById(R.id.video_name);
            video_time = (TextView) itemView.findViewById(R.id.video_time);
            video_size = (TextView) itemView.findViewById(R.id.video_size);
            video_format = (TextView) itemView.findViewById(R.id.video_format);
            remove_video = (ImageView) itemView.findViewById(R.id.remove_video);

            // The row is 996 wide in these units, narrower than the 1080 of the music list rows,
            // with the same thumbnail and icon sizes.
            Helper.setSize(video_main, 996, 227, true);
            Helper.setSize(video_Img, 140, 140, true);
            Helper.setSize(remove_video, 60, 60, true);
        }
    }
}
