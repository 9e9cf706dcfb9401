/*
 * Binds a list of HsItem entries as frame thumbnails, each with a selection mark and a download
 * badge. Each bind turns the item's path into a Glide source, shows ivSelected only at the index
 * in current and shows ivDownload only when isAvailable is false. A tap moves current, rebinds the
 * old and new rows and passes both the position and the HsItem to OnMy3CommonItem. additem appends
 * an entry and refreshes the whole list.
 */
package photo.slideshow.musicc.Adapter;

import android.content.Context;
import android.util.Log;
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
import photo.slideshow.musicc.SlideShowMaker.InterfaceFol.OnMy3CommonItem;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import photo.slideshow.musicc.webservice.HsItem;

public class Ad_Frame extends RecyclerView.Adapter<Ad_Frame.Holder> {

    Context cn;
    ArrayList<HsItem> allpath = new ArrayList<>();
    int current = 0;
    OnMy3CommonItem onMy3CommonItem;

    public Ad_Frame(Context cn, ArrayList<HsItem> allpath, OnMy3CommonItem onMy3CommonItem) {
        this.cn = cn;
        this.allpath = allpath;
        this.onMy3CommonItem = onMy3CommonItem;
    }

    public class Holder extends RecyclerView.ViewHolder {
        RelativeLayout laymain;
        ImageView ivThumb, ivSelected, ivDownload;

        public Holder(@NonNull View itemView) {
            super(itemView);
            laymain = itemView.findViewById(R.id.laymain);
            ivThumb = itemView.findViewById(R.id.ivThumb);
            ivDownload = itemView.findViewById(R.id.ivDownload);
            ivSelected = itemView.findViewById(R.id.ivSelected);
            SlideUtil.setsize(cn, laymain, 188, 158);

        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.ad_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Log.e("AAA", "onBindViewHolder: " + position + " size : " + allpath.size());

        HsItem hsItem = allpath.get(position);
        String fpath = hsItem.path;
        if (fpath.startsWith("asset")) {
            fpath = "file:///android_asset/" + hsItem.filename;
        }

        Glide.with(cn).load(fpath).into(holder.ivThumb);
        if (position == current) {
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
        }
        if (hsItem.isAvailable) {
            holder.ivDownload.setVisibility(View.GONE);
        } else {
            holder.ivDownload.setVisibility(View.VISIBLE);
        }

        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous index is saved so both the old and new rows are redrawn. The item
                // passed back is read from allpath at tap time.
                int tp = current;
                current = position;
                notifyItemChanged(tp);
                notifyItemChanged(current);
                onMy3CommonItem.OnMyClick1(position, allpath.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return allpath.size();
    }

    public void additem(HsItem hsItem) {
        allpath.add(hsItem);
        // A full refresh is used even though only one row was added, at the end.
        notifyDataSetChanged();
    }
}
