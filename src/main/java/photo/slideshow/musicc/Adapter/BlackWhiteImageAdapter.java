/*
 * Lists black-and-white effect previews from an array of drawable resource ids and reports which
 * one was tapped. Each holder hides its checkmark when it is created and binds only the image. A
 * tap stores the holder's adapter position in selectedEffect and passes the same position to
 * OnBWImageClick. updateEffect sets selectedEffect without notifying the list, so it redraws no
 * row.
 */
package photo.slideshow.musicc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.interfaces.OnBWImageClick;

public class BlackWhiteImageAdapter extends RecyclerView.Adapter<photo.slideshow.musicc.Adapter.BlackWhiteImageAdapter.ViewHolder> {

    Context context;
    int selectedEffect = 0;
    /**
     * Drawable resource ids, one per row; the array's length is the item count.
     */
    int[] bwList;
    OnBWImageClick onBWImageClick;


    public BlackWhiteImageAdapter(Context context, int[] mList, OnBWImageClick onBWImageClick) {
        this.context = context;
        this.bwList = mList;
        this.onBWImageClick = onBWImageClick;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_item_black_and_white_list, viewGroup, false);
        return new ViewHolder(view);
    }

    public void updateEffect(int effect) {
        selectedEffect = effect;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.frame_image.setImageResource(bwList[i]);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView frame_image;
        public LinearLayout cell_layout;
        public RelativeLayout checkmark_relative;

        public ViewHolder(View view) {
            super(view);
            frame_image = (ImageView) view.findViewById(R.id.frame_image);
            cell_layout = (LinearLayout) view.findViewById(R.id.cell_layout);
            checkmark_relative = (RelativeLayout) view.findViewById(R.id.checkmark_relative);
            Helper.gone(checkmark_relative);
            // getAdapterPosition is read at tap time, so it follows later moves. It returns
            // RecyclerView.NO_POSITION (-1) if the holder's item is gone, and that value is then
            // stored and passed on.
            frame_image.setOnClickListener(v -> {
                selectedEffect = getAdapterPosition();
                onBWImageClick.onBwImageClickListener(getAdapterPosition());
            });
        }
    }

    @Override
    public int getItemCount() {
        return bwList.length;
    }


}
