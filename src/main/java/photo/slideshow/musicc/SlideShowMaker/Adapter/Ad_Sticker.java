/*
 * Lists sticker images bundled under the app's sticker asset folder and reports which one is
 * tapped. Each row holds a file name, and the display path and the callback path are built from it
 * in different ways.
 */
package photo.slideshow.musicc.SlideShowMaker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.InterfaceFol.OnMyCommonItem;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;

public class Ad_Sticker extends RecyclerView.Adapter<Ad_Sticker.Holder> {

    Context cn;
    ArrayList<String> allsticker = new ArrayList<>();
    OnMyCommonItem onMyCommonItem;

    public Ad_Sticker(Context cn, ArrayList<String> allsticker, OnMyCommonItem onMyCommonItem) {
        this.cn = cn;
        // Keeps the caller's list; this adapter never adds or removes stickers.
        this.allsticker = allsticker;
        this.onMyCommonItem = onMyCommonItem;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.ad_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {

        String filename = "file:///android_asset/sticker/" + allsticker.get(position);
        Glide.with(cn).load(filename).into(holder.setimg);
        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives the path relative to the assets root, such as
                // sticker/a.png, without the URI prefix, which is the form AssetManager takes.
                onMyCommonItem.OnMyClick1(position, "sticker/"+allsticker.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return allsticker.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        LinearLayout laymain;
        ImageView setimg;

        public Holder(@NonNull View itemView) {
            super(itemView);
            laymain = (LinearLayout) itemView.findViewById(R.id.laymain);
            setimg = (ImageView) itemView.findViewById(R.id.setimg);
            // Square sizing through SlideUtil.setsize happens once per created holder.
            SlideUtil.setsize(cn, laymain, 333, true);
        }
    }
}
