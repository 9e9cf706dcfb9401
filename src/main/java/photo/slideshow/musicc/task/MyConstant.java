/*
 * Holds request codes, output subfolder names and two base output directories as static fields.
 * The Context constructor must run before AsyncTrim reads basepath and videoPath. getInstance
 * builds its object with the no-argument constructor, which leaves context and both paths unset.
 */
package photo.slideshow.musicc.task;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import photo.slideshow.musicc.R;

public class MyConstant {


    public static int ReqVideo = 10;
    public static int ReqVideoCrop = 11;
    public static final int ReqImage = 12;
    public static final int Req_textBitmap = 13;
    public static final int ReqVideoTrim = 14;

    public static String pCropped = "Cropped";
    public static String pCompressVideo = "Compress Video";
    public static String pVideoFormat = "Video Format";
    public static String pMp3 = "Mp3";
    public static String pAudioRemoved = "Removed Audio";
    public static String pOverlay = "Overlay";
    public static String pSlowFast = "SlowFast";
    public static String pReplaceAudo = "Replace Audio";
    public static String pReverse = "Reverse Video";

    public static File basepath;
    static Context context;
    private static MyConstant instance = null;

    public static File videoPath;

    public MyConstant() {

    }

    public MyConstant(Context context) {
        this.context = context;

        // basepath and videoPath resolve to the same directory: the app's name under the Movies
        // folder on external storage.
        basepath = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES + "/" + context.getResources().getString(R.string.app_name)).getAbsoluteFile();
        videoPath = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES + "/" + context.getResources().getString(R.string.app_name)).getAbsoluteFile();

    }

    public static MyConstant getInstance() {
        if (instance == null) {
            instance = new MyConstant();
        }
        return instance;
    }


    public String getCateName(String path) {
        // Returns the file name without its directory or extension, so "/a/b/song.mp3" gives
        // "song". A path with no "." after the last "/" makes substring throw.
        String name = path.substring((path.lastIndexOf("/") + 1), (path.lastIndexOf(".")));
        return name;
    }

}
