/*
 * Makes, measures and registers media for tests. ffmpeg writes photos, tones and test-pattern
 * videos, and ffprobe reads back their length, size and streams into Info. announce passes those
 * facts to Robolectric's shadows, so the app's MediaMetadataRetriever and MediaPlayer calls see
 * them. frame extracts the picture at a given second, and meanDiff, difference and assertColour
 * compare pixels with a tolerance. Every external program goes through run, which turns a failure
 * into an AssertionError carrying the command and its error output.
 */
package photo.slideshow.musicc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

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

    /**
     * Holds what probe found; any field ffprobe did not report keeps its default of 0, false or an
     * empty codec.
     */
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
            // Standard input comes from /dev/null, so a program that reads its terminal, as ffmpeg
            // does for its keys, gets end of input instead of waiting.
            Process p = new ProcessBuilder(cmd).redirectErrorStream(false)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
            // The output is read to its end before waitFor, so the returned text holds everything
            // printed.
            byte[] out = p.getInputStream().readAllBytes();
            byte[] err = p.getErrorStream().readAllBytes();
            if (p.waitFor() != 0) {
                // A non-zero exit fails the test, with the command line and the error output in
                // the message.
                throw new AssertionError(String.join(" ", cmd) + "\n" + new String(err, StandardCharsets.UTF_8));
            }
            return new String(out, StandardCharsets.UTF_8);
        } catch (IOException | InterruptedException e) {
            // An I/O failure or an interrupt also fails the test.
            throw new AssertionError(e);
        }
    }

    /** Runs ffmpeg (errors only, overwriting) with the given arguments. */
    public static void ffmpeg(String... args) {
        // -y overwrites an existing output, so repeating a call does not stop on a question.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-loglevel", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        run(cmd.toArray(new String[0]));
    }

    /** A test-pattern video of the given length and size, with a tone when audio is true. */
    public static File video(File out, int seconds, int w, int h, boolean audio) {
        out.getParentFile().mkdirs();
        if (audio) {
            // The test pattern runs at 25 fps. -shortest ends the file with the shorter of the two
            // streams, and yuv420p keeps the H.264 stream in the common pixel format.
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + w + "x" + h + ":rate=25:duration=" + seconds,
                    "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                    "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", out.getPath());
        } else {
            ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + w + "x" + h + ":rate=25:duration=" + seconds,
                    "-c:v", "libx264", "-pix_fmt", "yuv420p", out.getPath());
        }
        // Registers the file with the shadows, so the app sees its length, size and frames.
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
        // Writes one frame of a solid-colour source; unlike video and tone, the photo is not
        // announced.
        ffmpeg("-f", "lavfi", "-i", "color=c=" + color + ":s=" + w + "x" + h, "-frames:v", "1", out.getPath());
        return out;
    }

    public static Info probe(File f) {
        Info info = new Info();
        // Asks for the format's duration and, for each stream, its type, codec and size, printed
        // one key=value per line without section wrappers.
        String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type,codec_name,width,height",
                "-of", "default=noprint_wrappers=1", f.getPath());
        String type = "";
        for (String line : out.split("\n")) {
            String[] kv = line.split("=", 2);
            // Skips lines without a value and values of N/A, such as the width of an audio stream.
            if (kv.length < 2 || kv[1].equals("N/A")) {
                continue;
            }
            switch (kv[0]) {
                // Keeps only the first stream's codec.
                case "codec_name": if (info.codec.isEmpty()) info.codec = kv[1]; break;
                // The flags accumulate, so a file with both kinds of stream sets both; width and
                // height come from the last stream that reports them.
                case "codec_type": type = kv[1]; info.audio |= type.equals("audio"); info.video |= type.equals("video"); break;
                case "width": info.width = Integer.parseInt(kv[1]); break;
                case "height": info.height = Integer.parseInt(kv[1]); break;
                // Converts seconds to rounded milliseconds: 9.000000 gives 9000.
                case "duration": info.durationMs = Math.round(Double.parseDouble(kv[1]) * 1000); break;
                default: break;
            }
        }
        return info;
    }

    /** What ffprobe prints for a file with the given options, as bare values (csv). */
    public static String ffprobe(File f, String... options) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        cmd.addAll(Arrays.asList(options));
        // csv=p=0 drops the section name, so the duration of one audio stream reads as a bare
        // 5.000000.
        cmd.addAll(Arrays.asList("-of", "csv=p=0", f.getPath()));
        // Trimmed of the final newline so the caller can parse the result as a number.
        return run(cmd.toArray(new String[0])).trim();
    }

    /** One frame (at the given second) decoded to a Bitmap. */
    public static Bitmap frame(File video, double second) {
        // The PNG sits beside the video and is named after it and the second, for example
        // out.mp4-3.5.png; it is deleted once decoded.
        File png = new File(video.getParentFile(), video.getName() + "-" + second + ".png");
        // -ss placed before -i seeks in the input, and the first frame from there is written.
        ffmpeg("-ss", String.valueOf(second), "-i", video.getPath(), "-frames:v", "1", png.getPath());
        Bitmap b = BitmapFactory.decodeFile(png.getPath());
        png.delete();
        return b;
    }

    /**
     * Tells the host's media framework what a file holds, as a device's decoders would: duration, sound, size and
     * frames for MediaMetadataRetriever (by path, by file Uri and by an open file descriptor), the duration for MediaPlayer.
     * The frames: the first at 0, at -1 (the default, which Glide asks for) and at 1 µs (getFrameAtTime()), and the
     * middle one at its time.
     */
    public static File announce(File f) {
        Info info = probe(f);
        // Frames are made only for files with a video stream; a tone gets none.
        Bitmap first = info.video ? frame(f, 0) : null;
        // The middle frame, for example at 4.5 s for a 9000 ms video.
        Bitmap middle = info.video ? frame(f, info.durationMs / 2000.0) : null;
        List<DataSource> sources;
        try {
            // Registers the same file under its absolute path, its canonical path and a file Uri,
            // because the shadows look up the exact source the app passes.
            sources = Arrays.asList(DataSource.toDataSource(f.getAbsolutePath()), DataSource.toDataSource(f.getCanonicalPath()),
                    DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(f)));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        for (DataSource ds : sources) {
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info.durationMs));
            if (info.audio) {
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            }
            if (info.video) {
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info.width));
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info.height));
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
                // Frame times are in microseconds.
                for (long us : new long[]{-1, 0, 1}) {
                    ShadowMediaMetadataRetriever.addFrame(ds, us, first);
                }
                // durationMs * 500 is half the length in microseconds: 9000 ms gives 4,500,000 µs,
                // the time of the middle frame.
                ShadowMediaMetadataRetriever.addFrame(ds, info.durationMs * 500, middle);
            }
            // MediaPlayer gets the duration for every one of the three sources.
            ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo((int) info.durationMs, 0));
        }
        // A file descriptor stands for the file it is open on (its canonical path), as /proc/self/fd tells.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                return new File("/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd")).getCanonicalPath();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        return f;
    }

    /** The host's VideoView never prepares: reports the video ready with its length and size, as a device's player does. */
    public static void prepared(VideoView view, File video) {
        Info info = probe(video);
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(video.getPath());
            mp.prepare();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Sets the shadow's size fields by reflection, so the player reports the probed width and
        // height.
        ReflectionHelpers.setField(shadowOf(mp), "videoWidth", info.width);
        ReflectionHelpers.setField(shadowOf(mp), "videoHeight", info.height);
        shadowOf(view).setDuration((int) info.durationMs);
        // Calls the listener the app set on the view, as a device does once the video is ready; a
        // view with no listener fails here.
        shadowOf(view).getOnPreparedListener().onPrepared(mp);
        Ui.idle();
    }

    /** The mean difference per colour channel between a w x h area of a (at ax, ay) and one of b (at bx, by). */
    public static double meanDiff(Bitmap a, int ax, int ay, Bitmap b, int bx, int by, int w, int h) {
        long sum = 0;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int p = a.getPixel(ax + x, ay + y), q = b.getPixel(bx + x, by + y);
                sum += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q));
            }
        }
        // Divides the sum over three channels by 3*w*h, which gives a value from 0 to 255; one red
        // pixel against one black pixel gives 255/3 = 85.
        return sum / (3.0 * w * h);
    }

    /** The mean difference per colour channel of two bitmaps of one size. */
    public static double difference(Bitmap a, Bitmap b) {
        // Compares the whole of a with b from the top-left corner, so b must be at least as large
        // as a.
        return meanDiff(a, 0, 0, b, 0, 0, a.getWidth(), a.getHeight());
    }

    /** Fails unless each channel (alpha, red, green, blue) of a colour is within 40 of the expected one. */
    public static void assertColour(int expected, int actual) {
        // Shifts of 0, 8, 16 and 24 take out blue, green, red and alpha, and each must differ by
        // at most 39. For example, 0xFF00FF00 against 0xFF10F010 differs by 16, 15, 16 and 0, and
        // passes.
        for (int shift = 0; shift <= 24; shift += 8) {
            int e = (expected >>> shift) & 0xff;
            int a = (actual >>> shift) & 0xff;
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), Math.abs(e - a) < 40);
        }
    }
}
