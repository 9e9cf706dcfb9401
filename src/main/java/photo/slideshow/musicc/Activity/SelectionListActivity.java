/*
 * Shows the selected photo paths in a draggable three-column grid and keeps two shared lists in
 * step with it. These are the paths in Utils.createImageList and the URIs in
 * Utils.selectedImagesUri. A drop ends edit mode and rebuilds both lists in the grid's order. Next
 * clears the video maker's folder of old slides, copies each photo there under a numbered name and
 * starts VideoMakerMain. When the editor returns with request 99, the grid is redrawn.
 */
package photo.slideshow.musicc.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import org.askerov.dynamicgrid.DynamicGridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import photo.slideshow.musicc.Adapter.CheeseDynamicAdapter;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.MyConstant;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import photo.slideshow.musicc.utils.Utils;

/**
 * The photos picked in the album screens (the slide files in Utils.createImageList), in a grid:
 * long press and drag to reorder, edit or delete a photo. Next copies them, in the grid's order,
 * into the video maker's folder and opens VideoMakerMain.
 */
public class SelectionListActivity extends AppCompatActivity {
    /**
     * The activity itself, kept as a field so the lambdas below can use it as a Context.
     */
    Context cn = this;
    DynamicGridView gridView;
    CheeseDynamicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_list);
        SlideUtil.setback(cn);
        SlideUtil.settitle(cn, "Selected Photos");
        ImageView next = findViewById(R.id.btnnext);
        next.setOnClickListener(v -> openVideoMaker());

        gridView = findViewById(R.id.dgvSelection);
        // The adapter gets its own copy, because its delete removes the photo both from
        // Utils.createImageList and from its own items.
        adapter = new CheeseDynamicAdapter(cn, new ArrayList<>(Utils.createImageList), 3);
        gridView.setAdapter(adapter);
        gridView.setOnItemLongClickListener((parent, view, position, id) -> {
            // Edit mode lets the user drag cells, and it stays on until the drop listener ends it.
            gridView.startEditMode(position);
            return true;
        });
        gridView.setOnDropListener(() -> {
            gridView.stopEditMode();
            // Runs after every drop, so the shared lists never fall behind the grid.
            followGridOrder();
        });
    }

    /**
     * Puts Utils.createImageList, and Utils.selectedImagesUri beside it, in the grid's order; the
     * adapter's delete relies on both lists matching the grid position for position.
     */
    private void followGridOrder() {
        // Maps each path to its URI using the old order, which requires both lists to be the same
        // length. If one path appears twice, the map keeps only the last URI and both copies get
        // it.
        HashMap<String, String> uriOfPath = new HashMap<>();
        for (int i = 0; i < Utils.createImageList.size(); i++) {
            uriOfPath.put(Utils.createImageList.get(i), Utils.selectedImagesUri.get(i));
        }
        // Cleared only after the map is built, because the map was read from these lists.
        Utils.createImageList.clear();
        Utils.selectedImagesUri.clear();
        for (Object item : adapter.getItems()) {
            Utils.createImageList.add(item.toString());
            Utils.selectedImagesUri.add(uriOfPath.get(item.toString()));
        }
    }

    /**
     * VideoMakerMain reads the slide_0* files of its folder and skips slide_00000.jpg, so the
     * photos become slide_00001.jpg, slide_00002.jpg, ... in the grid's order.
     */
    private void openVideoMaker() {
        File dir = MyConstant.getInstance().getImageVideoMakerMainTmpFolder(cn);
        // Slides left there by an earlier visit would be read as extra photos.
        File[] old = dir.listFiles(new VideoMakerMain.MyFileNameFilter());
        // listFiles returns null when the folder is missing or cannot be read; in that case there
        // is nothing to delete.
        if (old != null) {
            for (File file : old) {
                file.delete();
            }
        }
        // Counts from 1, so index 1 formats as slide_00001.jpg and index 12 as slide_00012.jpg.
        int index = 1;
        for (Object item : adapter.getItems()) {
            copyFile(new File(item.toString()),
                    new File(dir, "slide_" + String.format(Locale.US, "%05d", index) + ".jpg"));
            index++;
        }
        startActivity(new Intent(cn, VideoMakerMain.class));
    }

    private void copyFile(File src, File dst) {
        // Both streams close on exit; a failed copy is only logged, and the caller goes on to the
        // next photo.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, and the > 0 test ends the loop there.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor writes the photo back to the same path; the adapter reloads it uncached.
        if (requestCode == 99) {
            adapter.notifyDataSetChanged();
        }
    }
}
