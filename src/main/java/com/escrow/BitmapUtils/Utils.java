/*
 * Static fields that the editor screens write and read instead of passing data in intents: the
 * display size, the bitmap handed between screens, and parallel arrays of drawable ids and colours
 * for the brush pickers. Whoever reads a field depends on an earlier screen having set it.
 */
package com.escrow.BitmapUtils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.example.fotoeditor.R;

/** Shared state of the photo editor screens: screen size, the bitmap being edited and the brush thumbnails. */
public class Utils {
    public static int width;
    public static int height;
    public static Bitmap tempbitmap;

    /**
     * Stroke-size thumbnails, five entries; position i here pairs with the selected variant at
     * position i of mStrokeSelected.
     */
    public static int[] mStrokeSizer = {R.drawable.stroke_size_1, R.drawable.stroke_size_2, R.drawable.stroke_size_3,
            R.drawable.stroke_size_4, R.drawable.stroke_size_5};
    public static int[] mStrokeSelected = {R.drawable.stroke_size_1_selected, R.drawable.stroke_size_2_selected,
            R.drawable.stroke_size_3_selected, R.drawable.stroke_size_4_selected, R.drawable.stroke_size_5_selected};

    // Colour thumbnails and the paint colour of each, index for index.
    public static int[] mDrawColor = {R.drawable.draw_color_1, R.drawable.draw_color_2, R.drawable.draw_color_3, R.drawable.draw_color_4,
            R.drawable.draw_color_5, R.drawable.draw_color_6, R.drawable.draw_color_7, R.drawable.draw_color_8};
    /**
     * Both arrays hold eight entries, so a thumbnail position picks its colour directly.
     */
    public static int[] mpaintColor = {Color.BLACK, Color.WHITE, Color.parseColor("#F44336"), Color.parseColor("#FF9800"),
            Color.parseColor("#FFEB3B"), Color.parseColor("#4CAF50"), Color.parseColor("#2196F3"), Color.parseColor("#9C27B0")};
}
