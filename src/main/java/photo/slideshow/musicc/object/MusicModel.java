/*
 * A plain holder of a track's name and path, both set by the constructor and publicly writable.
 */
package photo.slideshow.musicc.object;

/** A music track of the device: display name and file path. */
public class MusicModel {
    public String name;
    public String path;

    public MusicModel(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
