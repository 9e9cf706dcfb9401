/*
 * Lists transition effects with a thumbnail and a name, preceded by an extra Default row, and
 * tracks one selected row. Thumbnails are asset PNGs whose file names are derived from each
 * transition's name, with a pressed variant for the selected row. A tap moves the selection,
 * rebinds the old and new rows, and passes the Transition, or null for Default, to the
 * OnMyCommonItem callback.
 */
package photo.slideshow.musicc.SlideShowMaker.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.InterfaceFol.OnMyCommonItem;
import photo.slideshow.musicc.SlideShowMaker.Model.Transition;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;

public class Ad_Transition extends RecyclerView.Adapter<Ad_Transition.Holder> {

    Context cn;
    List<Transition> allTransition = new ArrayList<>();
    OnMyCommonItem onMyCommonItem;
    /**
     * The selected row index in adapter positions, so 0 means the Default row.
     */
    int currrent = 0;

    public Ad_Transition(Context cn, List<Transition> allTransition, OnMyCommonItem onMyCommonItem) {
        this.cn = cn;
        this.allTransition = allTransition;
        this.onMyCommonItem = onMyCommonItem;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.ad_transition, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {

        // position 0 is the "Default" entry, the rest map to allTransition shifted by one
        final int pos = position - 1;
        // The Default row uses the fixed base name default.
        String imagesource = "";
        if (position == 0) {
            holder.setname.setText("Default");
            imagesource = "default";
        } else {
            Transition transition = allTransition.get(pos);
            // The file name is the lower-cased name with spaces and commas turned into
            // underscores, so "Fade In, Out" becomes fade_in__out.
            imagesource = transition.mName.toLowerCase().replaceAll(" ", "_").replaceAll(",", "_");
            holder.setname.setText(transition.mName);
        }
        String filename = "";
        // For example, a selected Default row loads default_press_button.png and an unselected one
        // loads default_button.png.
        if (currrent == position) {
            holder.setname.setSelected(true);
            filename = "file:///android_asset/TransitionThumbs/" + imagesource + "_press_button.png";
        } else {
            holder.setname.setSelected(false);
            filename = "file:///android_asset/TransitionThumbs/" + imagesource + "_button.png";
        }

        Glide.with(cn).load(filename).into(holder.setimg);
        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int prevs = currrent;
                currrent = position;
                notifyItemChanged(prevs);
                notifyItemChanged(currrent);
                // pos is negative only for the Default row, which has no Transition to pass.
                if (pos >= 0) {
                    onMyCommonItem.OnMyClick1(position, allTransition.get(pos));
                } else {
                    onMyCommonItem.OnMyClick1(position, null);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the list, for the Default row at position 0.
        return allTransition.size() + 1;
    }

    public class Holder extends RecyclerView.ViewHolder {

        LinearLayout laymain;
        ImageView setimg;
        TextView setname;

        public Holder(@NonNull View itemView) {
            super(itemView);
            laymain = (LinearLayout) itemView.findViewById(R.id.laymain);
            setname = (TextView) itemView.findViewById(R.id.setname);
            setimg = (ImageView) itemView.findViewById(R.id.setimg);
            // The thumbnail is sized through SlideUtil.setsize once per holder.
            SlideUtil.setsize(cn, setimg, 216, 194);
        }
    }
}
