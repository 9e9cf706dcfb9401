/*
 * Callbacks the activity given to DownloadData must implement to learn how a download ends.
 */
package photo.slideshow.musicc.webservice;

public interface MyDownloadListener {
    void onDownloadStarted(String str);

    void onDownloadCompleted(String str);

    void onDownloadInterrupted();

    void isInternetNotAvailable();
}
