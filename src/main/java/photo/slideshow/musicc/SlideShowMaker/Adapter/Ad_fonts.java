/*
 * Lists fonts as sample text rows, each drawn in its own typeface loaded from the fonts asset
 * folder, with row 0 shown in the system default typeface. The selected row gets the seekselected
 * colour. A tap moves the selection, rebinds the old and new rows, and sends the asset path
 * fonts/<name>, or null for row 0, to the OnMyCommonItem callback.
 */
package photo.slideshow.musicc.SlideShowMaker.Adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.InterfaceFol.OnMyCommonItem;

public class Ad_fonts extends RecyclerView.Adapter<Ad_fonts.Holder> {

    Context cn;
    ArrayList<String> allfonts = new ArrayList<>();
    OnMyCommonItem onMyCommonItem;
    /**
     * Selected row index, starting on row 0, the Default entry.
     */
    int current = 0;
    AssetManager assetManager;

    public Ad_fonts(Context cn, ArrayList<String> allfonts, OnMyCommonItem onMyCommonItem) {
        this.cn = cn;
        this.allfonts = allfonts;
        this.onMyCommonItem = onMyCommonItem;
        assetManager=cn.getAssets();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.ad_fonts, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {

        String fontname;
        // Row 0 shows Default, and its list entry allfonts.get(0) is never loaded or reported, so
        // the count stays allfonts.size() with Default in place of the first name.
        if (position == 0) {
            holder.settext.setText("Default");
            holder.settext.setTypeface(Typeface.DEFAULT);
        } else {
            holder.settext.setText("Fonts");
            fontname = "fonts/" + allfonts.get(position);
            // The typeface is built from the asset each time the row is bound, using the same
            // fonts/ prefix that is sent to the callback.
            final Typeface typeface = Typeface.createFromAsset(assetManager, fontname);
            holder.settext.setTypeface(typeface);
        }

        if (current == position) {
            // Only the colour marks the selection; the text reads "Fonts" on every non-default
            // row, so the typeface is what tells the rows apart.
            holder.settext.setTextColor(cn.getResources().getColor(R.color.seekselected));
        } else {
            holder.settext.setTextColor(cn.getResources().getColor(R.color.white));
        }

        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int prev = current;
                current = position;
                notifyItemChanged(prev);
                notifyItemChanged(current);
                if (position != 0) {
                    String fontn = "fonts/" + allfonts.get(position);
                    onMyCommonItem.OnMyClick1(position,fontn);
                } else {
                    onMyCommonItem.OnMyClick1(position,null);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return allfonts.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        LinearLayout laymain;
        TextView settext;

        public Holder(@NonNull View itemView) {
            super(itemView);
            laymain = (LinearLayout) itemView.findViewById(R.id.laymain);
            settext = (TextView) itemView.findViewById(R.id.settext);
        }
    }
}
