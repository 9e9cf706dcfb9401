/*
 * Shows a list of audio entries in rows built from the same row layout the video lists use. Each
 * row gets its text from an AudioData and a fixed audio icon in place of a thumbnail. Taps go to
 * the OnSelectedAudioClick listener: the remove button sends the row's position, and a tap on the
 * row body sends that entry's audio path. Removing and playing are therefore left to the owner.
 * The adapter reads the list it was given on every bind and count, so the owner must call a notify
 * method after changing it.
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

import java.util.List;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.AudioData;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.interfaces.OnSelectedAudioClick;

public class SingleAudioListAdapter extends RecyclerView.Adapter<SingleAudioListAdapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, so changes the owner makes to this list show up in item counts and binds
     * without any copy being refreshed.
     */
    List<AudioData> audioDataList;
    OnSelectedAudioClick onSelectedAudioClick;

    public SingleAudioListAdapter(Context context, List<AudioData> audioDataList, OnSelectedAudioClick onSelectedAudioClick) {
        this.context = context;
        this.audioDataList = audioDataList;
        this.onSelectedAudioClick = onSelectedAudioClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Name, duration and size arrive as ready-made text from AudioData; the format field and
        // image are left as the layout and constructor set them.
        holder.video_name.setText(audioDataList.get(position).getAudioName());
        holder.video_time.setText(audioDataList.get(position).getDuration());
        holder.video_size.setText(audioDataList.get(position).getSize());
    }

    @Override
    public int getItemCount() {
        return audioDataList.size();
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

            Helper.setSize(video_main, 996, 227, true);
            Helper.setSize(video_Img, 140, 140, true);
            Helper.setSize(remove_video, 60, 60, true);
            // The icon is set once per holder rather than per bind because every audio row shows
            // the same image, so recycling a holder never leaves a wrong picture.
            video_Img.setImageResource(R.drawable.audio_icon);

            // getAdapterPosition is read when the click happens, not when the holder is made, so a
            // reused or shifted holder reports the row it shows now.
            remove_video.setOnClickListener(view -> onSelectedAudioClick.onAudioRemoveClick(getAdapterPosition()));
            videoList_Layout.setOnClickListener(view -> onSelectedAudioClick.onAudioPlayClick(audioDataList.get(getAdapterPosition()).getAudioPath()));
        }
    }
}
