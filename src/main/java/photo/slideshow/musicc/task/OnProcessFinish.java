/*
 * Callback for a finished background job, with a success flag and output path, and for progress
 * percentages.
 */
package photo.slideshow.musicc.task;

public interface OnProcessFinish {
    void onFinish(Boolean aBoolean, String path);

    void onProgressUpdate(int percent);
}
