/*
 * Shows each string in gifList as an animated GIF loaded by Glide and opens GifPreviewActivity
 * when a GIF is tapped. The click handler is attached once per holder, when it is created. It
 * sends the holder's current adapter position under the Constant.gifPosition key, so the preview
 * screen receives an index into the list rather than the path.
 */
package photo.slideshow.musicc.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.slideshow.musicc.Activity.editorsActivity.GifPreviewActivity;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.utils.Constant;

public class GifAdapter extends RecyclerView.Adapter<GifAdapter.ViewHolder> {

    Context context;
    /**
     * Sources to load, one per row; the list's size is the item count.
     */
    ArrayList<String> gifList;

    public GifAdapter(Context context, ArrayList<String> gifList) {
        this.context = context;
        this.gifList = gifList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.gif_adpter, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {

        // asGif makes Glide decode the source as an animated GIF. Each string is passed to load as
        // given.
        Glide.with(context)
                .asGif()
                .load(gifList.get(i))
                .into(viewHolder.gifImageView);
    }

    @Override
    public int getItemCount() {
        return gifList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView gifImageView;

        public ViewHolder(View view) {
            super(view);
            gifImageView = view.findViewById(R.id.gifImageView);
            gifImageView.setOnClickListener(v -> context.startActivity(new Intent(context, GifPreviewActivity.class).putExtra(Constant.gifPosition, getAdapterPosition())));
        }
    }
}
