/*
 * Fetches the list of theme URLs for one folder name through URLsearch on a background thread and
 * hands it to the onDataLoad callback on the UI thread. Connectivity is checked once in the
 * constructor, and the available flag then decides whether the request runs and which callback
 * fires.
 */
package photo.slideshow.musicc.webservice;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

public class PrefetchData extends AsyncTask<Void, Void, Void> {

    Activity activity;
    boolean available;
    String[] imageUrls;
    onDataLoad loadInterface;
    String folderName;

    public PrefetchData(Activity activity, onDataLoad loadInterface, String folderName) {
        this.activity = activity;
        this.available = isNetworkAvailable();
        this.loadInterface = loadInterface;
        this.folderName = folderName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... aVoid) {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        if (!available) return null;
        // A SOAP fault yields an empty array rather than null, so it still reaches onlistLoaded as
        // a loaded list.
        imageUrls = new URLsearch().get_url_as_asked(folderName);
        // No answer from the server is a failed load, not an empty list.
        available = imageUrls != null;
        return null;
    }

    @Override
    protected void onPostExecute(Void str) {
        super.onPostExecute(str);
        if (available) {
            loadInterface.onlistLoaded(imageUrls);
        } else {
            // This branch always passes false, since it only runs when available is false.
            loadInterface.isInternetAvailable(available);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni != null && ni.isConnected()) {
            return true;
        }
        return false;
    }
}
