/*
 * Holds one video's listing fields as public values and turns them into display text only when
 * asked. The raw duration and size strings go to Helper when the getters run.
 */
package photo.slideshow.musicc.classes;

import java.io.Serializable;
import java.util.Locale;

/** One video as MediaStore lists it; duration and size are kept as MediaStore gives them (ms, bytes). */
public class VideoItem implements Serializable {
    public String name;
    public String path;
    public String duration;
    public String size;
    public long date;
    public String resolution;
    public String mime;

    public VideoItem(String name, String path, String duration, String size, long date, String resolution, String mime) {
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.size = size;
        this.date = date;
        this.resolution = resolution;
        this.mime = mime;
    }

    public String getDuration() {
        return Helper.formatDuration(duration);
    }

    public String getSize() {
        return Helper.formatSize(size);
    }

    public String getMime() {
        // Keeps the text after the last slash, upper-cased with a fixed locale so the device
        // language cannot change the letters: "video/mp4" gives "MP4". With no slash, lastIndexOf
        // is -1 and the whole string is kept. A null mime gives an empty string.
        return mime == null ? "" : mime.substring(mime.lastIndexOf('/') + 1).toUpperCase(Locale.US);
    }
}
