/*
 * Decodes images from the app's assets or from a file path at a power-of-two reduced size. It also
 * scales bitmaps to fit the width held in Utils.width, and turns the shared Utils.bitmap upright
 * from its photo's EXIF data. Both decoders read the image twice: a bounds-only pass feeds
 * calculateInSampleSize, then the real decode uses that factor.
 */
package photo.slideshow.musicc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/** Decodes frames and photos at a reduced size and fits bitmaps to the preview. */
public class BitmapCompression {

    /**
     * Doubles the factor while one more halving still leaves both sides at or above the request,
     * so the decoded size never falls below reqWidth x reqHeight unless the source is smaller
     * already. Example: 4000x3000 toward 1000x750 goes 1, 2, 4 and stops, since 4000/8 = 500 is
     * under 1000.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromAssets(Context context, String path, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream bounds = context.getAssets().open(path);
        // With inJustDecodeBounds set, this pass returns no pixels and only fills outWidth and
        // outHeight; the stream is then spent, hence the second open below.
        BitmapFactory.decodeStream(bounds, null, options);
        bounds.close();
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        InputStream input = context.getAssets().open(path);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }

    public static Bitmap decodeSampledBitmapFromLocal(Context context, String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds only, as above; a file can be read again by its path, so nothing has to be
        // reopened.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    // Fits the bitmap inside a square of the screen width, keeping its ratio.
    public static Bitmap getResizedBitmap(Bitmap bitmap) {
        // The smaller ratio makes the longer side equal Utils.width: 800x600 with width 400 gives
        // 0.5 and 400x300. Math.max keeps a very thin side from rounding to 0, which
        // createScaledBitmap rejects.
        float scale = Math.min((float) Utils.width / bitmap.getWidth(), (float) Utils.width / bitmap.getHeight());
        return getResizedBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)));
    }

    // Turns Utils.bitmap upright according to the EXIF orientation of the photo at uri; unreadable EXIF leaves it as is.
    public static void adjustImageOrientationUri(Context context, Uri uri) {
        int orientation;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            orientation = new ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            return;
        }
        // Only the three plain rotations map to degrees; normal and mirrored orientations keep 0
        // and leave the bitmap untouched.
        int degrees = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270;
        }
        if (degrees != 0 && Utils.bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Utils.bitmap = Bitmap.createBitmap(Utils.bitmap, 0, 0, Utils.bitmap.getWidth(), Utils.bitmap.getHeight(), matrix, true);
        }
    }
}
