/*
 * Binds a list of bitmap thumbnails and keeps one of them marked as selected. The index in curremt
 * decides which row shows ivSelected. A tap moves that index, rebinds the old and new rows, then
 * reports the tapped position to OnMyCommonItem with a null second argument. The adapter reads the
 * caller's list directly, so the caller must notify it after changing that list.
 */
package photo.slideshow.musicc.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.InterfaceFol.OnMyCommonItem;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;

public class Ad_Filter extends RecyclerView.Adapter<Ad_Filter.Holder> {

    Context cn;
    ArrayList<Bitmap> allbit = new ArrayList<>();
    /**
     * Index of the marked row; starting at 0 marks the first bitmap until the user taps another.
     */
    int curremt = 0;
    OnMyCommonItem onMyCommonItem;

    public Ad_Filter(Context cn, ArrayList<Bitmap> allbit, OnMyCommonItem onMyCommonItem) {
        this.cn = cn;
        this.allbit = allbit;
        this.onMyCommonItem = onMyCommonItem;
    }

    public class Holder extends RecyclerView.ViewHolder {
        RelativeLayout laymain;
        ImageView ivThumb, ivSelected;

        public Holder(@NonNull View itemView) {
            super(itemView);
            laymain = itemView.findViewById(R.id.laymain);
            ivThumb = itemView.findViewById(R.id.ivThumb);
            ivSelected = itemView.findViewById(R.id.ivSelected);
            SlideUtil.setsize(cn, laymain, 188, 158);

        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.ad_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (curremt == position) {
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {

            holder.ivSelected.setVisibility(View.GONE);
        }
        holder.ivThumb.setImageBitmap(allbit.get(position));

        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeping the old index lets both rows be rebound, so the old one hides its mark
                // and the new one shows it. Tapping the row that is already marked notifies the
                // same position twice.
                int tp = curremt;
                curremt = position;
                notifyItemChanged(tp);
                notifyItemChanged(curremt);
                onMyCommonItem.OnMyClick1(position, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return allbit.size();
    }

}
