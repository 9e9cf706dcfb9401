/*
 * Shows a list of image folders, each with a cover image loaded by Glide, a name and a count, and
 * marks one row as selected. Rows come from the static allfolder list, which every instance shares
 * and which the constructor empties, so a new adapter starts blank and is filled through addModel.
 * A tap moves the selection index, redraws the old and new rows, then passes the tapped position
 * and folder to the OnMyCommonItem callback.
 */
package photo.slideshow.musicc.SlideShowMaker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.InterfaceFol.OnMyCommonItem;
import photo.slideshow.musicc.SlideShowMaker.Model.BucketMod;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;

public class Ad_Folder extends RecyclerView.Adapter<Ad_Folder.Holder> {

    /**
     * Static, so every Ad_Folder reads and writes one list; creating or clearing any instance
     * empties it for all of them.
     */
    public static ArrayList<BucketMod> allfolder = new ArrayList<>();
    Context cn;
    OnMyCommonItem onMyCommonItem;
    /**
     * Index of the highlighted row; it starts at 0, so the first folder shows as selected before
     * any tap.
     */
    int current = 0;

    public Ad_Folder(Context cn, OnMyCommonItem onMyCommonItem) {
        this.cn = cn;
        this.onMyCommonItem = onMyCommonItem;
        allfolder.clear();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.ad_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        if (current == position) {
            holder.setselcted.setVisibility(View.VISIBLE);
        } else {
            holder.setselcted.setVisibility(View.GONE);
        }
        BucketMod bucketData = allfolder.get(position);

        Glide.with(cn).load(bucketData.getPath()).into(holder.setimg);

        holder.setname.setText(bucketData.getName());
        holder.setcount.setText(bucketData.getCount() + "");
        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the previous and the new row are notified, so the old tick is hidden and
                // the new one shown; moving from 2 to 5 rebinds only rows 2 and 5.
                int pre = current;
                current = position;
                notifyItemChanged(pre);
                notifyItemChanged(current);
                onMyCommonItem.OnMyClick1(position, allfolder.get(position));
            }
        });
    }

    public void addModel(BucketMod model) {
        allfolder.add(model);
        // The new item is always appended, so its index is the size minus one.
        notifyItemInserted(allfolder.size() - 1);
    }

    @Override
    public int getItemCount() {
        return allfolder.size();
    }

    public void clear() {
        allfolder.clear();
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {

        LinearLayout laymain;
        ImageView setimg;
        TextView setname, setcount;
        RelativeLayout layimg;
        ImageView setselcted;

        public Holder(@NonNull View itemView) {
            super(itemView);
            laymain = (LinearLayout) itemView.findViewById(R.id.laymain);
            setimg = (ImageView) itemView.findViewById(R.id.setimg);
            setname = (TextView) itemView.findViewById(R.id.setname);
            setcount = (TextView) itemView.findViewById(R.id.setcount);
            layimg = (RelativeLayout) itemView.findViewById(R.id.layimg);
            setselcted = (ImageView) itemView.findViewById(R.id.setselcted);
            // The image container is sized through SlideUtil.setsize once per created view, not on
            // every bind.
            SlideUtil.setsize(cn, layimg, 240, true);
        }
    }
}
