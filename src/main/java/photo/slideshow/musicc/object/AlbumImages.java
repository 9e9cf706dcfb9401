/*
 * A plain holder for a photo's Uri and numeric id, plus its pick position.
 */
package photo.slideshow.musicc.object;

import android.net.Uri;

/** One photo of an album; imgPos is its pick order, -1 when not picked. */
public class AlbumImages {
    public Uri imgUri;
    public int imgId;
    public int imgPos = -1;
}
