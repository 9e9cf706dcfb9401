/*
 * Shows a list of AudioData entries in a RecyclerView, one row per entry, with name, duration and
 * size, and a format label that always reads MP3. Row clicks and menu actions go to the
 * OnAudioFileClick callback given to the constructor, so the adapter never changes musicList
 * itself. When isFromSaveList is true, each row also shows a menu icon that opens a popup to share
 * the audio file or ask the callback to remove it; otherwise that icon is hidden.
 */
package photo.slideshow.musicc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.AudioData;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.interfaces.OnAudioFileClick;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.ViewHolder> {


    Context context;
    ArrayList<AudioData> musicList;
    OnAudioFileClick onAudioFileClick;
    /**
     * Read in every ViewHolder constructor to decide whether the row's corner icon is a visible
     * menu button or hidden.
     */
    boolean isFromSaveList;
    public MusicListAdapter(Context context, ArrayList<AudioData> musicList, OnAudioFileClick onAudioFileClick, boolean isFromSaveList) {
        this.context = context;
        this.musicList = musicList;
        this.onAudioFileClick = onAudioFileClick;
        this.isFromSaveList = isFromSaveList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView video_Img, remove_video;
        TextView video_name, video_time, video_size, video_format;
        RelativeLayout video_main, videoList_Layout;

        public ViewHolder(View itemView) {
            super(itemView);
            video_main = (RelativeLayout) itemView.findViewById(R.id.video_main);
            video_Img = (ImageView) itemView.findViewById(R.id.video_Img);

            videoList_Layout = (RelativeLayout) itemView.findViewById(R.id.videoList_Layout);

            video_name = (TextView) itemView.findViewById(R.id.video_name);
            video_time = (TextView) itemView.findViewById(R.id.video_time);
            video_size = (TextView) itemView.findViewById(R.id.video_size);
            video_format = (TextView) itemView.findViewById(R.id.video_format);
            // Set once per holder and never rebound, so every row shows MP3 whatever the file
            // actually is.
            video_format.setText("MP3");
            remove_video = (ImageView) itemView.findViewById(R.id.remove_video);

            // Sizes share the scale of the 1080-wide row: the thumbnail is 140 square and the
            // corner icon 60 square.
            Helper.setSize(video_main, 1080, 227, true);
            Helper.setSize(video_Img, 140, 140, true);
            Helper.setSize(remove_video, 60, 60, true);

            // The click handler looks up the item through getAdapterPosition when it is clicked,
            // so a recycled holder reports the item it currently shows, not the one it was created
            // for.
            if (isFromSaveList) {
                remove_video.setVisibility(View.VISIBLE);
                remove_video.setImageResource(R.drawable.ic_menu);
                remove_video.setOnClickListener(v->showPopupDialog(v, musicList.get(getAdapterPosition())));
            } else {
                remove_video.setVisibility(View.GONE);
                remove_video.setImageResource(R.drawable.close_button);

            }
            // A tap on the body of the row hands that row's AudioData to the callback, again
            // resolving the position at click time.
            videoList_Layout.setOnClickListener(view -> onAudioFileClick.onAudioFileClickListener(musicList.get(getAdapterPosition())));
        }
    }

    @Override
    public MusicListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.music_list_adapter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MusicListAdapter.ViewHolder vh, int position) {


        // Only text is bound here; click handlers were attached once in the holder and find their
        // own item.
        vh.video_name.setText(musicList.get(position).audioName);
        vh.video_time.setText(musicList.get(position).getDuration());
        vh.video_size.setText(musicList.get(position).getSize());


    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }


    /**
     * Builds a popup from the popup_menu resource, anchored to the tapped icon. Sharing is done
     * here with Helper.shareAudio and the file path. Deletion is passed to onAudioRemoveListener,
     * so any change to musicList happens outside this adapter.
     */
    private void showPopupDialog(View view, AudioData audioData) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.shareFile) {
                    Helper.shareAudio(context, audioData.getAudioPath());
                    return true;
                }
                if (itemId == R.id.deleteFile) {
                    onAudioFileClick.onAudioRemoveListener(audioData);
                    return true;
                }
                return onMenuItemClick(item);
            }
        });
        popup.show();
    }

}
