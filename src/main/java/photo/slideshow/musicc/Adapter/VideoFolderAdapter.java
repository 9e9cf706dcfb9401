/*
 * Lists folders by name and reports a tapped folder to OnVideoFolderClick. A click stores the
 * tapped row in selectedFolder, asks RecyclerView to rebind the previously selected row and the
 * new one, and then passes that FolderItem to the listener. Binding sets only the folder name;
 * image sizes are set once per holder.
 */
package photo.slideshow.musicc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.FolderItem;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.classes.VideoItem;

public class VideoFolderAdapter extends RecyclerView.Adapter<VideoFolderAdapter.ViewHolder> {

    Context context;
    List<FolderItem> folders_list;
    List<VideoItem> videos_list;
    /**
     * Index into folders_list of the last tapped row; it starts at 0 and changes only through row
     * clicks.
     */
    private int selectedFolder = 0;
    private OnVideoFolderClick onVideoFolderClick;

    public VideoFolderAdapter(Context context, List<FolderItem> folders_list, List<VideoItem> videos_list, OnVideoFolderClick onVideoFolderClick) {
        this.context = context;
        this.folders_list = folders_list;
        this.videos_list = videos_list;
        this.onVideoFolderClick = onVideoFolderClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_folder_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.folderNameText.setText(folders_list.get(position).name);
    }

    @Override
    public int getItemCount() {
        return folders_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView folderNameText;
        ImageView folderImage;
        ImageView arrow_Img;

        public ViewHolder(View itemView) {
            super(itemView);
            folderNameText = itemView.findViewById(R.id.folder_name);
            folderImage = itemView.findViewById(R.id.folder_Img);
            arrow_Img = itemView.findViewById(R.id.arrow_Img);
            // The old index is saved before it is overwritten so both rows can be notified.
            // Tapping row 3 after row 1 notifies rows 1 and 3, then reports folders_list.get(3).
            itemView.setOnClickListener(view -> {
                int previousFolder = selectedFolder;
                selectedFolder = getAdapterPosition();
                notifyItemChanged(previousFolder);
                notifyItemChanged(selectedFolder);
                onVideoFolderClick.onVideoFolderClick(folders_list.get(getAdapterPosition()));
            });

            Helper.setSize(folderImage, 115, 95, true);
            Helper.setSize(arrow_Img, 40, 40, true);
        }
    }

    /**
     * The whole FolderItem is passed rather than its position, so the owner does not have to index
     * folders_list itself.
     */
    public interface OnVideoFolderClick {
        void onVideoFolderClick(FolderItem item);
    }
}
