/*
 * A plain holder for one album's photo list, which starts empty, and a pick count starting at 0.
 */
package photo.slideshow.musicc.object;

import java.util.ArrayList;

/** The photos of one album and how many of them are picked. */
public class SelectBucketImage {
    public String bucketid;
    public ArrayList<AlbumImages> imgUri = new ArrayList<>();
    public int count = 0;
}
