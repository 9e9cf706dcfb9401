/*
 * Shows a list of album buckets, each with a thumbnail, a shortened name and a badge with how many
 * of its images are selected. The adapter keeps its own copy of the given GallaryAlbum list and
 * reads selection counts from the shared Utils.imageUri list by matching bucket ids. A tap opens
 * the album by calling functionToRun on the static AlbumListActivity.act with the row position, at
 * most once every two seconds.
 */
package photo.slideshow.musicc.Adapter;

import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.slideshow.musicc.Activity.AlbumListActivity;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import photo.slideshow.musicc.object.GallaryAlbum;
import photo.slideshow.musicc.utils.Utils;

public class RecyclerGallaryAlbumAdapter extends RecyclerView.Adapter<RecyclerGallaryAlbumAdapter.ViewHolder> {
    String bucket;
    /**
     * Filled with addAll in the constructor, so later changes to the caller's list do not show up
     * here.
     */
    ArrayList<GallaryAlbum> data = new ArrayList();
    String id;
    /**
     * Time of the last accepted tap on the elapsedRealtime clock, shared by every row of this
     * adapter.
     */
    private long mLastClickTime = 0;
    private final Context mContext;
    /**
     * A second context, used for sizing and for Glide, while mContext inflates rows and reads
     * display metrics.
     */
    Context cn;


    class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flCount;
        ImageView ivThumb;
        RelativeLayout laymain, laytitle;
        TextView tvAlbumTitle, tvCount;


        public ViewHolder(View itemView) {
            super(itemView);
            tvAlbumTitle = itemView.findViewById(R.id.tvAlbumTitle);

            flCount = itemView.findViewById(R.id.flCount);
            tvCount = itemView.findViewById(R.id.tvCount);
            tvCount.setTypeface(Utils.tf);
            tvAlbumTitle.setTypeface(Utils.tf);
            this.ivThumb = itemView.findViewById(R.id.ivThumb);
            laymain = itemView.findViewById(R.id.laymain);
            laytitle = itemView.findViewById(R.id.laytitle);

            SlideUtil.setsize(cn, laymain, 480, true);
            SlideUtil.setsize(cn, flCount, 64, true);
            SlideUtil.setsize(cn, laytitle, 410, 90);
        }
    }

    public RecyclerGallaryAlbumAdapter(Context context, ArrayList<GallaryAlbum> arrLocalDataSet, Context cn) {
        this.mContext = context;
        this.data.addAll(arrLocalDataSet);
        this.cn = cn;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.row_gallary_list, parent, false));
    }

    public void onBindViewHolder(ViewHolder holder, final int position) {
        // If the screen size has not been recorded yet (width below 1), Utils.width and
        // Utils.height are filled from the display metrics.
        int i = Utils.width;
        if (i < 1) {
            DisplayMetrics displaymetrics = this.mContext.getResources().getDisplayMetrics();
            Utils.width = displaymetrics.widthPixels;
            Utils.height = displaymetrics.heightPixels;
        }

        Glide.with(cn).load(this.data.get(position).imgUri.toString()).into(holder.ivThumb);


        // Scans every entry of Utils.imageUri for the one whose bucketid equals this album's
        // bucketId; a count of zero hides the badge and any other count shows the number. If no
        // entry matches, the badge keeps whatever the recycled holder last showed.
        int size = Utils.imageUri.size();

        if (size > 0) {
            for (int o = 0; o < size; o++) {


                if (Utils.imageUri.get(o).bucketid.equals(this.data.get(position).bucketId)) {
                    if (Utils.imageUri.get(o).count == 0) {
                        holder.flCount.setVisibility(View.GONE);
                    } else {
                        holder.flCount.setVisibility(View.VISIBLE);
                        holder.tvCount.setText("" + Utils.imageUri.get(o).count);
                    }


                }


            }


        }


        String bucketName = this.data.get(position).bucketName;


        // Names longer than 15 characters are cut to 15 and followed by two dots, so a
        // 20-character name shows as its first 15 characters plus "..".
        if (bucketName.length() > 15) {
            bucketName = bucketName.substring(0, 15) + "..";
        }
        holder.tvAlbumTitle.setText(bucketName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap less than 2000 ms after the last accepted tap is ignored; the timestamp
                // moves only when a tap goes through.
                if (SystemClock.elapsedRealtime() - RecyclerGallaryAlbumAdapter.this.mLastClickTime >= 2000) {
                    RecyclerGallaryAlbumAdapter.this.mLastClickTime = SystemClock.elapsedRealtime();
                    AlbumListActivity.act.functionToRun(position);
                }
            }
        });
    }

    public int getItemCount() {
        return this.data.size();
    }
}
