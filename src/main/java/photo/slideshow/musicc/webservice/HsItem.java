/*
 * Holds an image's full path, its file name and whether the image is present.
 */
package photo.slideshow.musicc.webservice;

public class HsItem {
    public String path, filename;
    public boolean isAvailable;

    public HsItem(String fullimagePath, String imagename, boolean isPresent) {
        this.filename = imagename;
        this.path = fullimagePath;
        this.isAvailable = isPresent;
    }
}
