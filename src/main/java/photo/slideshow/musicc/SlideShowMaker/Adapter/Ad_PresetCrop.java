/*
 * Shows the chosen images as reorderable cards whose frame aspect ratio and image scale type can
 * be changed for the whole list. It implements the advrecyclerview DraggableItemAdapter contract:
 * any item may be dragged and dropped anywhere, onMoveItem reorders the backing list in place, and
 * every drag start and finish rebinds all rows. setration sets one ratio for all cards,
 * updateScale switches to the scale mode read from SlideUtil.CURRENTSCALE, and getList hands back
 * the reordered list.
 */
package photo.slideshow.musicc.SlideShowMaker.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.util.ArrayList;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.InterfaceFol.OnMyCommonItem;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;

public class Ad_PresetCrop extends RecyclerView.Adapter<Ad_PresetCrop.Holder>
        implements DraggableItemAdapter<Ad_PresetCrop.Holder> {

    Context cn;
    /**
     * Holds the list passed to the constructor, not a copy, so reorders made here are also seen
     * through the caller's reference.
     */
    ArrayList<String> allimage = new ArrayList<>();
    Boolean isscale = false;
    Boolean isratioo = false;
    /**
     * A ratio string in the form ConstraintSet takes, such as 16:9; none is treated as 1:1 at
     * bind.
     */
    String ration = "none";
    OnMyCommonItem onMyCommonItem;
    private int mItemMoveMode = 0;

    public Ad_PresetCrop(Context cn, ArrayList<String> allimage, OnMyCommonItem onMyCommonItem) {
        this.cn = cn;
        this.allimage = allimage;
        this.onMyCommonItem = onMyCommonItem;
        isscale = false;
        isratioo = false;
        // Stable ids come from the image path, so an id follows the image, not the slot, after a
        // move.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.ad_presetcrop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(holder.laymain);
        // The 1:1 fallback is written back to the field, so after the first bind ration no longer
        // reads none.
        ration = ration.equalsIgnoreCase("none") ? "1:1" :ration;
        // The ratio is applied to layimg inside laymain by cloning the current constraints,
        // changing only the ratio and applying them back.
        constraintSet.setDimensionRatio(holder.layimg.getId(), ration);
        constraintSet.applyTo(holder.laymain);
        holder.getDragState();
        // Scale type is only set after updateScale. setration clears isscale, so later binds leave
        // the ImageView with whatever scale type it already had.
        if (isscale) {
            if (SlideUtil.CURRENTSCALE == SlideUtil.SCALE_CROP) {
                holder.setimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.setimg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
        String image = allimage.get(position);
        Glide.with(cn).load(image).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.setimg);
    }

    @Override
    public int getItemCount() {
        return allimage.size();
    }

    public void setration(String ration) {
        isscale = false;
        isratioo = true;
        this.ration = ration;
        Log.e("AAA", "ration : " + ration);
        notifyDataSetChanged();
    }

    public void updateScale() {
        isscale = true;
        isratioo = false;
        notifyDataSetChanged();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Removing first and then inserting shifts the others; for [A,B,C], moving 0 to 2 gives
        // [B,C] and then [B,C,A].
        allimage.add(toPosition, allimage.remove(fromPosition));
    }

    @Override
    public boolean onCheckCanStartDrag(@NonNull Holder holder, int position, int x, int y) {
        return true;
    }

    @Nullable
    @Override
    public ItemDraggableRange onGetItemDraggableRange(@NonNull Holder holder, int position) {
        return null;
    }

    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    public ArrayList<String> getList() {
        return allimage;
    }

    @Override
    public long getItemId(int position) {
        // Equal paths hash equal, so duplicate paths in the list share an id.
        return allimage.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position.
        return position;
    }

    public class Holder extends AbstractDraggableItemViewHolder {

        ConstraintLayout laymain;
        LinearLayout layimg;
        ImageView setimg;

        public Holder(@NonNull View itemView) {
            super(itemView);
            laymain = (ConstraintLayout) itemView.findViewById(R.id.laymain);
            layimg = (LinearLayout) itemView.findViewById(R.id.layimg);
            setimg = (ImageView) itemView.findViewById(R.id.setimg);
            SlideUtil.setsize(cn, laymain, 333, 316);
        }
    }
}
