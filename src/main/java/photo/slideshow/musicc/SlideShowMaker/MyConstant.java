/*
 * Gives the file locations used for slideshow work through a single lazily created instance. Each
 * method builds a File and calls mkdirs on the folders it needs, ignoring the result, so repeated
 * calls on existing folders are harmless. AutoImage sits under the app's internal files directory.
 * The temporary, image and audio locations sit under the app's external "file" directory, and the
 * SlideShow and Frame folders sit under Movies/<app_folder_name> in shared external storage.
 */
package photo.slideshow.musicc.SlideShowMaker;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.Utilitys.MyUtils;

public class MyConstant {

    private static MyConstant instance;

    /**
     * synchronized so that concurrent first calls still create one instance.
     */
    public synchronized static MyConstant getInstance() {
        if (instance == null)
            instance = new MyConstant();

        return instance;
    }

    public File getAutoImageFolder(Context context) {
        File file = new File(context.getFilesDir(), "AutoImage");
        file.mkdirs();
        return file;
    }

    public File getImageVideoTmpFolder(Context context) {
        File externalFilesDir = context.getExternalFilesDir("file");
        externalFilesDir.mkdirs();
        File file = new File(externalFilesDir, "Tmpo");
        file.mkdirs();
        return file;
    }

    public File getImageVideoMakerMainTmpFolder(Context context) {
        File externalFilesDir = context.getExternalFilesDir("file");
        externalFilesDir.mkdirs();
        File file = new File(externalFilesDir, "ImageTmp");
        file.mkdirs();
        return file;
    }

    public File getaudioFile(Context context) {
        File externalFilesDir = context.getExternalFilesDir("file");
        externalFilesDir.mkdirs();
        File tmpfile = new File(externalFilesDir, "Audio");
        tmpfile.mkdirs();
        // Only the Audio folder is created; audio.mp3 is a path and is not created as a file here.
        File audiofile = new File(tmpfile, "audio.mp3");
        return audiofile;
    }

    public File getImageTmpFolder(Context context) {
        File externalFilesDir = context.getExternalFilesDir("file");
        externalFilesDir.mkdirs();
        File file = new File(externalFilesDir, "Images");
        file.mkdirs();
        return file;
    }

    /**
     * For example, this gives <external storage root>/Movies/<app_folder_name>/SlideShow, creating
     * each level if absent.
     */
    public File getSlideShowVideoPath(Context context) {
        String path = Environment.getExternalStorageDirectory() + "/" +
                Environment.DIRECTORY_MOVIES + "/" +
                context.getResources().getString(R.string.app_folder_name);
        File mfolder = new File(path);
        mfolder.mkdirs();
        File rv = new File(mfolder, "SlideShow");
        rv.mkdirs();
        return (rv);
    }

    /**
     * Returns the Frame folder next to SlideShow under the same app folder, creating it if absent.
     */
    public File getNewFrameOpPath(Context context) {
        String timestamp = MyUtils.gettimestring(System.currentTimeMillis(), "dd_MM_yyyy_HH_mm_ss");

        String path = Environment.getExternalStorageDirectory() + "/" +
                Environment.DIRECTORY_MOVIES + "/" +
                context.getResources().getString(R.string.app_folder_name);
        File mfolder = new File(path);
        mfolder.mkdirs();
        File rv = new File(mfolder, "Frame");
        rv.mkdirs();
        return (rv);
    }
}
