/*
 * Static helpers shared by the video tools. Output paths are built as Movies/<app_name>/<tool>
 * under external storage, and the path-returning methods pass that folder to newFile, which
 * creates it and returns a timestamped file inside. Temporary work paths live under the app's own
 * external files instead. It also formats times and sizes for labels, shares files through a
 * MediaStore content Uri when one exists, shows the failure dialog, and checks or requests the two
 * storage permissions. The sizing calls only forward to HelperResizer.
 */
package photo.slideshow.musicc.classes;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.MyConstant;
import photo.slideshow.musicc.task.MyUtils;

/** Static helpers of the video tools: output folders, sizes, time labels, dialogs and permissions. */
public class Helper {

    /**
     * Holds the most recent failure dialog; each showWrongDialog call replaces it.
     */
    public static Dialog wrongDialog;

    /**
     * Read and write are always checked and requested together.
     */
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // Folders of saved outputs: Movies/<app_name>/<tool>, the root the task/Async* classes write under.
    private static String toolDir(Context context, String name) {
        // Only builds the string; the folder is created later, by newFile or by the caller.
        return Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES + "/"
                + context.getResources().getString(R.string.app_name) + "/" + name;
    }

    // A new output file in the given folder, created first because ffmpeg does not create folders.
    private static String newFile(String dir, String prefix, String extension) {
        File folder = new File(dir);
        folder.mkdirs();
        // The timestamp is to the second, so prefix Cut_ gives Cut_yyyyMMdd_HHmmss.mp4, and two
        // calls in the same second return the same path.
        return new File(folder, prefix + MyUtils.gettimestring(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + extension).getAbsolutePath();
    }

    // Working folders for temporary files, inside the app's own external files.
    private static String tempDir(Context context, String name) {
        // Returns the path only; the folder is not created here.
        return new File(context.getExternalFilesDir("file"), name).getAbsolutePath();
    }

    public static String slideshowDir(Context context) {
        // The slideshow and frame folders come from MyConstant rather than from toolDir.
        return MyConstant.getInstance().getSlideShowVideoPath(context).getAbsolutePath();
    }

    public static String frameDir(Context context) {
        return MyConstant.getInstance().getNewFrameOpPath(context).getAbsolutePath();
    }

    public static String videoConvertDir(Context context) {
        // These five folder names come from string resources; the folders from cutDir onward use
        // fixed English names.
        return toolDir(context, context.getResources().getString(R.string.videoConvert));
    }

    public static String reverseDir(Context context) {
        return toolDir(context, context.getResources().getString(R.string.reverse_video));
    }

    public static String muteAudioDir(Context context) {
        return toolDir(context, context.getResources().getString(R.string.mute_audio));
    }

    public static String speedDir(Context context) {
        return toolDir(context, context.getResources().getString(R.string.speed));
    }

    public static String replaceAudioDir(Context context) {
        return toolDir(context, context.getResources().getString(R.string.replace_audio));
    }

    public static String cutDir(Context context) {
        return toolDir(context, "Cut Video");
    }

    /**
     * Each file-path method below creates its tool folder through newFile and returns a new
     * timestamped file inside it.
     */
    public static String getCutVideoPath(Context context) {
        return newFile(cutDir(context), "Cut_", ".mp4");
    }

    public static String joiDir(Context context) {
        return toolDir(context, "Join Video");
    }

    public static String getJoinVideoPath(Context context) {
        // Unlike the methods around it, this returns the folder itself, not a file, and does not
        // create it.
        return joiDir(context);
    }

    public static String mirrorDir(Context context) {
        return toolDir(context, "Mirror Video");
    }

    public static String mirrorVideoDir(Context context) {
        // Returns a new timestamped .mp4 file path, not the folder.
        return newFile(mirrorDir(context), "Mirror_", ".mp4");
    }

    public static String collageDir(Context context) {
        return toolDir(context, "Collage Video");
    }

    public static String getCollagePath(Context context) {
        return newFile(collageDir(context), "Collage_", ".mp4");
    }

    public static String resizeDir(Context context) {
        return toolDir(context, "Resize Video");
    }

    public static String getResizePath(Context context) {
        return newFile(resizeDir(context), "Resize_", ".mp4");
    }

    public static String rotateDir(Context context) {
        return toolDir(context, "Rotate Video");
    }

    public static String getRotatePath(Context context) {
        return newFile(rotateDir(context), "Rotate_", ".mp4");
    }

    public static String getBWDir(Context context) {
        return toolDir(context, "Black White Video");
    }

    public static String getBlackWhitePath(Context context) {
        return newFile(getBWDir(context), "BlackWhite_", ".mp4");
    }

    public static String cropDir(Context context) {
        return toolDir(context, "Crop Video");
    }

    public static String getCropVideoPath(Context context) {
        return newFile(cropDir(context), "Crop_", ".mp4");
    }

    public static String mixerDir(Context context) {
        return toolDir(context, "Mixer Video");
    }

    public static String getMixerPath(Context context) {
        return newFile(mixerDir(context), "Mixer_", ".mp4");
    }

    public static String watermarkDir(Context context) {
        return toolDir(context, "Watermark Video");
    }

    public static String getWatermarkPath(Context context) {
        return newFile(watermarkDir(context), "Watermark_", ".mp4");
    }

    public static String gifDir(Context context) {
        return toolDir(context, "Video To Gif");
    }

    public static String video2GifPath(Context context) {
        return newFile(gifDir(context), "Gif_", ".gif");
    }

    public static String audioDir(Context context) {
        return toolDir(context, "Extract Audio");
    }

    public static String trimTempDir(Context context) {
        // Returns a new file path in the TrimTemp working folder, which newFile creates. The other
        // temp methods below return folders without creating them.
        return newFile(tempDir(context, "TrimTemp"), "Trim_", ".mp4");
    }

    public static String mirrorTempDir(Context context) {
        return tempDir(context, "MirrorTemp");
    }

    public static String watermarkTempDir(Context context) {
        return tempDir(context, "WatermarkTemp");
    }

    public static String watermarkImgDir(Context context) {
        return tempDir(context, "WatermarkImage");
    }

    public static String bwImgDir(Context context) {
        return tempDir(context, "BlackWhiteImage");
    }

    public static StringBuilder createTempFileName(String prefix, String suffix) {
        // For example, ("clip", ".mp4") gives clip_<current millis>.mp4. The builder is returned
        // so callers can append more; no folder is involved.
        return new StringBuilder(prefix).append("_").append(System.currentTimeMillis()).append(suffix);
    }

    public static StringBuilder buildCropFilter(String crop, int width, String separator1, int height, String separator2) {
        // Plain concatenation: ("crop=", 640, ":", 480, ":0:0") gives crop=640:480:0:0.
        return new StringBuilder(crop).append(width).append(separator1).append(height).append(separator2);
    }

    public static String getExtension(String path) {
        // lastIndexOf gives -1 when there is no dot, so the whole path comes back. "a/b.mp4" gives
        // "mp4", but "my.dir/file" gives "dir/file".
        return path.substring(path.lastIndexOf('.') + 1);
    }

    public static void deleteFolder(File file) {
        // listFiles is null for a plain file or an unreadable folder, so single files are deleted
        // too.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        // Children go first because File.delete fails on a non-empty folder; failed deletes are
        // ignored.
        file.delete();
    }

    // A content Uri from MediaStore for a scanned file, so other apps may open it; a file Uri otherwise.
    public static Uri getUri(Context context, File file) {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // Looks for a row whose DATA column equals the absolute path, so only files MediaStore has
        // scanned are found.
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(contentUri, cursor.getLong(0));
                }
            } finally {
                // Closed in finally so the cursor is released on the early return as well.
                cursor.close();
            }
        }
        // Fallback when the query yields no cursor or no matching row.
        return Uri.fromFile(file);
    }

    public static void shareVideo(Context context, String path) {
        share(context, path, "video/*");
    }

    public static void shareAudio(Context context, String path) {
        share(context, path, "audio/*");
    }

    private static void share(Context context, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, new File(path)));
        // Lets the chosen app read the content Uri it was handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static String convertSecondsToTime(long seconds) {
        // For example, 3725 seconds gives 01:02:05; past 99 hours the hour field just grows wider.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    public static String formatLength(long millis) {
        // Milliseconds are truncated to whole seconds, so 1999 gives 00:00:01.
        return convertSecondsToTime(millis / 1000);
    }

    public static String formatTimeUnit(long millis) {
        // Minutes are not wrapped into hours, so 3725000 ms gives 62:05.
        return String.format(Locale.US, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
    }

    static String formatSize(String bytes) {
        if (bytes == null) {
            return "";
        }
        // A non-numeric string throws NumberFormatException.
        long size = Long.parseLong(bytes);
        // 1 MB is 1048576 bytes. Below it the value stays in KB, so 512 gives 0.5 KB and 5242880
        // gives 5.0 MB.
        if (size >= 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1f KB", size / 1024f);
    }

    static String formatDuration(String millis) {
        // Null gives an empty label; otherwise the millis go through formatTimeUnit, so "185000"
        // gives 03:05.
        return millis == null ? "" : formatTimeUnit(Long.parseLong(millis));
    }

    public static void getHeightAndWidth(Context context) {
        // This and the next four methods only forward their arguments to HelperResizer.
        HelperResizer.getheightandwidth(context);
    }

    public static int setWidth(int width) {
        return HelperResizer.setWidth(width);
    }

    public static int setHeight(int height) {
        return HelperResizer.setHeight(height);
    }

    public static void setSize(View view, int width, int height) {
        HelperResizer.setSize(view, width, height);
    }

    public static void setSize(View view, int width, int height, boolean byWidth) {
        HelperResizer.setSize(view, width, height, byWidth);
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }

    public static void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // Tells the user the ffmpeg work failed; OK closes the tool screen.
    public static void showWrongDialog(Context context, Activity activity) {
        // Built with the given context, but OK finishes the given activity; the dialog is stored
        // in wrongDialog before it is shown.
        wrongDialog = new AlertDialog.Builder(context)
                .setMessage("Something went wrong please try again")
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    activity.finish();
                })
                .create();
        wrongDialog.show();
    }

    // True when the storage permission is still missing, so the caller must request it.
    public static boolean check_permission(Context context) {
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // Returns at the first missing permission, so false comes back only when both are
                // granted.
                return true;
            }
        }
        return false;
    }

    public static void request_permission(Context context, int requestCode) {
        // The cast throws ClassCastException for a non-Activity context. The result comes back to
        // that activity's onRequestPermissionsResult with requestCode.
        ActivityCompat.requestPermissions((Activity) context, STORAGE_PERMISSIONS, requestCode);
    }
}
