/*
 * Downloads one theme's three files from a remote folder into the app's private VideoFrame
 * directory, under a subfolder named after the thumb name: a thumbnail PNG, a frame PNG and a
 * dimension text file. The constructor checks connectivity once and casts the activity to the
 * listener. onPreExecute shows a blocking progress dialog, doInBackground copies each URL to its
 * fixed local name and advances the dialog, and onPostExecute picks the listener callback and
 * dismisses the dialog. The available flag is shared across these steps: the network check sets
 * it, any failure clears it, and it decides both folder deletion and which callback runs.
 */
package photo.slideshow.musicc.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import photo.slideshow.musicc.classes.Helper;

public class DownloadData extends AsyncTask<Void, Void, String> {

    Activity activity;
    boolean available;
    StrictMode.ThreadPolicy policy;
    MyDownloadListener mListener;
    ProgressDialog progressDialog;
    String[] imageUrls;
    String folderPath;
    String thumbName;

    public DownloadData(Activity activity, String folderName, String thumbName) {
        policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        this.activity = activity;
        this.available = isNetworkAvailable();
        // The activity must implement MyDownloadListener, otherwise this cast throws
        // ClassCastException and the task is never built.
        this.mListener = (MyDownloadListener) activity;

        this.folderPath = folderName;
        this.thumbName = thumbName;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Downloading theme..");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The maximum of 3 matches the three files, and each finished file sets progress to its
        // index plus one.
        progressDialog.setMax(3);
        progressDialog.setCancelable(false);
        progressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... aVoid) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        if (!available) return null;
        // Every "thumb_" is removed, so "thumb_rose_2" gives "/rose_2.png".
        String thump_name = "/" + this.thumbName.replace("thumb_", "") + ".png";
        // The text from the last underscore is kept, so "thumb_rose_2" gives "/n_dimen_2.txt"; a
        // name with no underscore makes substring(-1) throw.
        String dimen_name = "/n_dimen" + this.thumbName.substring(this.thumbName.lastIndexOf("_")) + ".txt";
        // Index i here pairs with index i of outputPaths, so both arrays must keep the same order.
        imageUrls = new String[]{folderPath + "/" + thumbName + ".png", folderPath + thump_name, folderPath + dimen_name};
        String rootPath = activity.getFilesDir() + "/VideoFrame/" + thumbName;
        File file = new File(rootPath);
        // Canonical paths resolve ".." segments, so a thumb name such as "../x" lands outside
        // VideoFrame and is refused before any folder is made; onPostExecute then reports no
        // internet.
        if (!isInsideFolder(new File(activity.getFilesDir(), "VideoFrame"), file)) {
            mListener.onDownloadInterrupted();
            available = false;
            return null;
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        String[] outputPaths = new String[]{rootPath + "/thumb.png", rootPath + "/frame.png", rootPath + "/dimen.txt",};

        int count;
        for (int i = 0, total = imageUrls.length; i < total; i++) {
            try {
                Log.d("main", "input url: " + imageUrls[i]);
                URL url = new URL(imageUrls[i]);

                URLConnection connection = url.openConnection();
                connection.connect();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                Log.d("main", "output url: " + outputPaths[i]);
                OutputStream output = new FileOutputStream(outputPaths[i]);

                // Only the count bytes actually read are written, since the last read usually
                // fills part of the buffer.
                byte data[] = new byte[1024];

                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                progressDialog.setProgress(i + 1);
            } catch (Exception e) {
                // The callback is posted to the UI thread, and break skips the remaining files, so
                // the dialog stops at the last finished file.
                activity.runOnUiThread(() -> mListener.onDownloadInterrupted());
                available = false;
                break;
            }
        }
        // An interrupted theme leaves no folder, which the frame list would take for a downloaded theme.
        if (!available) {
            Helper.deleteFolder(file);
        }

        // The path is returned even after a failure; onPostExecute then ignores it because
        // available is false.
        return rootPath;
    }

    @Override
    protected void onPostExecute(String str) {
        super.onPostExecute(str);
        // No network at start, a refused path and a failed download all end in
        // isInternetNotAvailable.
        if (available) {
            mListener.onDownloadCompleted(str);
        } else {
            mListener.isInternetNotAvailable();
        }
        progressDialog.dismiss();
    }

    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // The separator stops a sibling such as "VideoFrameX" from matching and rejects the
            // base folder itself; an IOException counts as outside.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // Only an active network that reports itself connected counts as available.
        if (ni != null && ni.isConnected()) {
            return true;
        }
        return false;
    }
}
