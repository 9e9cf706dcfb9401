/*
 * Shows a row of mirror-mode icons and draws the selected one with its pressed image. imageId and
 * imageIdPress are parallel arrays indexed by position, and the count comes from imageId, so
 * imageIdPress needs at least as many entries. Taps only report the position through
 * OnMirrorItemClick. The caller moves the highlight by calling updateSelection, which rebinds the
 * old and new rows.
 */
package photo.slideshow.musicc.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;

public class MirrorItemAdapter extends RecyclerView.Adapter<MirrorItemAdapter.ViewHolder> {

    private final Activity context;
    private final Integer[] imageId;
    private final Integer[] imageIdPress;
    OnMirrorItemClick onMirrorItemClick;
    /**
     * Index of the row drawn with its pressed image; it stays 0 until updateSelection is called.
     */
    int selectedMirror = 0;

    public MirrorItemAdapter(Activity context, Integer[] imageId, Integer[] imageIdPress, OnMirrorItemClick onMirrorItemClick) {
        this.context = context;
        this.imageId = imageId;
        this.imageIdPress = imageIdPress;
        this.onMirrorItemClick = onMirrorItemClick;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.mirror_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public void updateSelection(int selectedMirror) {
        // The old index is kept so its row is redrawn with the normal icon. For example, moving
        // from 2 to 5 rebinds rows 2 and 5, and passing the current index rebinds that row twice.
        int postemp = this.selectedMirror;
        this.selectedMirror = selectedMirror;
        notifyItemChanged(postemp);
        notifyItemChanged(this.selectedMirror);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        if (i == selectedMirror) {
            viewHolder.mirror.setImageResource(imageIdPress[i]);
        } else {
            viewHolder.mirror.setImageResource(imageId[i]);
        }
    }

    @Override
    public int getItemCount() {
        return imageId.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        ImageView mirror;

        public ViewHolder(@NonNull View view) {
            super(view);
            mirror = view.findViewById(R.id.mirror_ItemImg);

            Helper.setSize(mirror,160,160,true);
            mirror.setOnClickListener(v -> {
                // Tapping only calls back; the highlight changes when updateSelection is called.
                onMirrorItemClick.onMirrorClickListener(getAdapterPosition());
            });
        }
    }

    public interface OnMirrorItemClick {
        void onMirrorClickListener(int position);
    }

}
