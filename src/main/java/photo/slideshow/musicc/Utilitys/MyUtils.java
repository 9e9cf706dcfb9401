/*
 * Static helpers for the slideshow screens: timestamped names, toasts, folder deletion, and
 * runtime permission checks. They also copy a stream into the audio file, save a bitmap as JPEG,
 * sort files newest first, and send share and rate intents pointing at this package's store page.
 * Several methods only forward to the task package's MyUtils or to Helper, and no state is kept
 * apart from the public static isFromScreen.
 */
package photo.slideshow.musicc.Utilitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import photo.slideshow.musicc.SlideShowMaker.MyConstant;
import photo.slideshow.musicc.classes.Helper;

/** Static helpers of the slideshow screens: files, toasts, permission, share and rate. */
public class MyUtils {

    /**
     * Global mutable flag shared by every caller; nothing in this class reads or writes it.
     */
    public static int isFromScreen = 0;

    /**
     * Keeps no state; the activity argument is ignored, since every member is static.
     */
    public MyUtils(Activity activity) {
    }

    public static String gettimestring(long millis, String format) {
        return photo.slideshow.musicc.task.MyUtils.gettimestring(millis, format);
    }

    public static String getfilename(Context context, String prefix) {
        // The context is unused. The name is the prefix plus a timestamp to the second with no
        // extension, so two calls within one second return the same name.
        return prefix + gettimestring(System.currentTimeMillis(), "dd_MM_yyyy_HH_mm_ss");
    }

    public static void Toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void deleteFolder(File folder) {
        Helper.deleteFolder(folder);
    }

    // True when every permission is granted; otherwise asks for them and returns false.
    public static boolean checkPermission(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for the whole array, not only the missing ones, with request code 1; the
                // answer arrives later in the activity's onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, permissions, 1);
                return false;
            }
        }
        return true;
    }

    // Copies the stream to the bundled-audio file and returns its path.
    public static String copyFileUsingStream(Context context, InputStream input) throws IOException {
        // FileOutputStream truncates this file, so each call replaces the previously copied audio.
        File file = MyConstant.getInstance().getaudioFile(context);
        OutputStream output = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
        } finally {
            // Both streams are closed even if a read or write throws, so the caller must not reuse
            // the input stream afterwards.
            input.close();
            output.close();
        }
        return file.getAbsolutePath();
    }

    // Saves the bitmap as <name>.jpg in the folder and returns the file path.
    public static String saveBitmappath(Context context, Bitmap bitmap, File folder, String name) {
        // The result of mkdirs is ignored, and an existing file with the same name is overwritten.
        folder.mkdirs();
        File file = new File(folder, name + ".jpg");
        try {
            FileOutputStream output = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. An IOException is only printed, and the
            // path is returned either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    // Newest file first.
    public static void sortArray(ArrayList<File> files) {
        // Comparing b before a sorts descending without the overflow a subtraction could hit.
        // Files that do not exist report 0 and sort last.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
    }

    public static void share(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the store link built from this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share Application"));
    }

    public static void rate(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
    }
}
