/*
 * Static helpers shared by the slideshow screens. They scale design sizes to the screen, treating
 * 1080 × 1920 pixels as the reference and using integer math, so results are truncated. They also
 * wire the shared back and next buttons and resize or crop bitmaps. The static lists hold path
 * lists that screens share; ImageSelect fills allselected.
 */
package photo.slideshow.musicc.SlideShowMaker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import photo.slideshow.musicc.R;

public class SlideUtil {

    /**
     * Values for CURRENTSCALE, which starts as SCALE_ORIGINAL.
     */
    public static int SCALE_CROP = 1;
    public static int SCALE_ORIGINAL = 0;
    public static int CURRENTSCALE = SCALE_ORIGINAL;

    /**
     * Static, so a list keeps its contents across activities until code clears it, as ImageSelect
     * does with allselected.
     */
    public static ArrayList<String> allselected = new ArrayList<>();
    public static ArrayList<String> allfinal = new ArrayList<>();
    public static ArrayList<String> allfinaledit = new ArrayList<>();

    public static void setsize(Context context, View v, int width, int height) {
        v.getLayoutParams().height = getHeight(context, height);
        v.getLayoutParams().width = getWidth(context, width);
    }

    public static void setsizewidth(Context context, View v, int width) {
        v.getLayoutParams().width = getWidth(context, width);
    }

    public static void setsizeheight(Context context, View v, int height) {
        v.getLayoutParams().height = getHeight(context, height);
    }

    /**
     * Sets a square. When ishsize is true, both sides come from width scaling; otherwise both come
     * from height scaling. For example, 70 on a 720-pixel-wide screen gives 70 × 720 / 1080 = 46
     * px.
     */
    public static void setsize(Context context, View v, int size, Boolean ishsize) {

        if (ishsize) {
            v.getLayoutParams().height = getWidth(context, size);
            v.getLayoutParams().width = getWidth(context, size);
        } else {
            v.getLayoutParams().height = getHeight(context, size);
            v.getLayoutParams().width = getHeight(context, size);
        }
    }

    /**
     * Multiplies before dividing to keep precision. For example, a 1280-pixel-tall screen with a
     * height of 160 gives 1280 × 160 / 1920 = 106 after truncation.
     */
    public static int getHeight(Context context, int height) {
        int resultheight = 1920;
        int responsivrheight = ((context.getResources().getDisplayMetrics().heightPixels) * height) / resultheight;
        return responsivrheight;
    }

    public static int getWidth(Context context, int width) {
        int resultwidth = 1080;
        int responsivrwidth = ((context.getResources().getDisplayMetrics().widthPixels) * width) / resultwidth;
        return responsivrwidth;
    }


    /**
     * context has to be an Activity whose layout holds btnback and btnnext, or the cast and the
     * lookups fail. Only back gets a click listener here.
     */
    public static void setback(final Context context) {
        ImageView back = (ImageView) ((Activity) context).findViewById(R.id.btnback);
        ImageView check = (ImageView) ((Activity) context).findViewById(R.id.btnnext);

        setsize(context, back, 70, true);
        setsize(context, check, 70, true);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).onBackPressed();
            }
        });
    }

    /**
     * Needs an Activity whose layout holds a TextView with id settitle.
     */
    public static void settitle(Context context, String text) {
        TextView tital = (TextView) ((Activity) context).findViewById(R.id.settitle);
        tital.setText(text);
    }

    /**
     * Note the parameter order: height, then width. For example, a 400×200 source into 300×300
     * gives scale max(0.75, 1.5) = 1.5, scaled size 600×300, and left = −150, so 150 px is cropped
     * off each side.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }

    /**
     * Draws the bitmap unscaled and centred on a new width×height canvas with the source's config.
     * A larger source is clipped, and a smaller one leaves unpainted borders. For example, 100×100
     * into 301×200 is drawn at (100, 50) after integer division.
     */
    public static Bitmap getsameBitm(Bitmap bitmapImagefg, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, bitmapImagefg.getConfig());
        Canvas canvas = new Canvas(b);
        canvas.drawBitmap(bitmapImagefg, (width - bitmapImagefg.getWidth()) / 2, (height - bitmapImagefg.getHeight()) / 2, new Paint());
        return (b);
    }

    /**
     * Scales to fit inside width×height while keeping the aspect ratio. For example, 400×300 into
     * 200×200 gives 200×150, 400×100 into 100×10 gives 40×10, and 300×600 into 200×200 gives
     * 100×200.
     */
    public static Bitmap getBitmapResize(Bitmap getpic, int width, int height) {
        int mwidth = getpic.getWidth();
        int mheight = getpic.getHeight();
        if (mwidth >= mheight) {
            int resheight = (mheight * width) / mwidth;
            if (resheight > height) {
                width = (width * height) / resheight;
            } else {
                height = resheight;
            }
        } else {
            int reswidth = (mwidth * height) / mheight;
            if (reswidth > width) {
                height = (height * width) / reswidth;
            } else {
                width = reswidth;
            }
        }
        Bitmap resizeBitmap = Bitmap.createScaledBitmap(getpic, width, height, true);

        return resizeBitmap;
    }
}
