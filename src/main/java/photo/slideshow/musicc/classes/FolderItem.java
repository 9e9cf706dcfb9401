/*
 * Serializable folder entry that collects its videos through addVideoItem in a list that starts
 * empty.
 */
package photo.slideshow.musicc.classes;

import java.io.Serializable;
import java.util.ArrayList;

/** A folder of videos: its name, its path, the path of its newest video and its videos. */
public class FolderItem implements Serializable {
    public String name;
    public String path;
    public String coverPath;
    /**
     * Serializing a FolderItem also serializes this list, so every element must itself be
     * serializable.
     */
    public ArrayList<VideoItem> mVideos = new ArrayList<>();

    public FolderItem(String name, String path, String coverPath) {
        this.name = name;
        this.path = path;
        this.coverPath = coverPath;
    }

    public void addVideoItem(VideoItem item) {
        mVideos.add(item);
    }
}
