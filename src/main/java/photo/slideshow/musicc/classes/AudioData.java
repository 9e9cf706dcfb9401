/*
 * MediaStore row for one audio file. The fields are public raw strings, while the duration and
 * size getters format them through Helper.
 */
package photo.slideshow.musicc.classes;

/** One audio file as MediaStore lists it; duration and size are kept as MediaStore gives them (ms, bytes). */
public class AudioData {
    public String audioName;
    public String audioPath;
    public String duration;
    public String size;
    public String album;

    public AudioData(String audioName, String audioPath, String duration, String size, String album) {
        this.audioName = audioName;
        this.audioPath = audioPath;
        this.duration = duration;
        this.size = size;
        this.album = album;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getDuration() {
        // For example, a duration of "185000" comes back as "03:05"; null gives an empty string.
        return Helper.formatDuration(duration);
    }

    public String getSize() {
        // For example, "2097152" gives "2.0 MB" and "1536" gives "1.5 KB".
        return Helper.formatSize(size);
    }
}
