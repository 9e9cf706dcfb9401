/*
 * Callbacks PrefetchData uses to deliver a theme URL list or report no connectivity.
 */
package photo.slideshow.musicc.webservice;

public interface onDataLoad {
    void onlistLoaded(String[] imageUrls);

    void isInternetAvailable(boolean b);
}
