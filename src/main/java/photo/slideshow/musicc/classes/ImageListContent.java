/*
 * Process-wide static list of every scanned video, appended by addVideoItem and emptied by clear;
 * duplicates are not checked.
 */
package photo.slideshow.musicc.classes;

import java.util.ArrayList;

/** Every video found by the gallery scan. */
public class ImageListContent {
    public static ArrayList<VideoItem> VIDEOS = new ArrayList<>();

    public static void addVideoItem(VideoItem item) {
        VIDEOS.add(item);
    }

    public static void clear() {
        VIDEOS.clear();
    }
}
