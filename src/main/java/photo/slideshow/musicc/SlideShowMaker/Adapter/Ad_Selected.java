/*
 * Shows the images in the static SlideUtil.allselected list as thumbnails, each with a close
 * button. The list passed to the constructor is not stored. Rows always read allselected directly,
 * so the count and contents follow whatever that shared list holds at bind time. A tap on the
 * close button forwards the row position and its path to the OnMyCommonItem callback; this adapter
 * removes nothing itself.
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

public class Ad_Selected extends RecyclerView.Adapter<Ad_Selected.Holder> {

    Context cn;
    OnMyCommonItem onMyCommonItem;

    public Ad_Selected(Context cn, ArrayList<String> allimages, OnMyCommonItem onMyCommonItem) {
        this.cn = cn;
        this.onMyCommonItem = onMyCommonItem;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.ad_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        String simage = allselected.get(position);
        Glide.with(cn).load(simage).into(holder.setimg);
        holder.btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads allselected at tap time, using the position captured when the row was
                // bound.
                onMyCommonItem.OnMyClick1(position, allselected.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return allselected.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        RelativeLayout laymain;
        ImageView setimg;
        ImageView btnclose;
        RelativeLayout layimg;

        public Holder(@NonNull View itemView) {
            super(itemView);
            laymain = (RelativeLayout) itemView.findViewById(R.id.laymain);
            setimg = (ImageView) itemView.findViewById(R.id.setimg);
            btnclose = (ImageView) itemView.findViewById(R.id.btnclose);
            layimg = (RelativeLayout) itemView.findViewById(R.id.layimg);
            // The outer layout, the image frame and the close button are each sized through
            // SlideUtil.setsize once, when the holder is created.
            SlideUtil.setsize(cn, laymain, 200, true);
            SlideUtil.setsize(cn, layimg, 160, true);
            SlideUtil.setsize(cn, btnclose,50, true);
        }
    }
}
