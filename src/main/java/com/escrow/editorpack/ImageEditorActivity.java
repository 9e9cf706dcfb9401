/*
 * Holds the photo being edited in a static field and passes it to three editing screens. The draw
 * and free crop screens get it through Utils.tempbitmap, and paint-and-crop gets it through
 * getFrameBitmap(). Every screen that returns RESULT_OK leaves its output in Utils.tempbitmap,
 * which then replaces the photo. Done flattens the photo onto the background colour, writes it as
 * a JPEG and closes with RESULT_OK; Close returns RESULT_CANCELED and writes nothing.
 */
package com.escrow.editorpack;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.escrow.BitmapUtils.Utils;
import com.example.fotoeditor.R;
import com.quanorel.DrawActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import crop.customViews.FreeCropActivity;
import crop.customViews.PaintAndCropActivity;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;

/**
 * Edits one photo (extra "mpath") with the draw, free crop and paint-and-crop screens; Done writes
 * the result as a JPEG to extra "output", filling cut-away parts with extra "backcolor".
 */
public class ImageEditorActivity extends AppCompatActivity {

    /**
     * Request codes for the three screens; onActivityResult treats them all alike, since it never
     * reads requestCode.
     */
    static final int DRAW = 1, FREE_CROP = 2, PAINT_AND_CROP = 3;

    /**
     * The photo as edited so far. PaintAndCropActivity reads it through getFrameBitmap(); the draw
     * and free crop screens read it from Utils.tempbitmap.
     */
    private static Bitmap bitmap;

    ImageView editorImage;
    String output;
    int backcolor;

    /**
     * Static so PaintAndCropActivity can reach the photo without an extra; the value is only
     * meaningful after onCreate has run.
     */
    public static Bitmap getFrameBitmap() {
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_editor);

        // The draw and crop views read the screen size from these fields.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Utils.width = metrics.widthPixels;
        Utils.height = metrics.heightPixels;

        output = getIntent().getStringExtra("output");
        // Black when the caller sends no colour.
        backcolor = getIntent().getIntExtra("backcolor", Color.BLACK);
        // The other screens lay the photo out at its pixel size, so it is fitted into a
        // screen-wide square first, like the slides themselves.
        bitmap = SlideUtil.getBitmapResize(BitmapFactory.decodeFile(getIntent().getStringExtra("mpath")),
                Utils.width, Utils.width);

        editorImage = findViewById(R.id.editorImage);
        editorImage.setImageBitmap(bitmap);

        findViewById(R.id.btnDraw).setOnClickListener(v -> {
            // Handed over just before launch, so the draw screen starts from the latest edit
            // rather than the original photo.
            Utils.tempbitmap = bitmap;
            startActivityForResult(new Intent(this, DrawActivity.class), DRAW);
        });
        findViewById(R.id.btnFreeCrop).setOnClickListener(v -> {
            Utils.tempbitmap = bitmap;
            startActivityForResult(new Intent(this, FreeCropActivity.class), FREE_CROP);
        });
        // No tempbitmap hand-off here, because this screen pulls the photo through
        // getFrameBitmap().
        findViewById(R.id.btnPaintCrop).setOnClickListener(v ->
                startActivityForResult(new Intent(this, PaintAndCropActivity.class), PAINT_AND_CROP));
        findViewById(R.id.btnEditorDone).setOnClickListener(v -> save());
        findViewById(R.id.btnEditorClose).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three screens leave their result in Utils.tempbitmap.
        if (resultCode == RESULT_OK) {
            // A cancelled screen skips this block and leaves bitmap unchanged, so its edits are
            // dropped.
            bitmap = Utils.tempbitmap;
            editorImage.setImageBitmap(bitmap);
        }
    }

    private void save() {
        // Same size as the edited photo, and ARGB_8888, so the background and the photo can be
        // drawn onto one canvas.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Parts cut away by the crops are transparent; JPEG has no alpha, so the background
        // colour fills them.
        canvas.drawColor(backcolor);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // try-with-resources closes the stream even if compress throws; a write failure is only
        // logged, and the result is still set below.
        try (FileOutputStream fos = new FileOutputStream(output)) {
            // Same quality as the album screen that wrote the slide files.
            out.compress(Bitmap.CompressFormat.JPEG, 70, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        setResult(RESULT_OK);
        finish();
    }
}
