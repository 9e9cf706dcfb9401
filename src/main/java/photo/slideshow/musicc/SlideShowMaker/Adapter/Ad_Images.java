/*
 * Shows a grid of image paths and ticks those already present in the static SlideUtil.allselected
 * list. Paths are appended with addImage or dropped with clear. The adapter never changes
 * allselected itself; it only forwards a tapped position and path to the OnMyCommonItem callback.
 * Whoever changes the selection calls refreshSelected: with no argument it rebinds every row, and
 * with an index it rebinds just that row.
 */
package photo.slideshow.musicc.SlideShowMaker.Adapter;

import static photo.slideshow.musicc.SlideShowMaker.SlideUtil.allselected;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.InterfaceFol.OnMyCommonItem;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;

public class Ad_Images extends RecyclerView.Adapter<Ad_Images.Holder> {

    Context cn;
    OnMyCommonItem onMyCommonItem;
    /**
     * Per-instance list of paths, unlike the shared selection list it is checked against.
     */
    ArrayList<String> allimages = new ArrayList<>();

    public Ad_Images(Context cn, OnMyCommonItem onMyCommonItem) {
        this.cn = cn;
        this.onMyCommonItem = onMyCommonItem;
        allimages.clear();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.ad_images, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        String simage = allimages.get(position);
        Glide.with(cn).load(simage).into(holder.setimg);
        // The tick comes from a linear search of allselected, so it only matches the selection
        // once the row is rebound after a change.
        if (allselected.indexOf(simage) >= 0) {
            holder.setselcted.setVisibility(View.VISIBLE);
        } else {
            holder.setselcted.setVisibility(View.GONE);
        }
        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is read again at tap time, using the position captured when the row was
                // bound.
                onMyCommonItem.OnMyClick1(position, allimages.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return allimages.size();
    }

    public void clear() {
        allimages.clear();
        notifyDataSetChanged();
    }

    public void addImage(String path) {
        allimages.add(path);
        notifyItemInserted(allimages.size() - 1);
    }

    public void refreshSelected() {
        // Rebinds every row, for when many selections changed at once.
        notifyDataSetChanged();
    }

    public void refreshSelected(int currentitem) {
        // Rebinds a single row, for when one image was added to or removed from the selection.
        notifyItemChanged(currentitem);
    }

    public class Holder extends RecyclerView.ViewHolder {

        RelativeLayout laymain;
        ImageView setimg;
        ImageView setselcted;

        public Holder(@NonNull View itemView) {
            super(itemView);
            laymain = (RelativeLayout) itemView.findViewById(R.id.laymain);
            setimg = (ImageView) itemView.findViewById(R.id.setimg);
            setselcted = (ImageView) itemView.findViewById(R.id.setselcted);
            SlideUtil.setsize(cn, laymain, 240, true);
        }
    }
}
