/*
 * Immutable record of one photo folder. All four values are fixed by the constructor and are only
 * read back through getters.
 */
package photo.slideshow.musicc.SlideShowMaker.Model;

/** A photo folder (MediaStore bucket): id, name, a sample photo and the photo count. */
public class BucketMod {
    private final String id;
    private final String name;
    private final String path;
    /**
     * Number of photos as given to the constructor; nothing here recounts it.
     */
    private final int count;

    public BucketMod(String id, String name, String path, int count) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }
}
