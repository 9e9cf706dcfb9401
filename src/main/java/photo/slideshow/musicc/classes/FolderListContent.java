/*
 * Process-wide static registry of video folders. The scan empties it with clear and fills it with
 * addItemVideo, and getItem_Video looks folders up by path.
 */
package photo.slideshow.musicc.classes;

import java.util.ArrayList;

/** The video folders found by the gallery scan. */
public class FolderListContent {
    public static ArrayList<FolderItem> FOLDERS_Video = new ArrayList<>();

    public static void addItemVideo(FolderItem item) {
        FOLDERS_Video.add(item);
    }

    /**
     * Linear search by exact path string. If a path was added twice the first match wins, and null
     * means not found.
     */
    public static FolderItem getItem_Video(String path) {
        for (FolderItem item : FOLDERS_Video) {
            if (item.path.equals(path)) {
                return item;
            }
        }
        return null;
    }

    public static void clear() {
        FOLDERS_Video.clear();
    }
}
