/*
 * A plain holder pairing an album's name and id with its cover photo's Uri and id.
 */
package photo.slideshow.musicc.object;

import android.net.Uri;

/** One photo album (MediaStore bucket) with its cover photo. */
public class GallaryAlbum {
    public String bucketName;
    public String bucketId;
    public Uri imgUri;
    public int imgId;
}
