package photo.slideshow.musicc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test media made with ffmpeg, read back with ffprobe, and announced to the host's media framework
 * (Robolectric's MediaMetadataRetriever and MediaPlayer, which decode nothing themselves).
 */
public final class TestMedia {

    public static final class Info {
        public long durationMs;
        public int width;
        public int height;
        public boolean audio;
        public boolean video;
        public String codec = "";
    }

    private TestMedia() {
    }

    /** Runs a program and returns its standard output; fails the test when it exits non-zero. */
    public static String run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(false)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
            byte[] out = p.getInputStream().readAllBytes();
            byte[] err = p.getErrorStream().readAllBytes();
            if (p.waitFor() != 0) {
                throw new AssertionError(String.join(" ", cmd) + "\n" + new String(err, StandardCharsets.UTF_8));
            }
            return new String(out, StandardCharsets.UTF_8);
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void ffmpeg(String... args) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-loglevel", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        run(cmd.toArray(new String[0]));
    }

    /** A test-pattern video of the given length and size, with a tone when audio is true. */
    public static File video(File out, int seconds, int w, int h, boolean audio) {
        out.getParentFile().mkdirs();
        if (audio) {
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + w + "x" + h + ":rate=25:duration=" + seconds,
                    "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                    "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", out.getPath());
        } else {
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + w + "x" + h + ":rate=25:duration=" + seconds,
                    "-c:v", "libx264", "-pix_fmt", "yuv420p", out.getPath());
        }
        return announce(out);
    }

    /** A tone of the given length; the format follows the file name's extension. */
    public static File tone(File out, int seconds, int frequency) {
        out.getParentFile().mkdirs();
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=" + frequency + ":duration=" + seconds, out.getPath());
        return announce(out);
    }

    /** A photo of one colour (e.g. "red", "0x2040a0"). */
    public static File photo(File out, int w, int h, String color) {
        out.getParentFile().mkdirs();
        ffmpeg("-f", "lavfi", "-i", "color=c=" + color + ":s=" + w + "x" + h, "-frames:v", "1", out.getPath());
        return out;
    }

    public static Info probe(File f) {
        Info info = new Info();
        String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type,codec_name,width,height",
                "-of", "default=noprint_wrappers=1", f.getPath());
        String type = "";
        for (String line : out.split("\n")) {
            String[] kv = line.split("=", 2);
            if (kv.length < 2 || kv[1].equals("N/A")) {
                continue;
            }
            switch (kv[0]) {
                case "codec_name": if (info.codec.isEmpty()) info.codec = kv[1]; break;
                case "codec_type": type = kv[1]; info.audio |= type.equals("audio"); info.video |= type.equals("video"); break;
                case "width": info.width = Integer.parseInt(kv[1]); break;
                case "height": info.height = Integer.parseInt(kv[1]); break;
                case "duration": info.durationMs = Math.round(Double.parseDouble(kv[1]) * 1000); break;
                default: break;
            }
        }
        return info;
    }

    /** One frame (at the given second) decoded to a Bitmap. */
    public static Bitmap frame(File video, double second) {
        File png = new File(video.getParentFile(), video.getName() + "-" + second + ".png");
        ffmpeg("-ss", String.valueOf(second), "-i", video.getPath(), "-frames:v", "1", png.getPath());
        Bitmap b = BitmapFactory.decodeFile(png.getPath());
        png.delete();
        return b;
    }

    /**
     * Tells the host's media framework what a file holds, as a device's decoders would: duration, size and the
     * first frame for MediaMetadataRetriever (by path and by file Uri), the duration for MediaPlayer.
     */
    public static File announce(File f) {
        Info info = probe(f);
        String path = f.getAbsolutePath();
        List<DataSource> sources = Arrays.asList(DataSource.toDataSource(path),
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(f)));
        for (DataSource ds : sources) {
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info.durationMs));
            if (info.video) {
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info.width));
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info.height));
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
                Bitmap first = frame(f, 0);
                ShadowMediaMetadataRetriever.addFrame(ds, 0, first);
            }
            ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo((int) info.durationMs, 0));
        }
        return f;
    }
}
