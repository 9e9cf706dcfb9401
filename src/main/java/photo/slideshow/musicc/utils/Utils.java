/*
 * Static shared state for the slideshow flow: image selections, crop choices, the chosen audio and
 * its duration, and frame and filter indexes, several of which start at -1. There are also helpers
 * for showing a toast, checking connectivity, building the app folder path and picking a
 * transition value from an image count. Because every field is static, values set on one screen
 * stay until other code changes them.
 */
package photo.slideshow.musicc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.object.ImageSelect;
import photo.slideshow.musicc.object.SelectBucketImage;

public class Utils {

    public static boolean isFromOnlineFrame = false;
    public static String onlineFramePath;

    public static Typeface tf = null;

    public static int width, height, imgCount;

    public static ArrayList<SelectBucketImage> imageUri = new ArrayList<>();
    public static ArrayList<String> createImageList = new ArrayList<>();

    public static ArrayList<String> selectedImagesUri = new ArrayList<>();

    public static ArrayList<ImageSelect> selectImageList = new ArrayList<>();
    public static HashMap<Integer, Set<String>> cropSelection = new HashMap<>();

    public static Bitmap bitmap = null;
    public static String audioName = "";

    public static int audioDuration = 0;

    public static int audioSelected = -1;

    public static int totalCountSelection = 0;

    public static int pos = -1;

    public static int filterIndex = -1;
    public static int framePostion = -1;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Only the mobile and Wi-Fi networks are checked. A network that is still connecting counts as
     * connected, and any exception gives false.
     */
    public static boolean isInternetConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return (gprs != null && gprs.isConnectedOrConnecting())
                        || (wifi != null && wifi.isConnectedOrConnecting());
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static String getPath(final Context context) {
        // Gives the external storage root plus the app_folder_name string resource, with no
        // trailing separator.
        return Environment.getExternalStorageDirectory().getPath() + "/" + context.getResources().getString(R.string.app_folder_name);
    }


    /**
     * The string is parsed as an integer, and a larger count gives a smaller value. For example,
     * "4" gives 2, "12" gives 0.5 and "30" gives 0.1. Zero or a negative count gives 5, and text
     * that is not a number throws NumberFormatException.
     */
    public static float getTransCut(String s) {
        int len = Integer.parseInt(s);
        if (len < 3) {
            return 5f;
        } else if (len < 5) {
            return 2f;
        } else if (len < 8) {
            return 1f;
        } else if (len < 11) {
            return 0.8f;
        } else if (len < 16) {
            return 0.5f;
        } else if (len < 21) {
            return 0.3f;
        } else if (len < 26) {
            return 0.2f;
        } else {
            return 0.1f;
        }
    }
}
