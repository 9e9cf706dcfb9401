/*
 * A plain holder of a picked photo's ids, Uri string and positions; cropIndex starts at -1.
 */
package photo.slideshow.musicc.object;

/** A picked photo of the frame video, in pick order. */
public class ImageSelect {
    public int indexId;
    public int imgId;
    public String imgUri;
    public int cropIndex = -1;
    public int imgPos;
}
