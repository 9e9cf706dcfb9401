/*
 * Lists music tracks by name, with a toggle checked on the track whose position equals
 * Utils.audioSelected. A tap on a row ends the hosting activity with RESULT_OK in one of two ways.
 * In video-maker mode it records the choice in Utils and hands the track path to
 * VideoMakerMain.hideMusicList. Otherwise it returns the path to the caller in the result intent
 * under "path". The context passed in must be an Activity, and in video-maker mode
 * VideoMakerMain.mContext must be a VideoMakerMain.
 */
package photo.slideshow.musicc.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import photo.slideshow.musicc.Activity.VideoMakerMain;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import photo.slideshow.musicc.object.MusicModel;
import photo.slideshow.musicc.utils.Utils;

public class RecyclerMusicAdapter extends RecyclerView.Adapter<RecyclerMusicAdapter.ViewHolder> {
    private LayoutInflater infalter;
    /**
     * Chooses which of the two tap outcomes in onBindViewHolder runs; the constructor always
     * replaces this default.
     */
    Boolean isvideomaker = true;
    Context cn;
    ArrayList<MusicModel> data;

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout musicBackPanel;
        TextView tvName;
        ToggleButton tb;
        ImageView imageView1;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvName = (TextView) itemView.findViewById(R.id.row_title);
            this.tb = (ToggleButton) itemView.findViewById(R.id.toggleButton1);
            this.musicBackPanel = (LinearLayout) itemView.findViewById(R.id.musicPanel);
            this.imageView1 = (ImageView) itemView.findViewById(R.id.imageView1);
            SlideUtil.setsize(RecyclerMusicAdapter.this.cn, this.tb, 56, true);
            SlideUtil.setsize(RecyclerMusicAdapter.this.cn, this.imageView1, 100, true);
        }
    }

    public RecyclerMusicAdapter(Context cn, ArrayList<MusicModel> data, Boolean isvideo) {
        this.cn = cn;
        this.infalter = (LayoutInflater) cn.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
        this.isvideomaker = isvideo;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = this.infalter.inflate(R.layout.media_select_row, null);
        // Width is set to the stored screen width and height to wrap content (-2), since the row
        // is inflated without a parent.
        convertView.setLayoutParams(new ViewGroup.LayoutParams(Utils.width, -2));
        return new ViewHolder(convertView);
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvName.setText(this.data.get(position).name);
        // Selection is kept by index: only the row at Utils.audioSelected is checked, so the mark
        // follows the position rather than the track.
        if (Utils.audioSelected == position) {
            holder.tb.setChecked(true);
        } else {
            holder.tb.setChecked(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks the tapped row's toggle at once; other rows are not unchecked, since the
                // activity finishes in both branches.
                holder.tb.setChecked(true);
                if (RecyclerMusicAdapter.this.isvideomaker) {
                    Utils.audioSelected = position;
                    Utils.audioName = data.get(position).name;
                    ((VideoMakerMain) VideoMakerMain.mContext).hideMusicList(data.get(position).path);
                    ((Activity) cn).setResult(Activity.RESULT_OK);
                    ((Activity) cn).finish();
                    // Returns early, so the result intent below is built only outside video-maker
                    // mode.
                    return;
                }
                Intent intent = new Intent();
                // The caller reads the chosen file path from the "path" extra of the result.
                intent.putExtra("path", data.get(position).path);
                ((Activity) cn).setResult(Activity.RESULT_OK, intent);
                ((Activity) cn).finish();
            }
        });
    }

    public int getItemCount() {
        return this.data.size();
    }
}
