/*
 * Shows the images of one album bucket, taken from the shared Utils.imageUri list at index
 * bucketPos, as a grid in which taps toggle selection. Each image's imgPos holds its place in the
 * selection order: -1 when it has been deselected, and a number from the MyApplication counter
 * when selected, so the order carries across albums. The static count tracks how many images are
 * selected and is sent to the hosting DisplayAlbumActivity on every bind and every tap, so the
 * context must be that activity.
 */
package photo.slideshow.musicc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import photo.slideshow.musicc.Activity.DisplayAlbumActivity;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import photo.slideshow.musicc.utils.Utils;

public class RecyclerAlbumGridAdapter extends RecyclerView.Adapter<RecyclerAlbumGridAdapter.ViewHolder> {
    /**
     * Static, so the selected total is shared by every instance; each constructor overwrites it
     * with the count passed in.
     */
    public static int count = 0;
    String bucket;
    Context c;
    int counter;
    String id;
    int imgWidth;
    private LayoutInflater infalter;
    int bucketPos=0;
    public RecyclerAlbumGridAdapter(Context c, int bucketPos,int count) {
        this.infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bucketPos=bucketPos;
        this.c = c;
        RecyclerAlbumGridAdapter.count = count;
        this.imgWidth =Utils.width / 3;
    }

    @Override
    public int getItemCount() {
        // Any failure reading the bucket, such as a bucketPos out of range, shows an empty grid
        // instead of throwing.
        try {
            return Utils.imageUri.get(bucketPos).imgUri.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String uri = Utils.imageUri.get(bucketPos).imgUri.get(position).imgUri.toString();

        Glide.with(c).load(uri).into(holder.ivThumb);
        // Only a positive order number shows the selection mark.
        if (Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos > 0) {
            holder.ivImgSelection.setVisibility(View.VISIBLE);
        } else {
            holder.ivImgSelection.setVisibility(View.GONE);
        }

        ((DisplayAlbumActivity) this.c).setTotalText(count);

        holder.ivThumb.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Reads imgPos again at click time instead of using a value captured at bind,
                // since other taps may have changed it.
                int imgPos = Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos;

                counter = MyApplication.getCounter();
                // Deselect sets imgPos to -1 and lowers the total by one; the global counter is
                // not lowered, so later picks keep rising numbers. Select raises the counter by
                // one and gives this image the new value: with the counter at 4, the image gets 5
                // and the counter is saved as 5.
                if (imgPos >= 0) {
                    holder.ivImgSelection.setVisibility(View.GONE);
                    Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos = -1;

                    count--;
                } else {
                    holder.ivImgSelection.setVisibility(View.VISIBLE);
                    counter++;
                    Utils.imageUri.get(bucketPos).imgUri.get(position).imgPos = counter;
                    MyApplication.setCounter(counter);
                    count++;
                }
                // Refreshes every item rather than just this one, so all visible cells rebind and
                // the activity's total text is rewritten.
                RecyclerAlbumGridAdapter.this.notifyDataSetChanged();
                ((DisplayAlbumActivity) RecyclerAlbumGridAdapter.this.c).setTotalText(count);

            }
        });
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the cell's size comes from SlideUtil.setsize in the
        // holder.
        View convertView = this.infalter.inflate(R.layout.row_gvalbum_list, null);

        return new ViewHolder(convertView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout ivImgSelection;
        ImageView ivThumb;
        RelativeLayout laymain;
        TextView setcount;

        public ViewHolder(View v) {
            super(v);

            laymain = v.findViewById(R.id.laymain);
            setcount = v.findViewById(R.id.setcount);
            this.ivThumb = (ImageView) v.findViewById(R.id.ivThumbImg);
            this.ivImgSelection = (RelativeLayout) v.findViewById(R.id.ivImgSelection);
            // Every new holder raises the global counter to at least the current count, so later
            // order numbers never fall below ones already in use.
            MyApplication.setCounter(Math.max(MyApplication.getCounter(), RecyclerAlbumGridAdapter.count));
            SlideUtil.setsize(c, laymain, 244, true);
        }
    }
}
