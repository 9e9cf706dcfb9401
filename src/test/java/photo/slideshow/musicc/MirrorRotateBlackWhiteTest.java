/*
 * Runs the mirror, rotate and black-and-white tools on one short clip, reaching each through
 * openTool() from a single start page kept for the whole test. save() taps Done and finds the one
 * new file under Movies by comparing the files there before and after. It also checks that the
 * given saved tab lists that file. The tests then compare the output's size and frames, decoded
 * with TestMedia or ffmpeg, against what each choice should give. Grey is judged on preview
 * bitmaps by the spread between colour channels, and on the output by U and V bytes near 128.
 */
package photo.slideshow.musicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import photo.slideshow.musicc.Activity.editorsActivity.SavedVideosActivity;
import photo.slideshow.musicc.Activity.editorsActivity.VideoBlackAndWhiteActivity;
import photo.slideshow.musicc.Activity.editorsActivity.VideoMirrorActivity;
import photo.slideshow.musicc.Activity.editorsActivity.VideoRotateActivity;

/** Mirror, rotate, black and white: from the launcher through the video editor to the saved tab. */
@RunWith(RobolectricTestRunner.class)
public class MirrorRotateBlackWhiteTest {

    /**
     * The clip every tool opens; a test may reassign it before openTool() to work on another clip.
     */
    private File input;
    /**
     * Created by the first openTool() of a test and reused, so every tool is reached from the same
     * start page.
     */
    private Activity start;

    @Before
    public void setUp() {
        Ui.setUpDevice();
        // The thumbnail of black and white is the middle frame, which announce gives too.
        input = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "DCIM/Test/a.mp4"), 1, 160, 120, true);
    }

    @Test
    public void eachMirrorLayoutGivesItsStackedSize() {
        // Expected output width and height for layouts 1 to 6, indexed by layout - 1.
        int[][] sizes = {{540, 720}, {540, 720}, {1080, 540}, {1080, 540}, {1080, 720}, {1080, 720}};
        for (int layout = 1; layout <= 6; layout++) {
            VideoMirrorActivity mirror = openTool(R.id.mirror);
            // Waits for the tool's first extracted frame before choosing a layout.
            Ui.waitUntil("the first frame", 20000, () -> mirror.lastBitmapFile != null);
            ImageView preview = mirror.findViewById(R.id.mirrorImageOfVideo);
            tapItem(mirror.findViewById(R.id.mirrorList), layout, R.id.mirror_ItemImg);
            int w = sizes[layout - 1][0], h = sizes[layout - 1][1];
            // Waiting for the expected width makes sure the preview shows this layout's bitmap and
            // not the previous one.
            Ui.waitUntil("the preview of layout " + layout, 20000, () -> bitmap(preview) != null && bitmap(preview).getWidth() == w);
            assertMirrored(bitmap(preview), w, h);
            if (layout == 1) {
                // Only the chosen tile shows its pressed icon.
                RecyclerView tiles = mirror.findViewById(R.id.mirrorList);
                // Position 0 keeps its default icon, while position 1, the tile just tapped, shows
                // the pressed one.
                assertEquals(R.drawable.ic_mirror_frame_default, icon(tiles, 0));
                assertEquals(R.drawable.ic_mirror_frame_1_press, icon(tiles, 1));
            }
            File out = save(mirror, 7);
            TestMedia.Info info = TestMedia.probe(out);
            assertEquals("layout " + layout, w + "x" + h, info.width + "x" + info.height);
            // The saved video's middle frame must carry the same mirroring as the preview.
            assertMirrored(TestMedia.frame(out, 0.5), w, h);
        }
    }

    @Test
    public void rotateBy90SwapsWidthAndHeight() {
        VideoRotateActivity rotate = openTool(R.id.rotate);
        Ui.tap(rotate, R.id.rotate_right);
        File out = save(rotate, 14);
        TestMedia.Info info = TestMedia.probe(out);
        // 160x120 turned a quarter turn gives 120x160, and the sound is kept.
        assertEquals("120x160", info.width + "x" + info.height);
        assertTrue(info.audio);
        // Clockwise: the frame is nearer the input turned right than turned left.
        Bitmap frame = TestMedia.frame(out, 0.5), in = TestMedia.frame(input, 0.5);
        // Rotating the input frame both ways and comparing tells clockwise from anticlockwise,
        // which a size check cannot.
        assertTrue(TestMedia.difference(frame, turned(in, 90)) < TestMedia.difference(frame, turned(in, -90)));
    }

    @Test
    public void blackAndWhiteGreysTheFrameOrOnlyItsStripes() {
        VideoBlackAndWhiteActivity whole = openTool(R.id.blackWhite);
        ImageView wholePreview = whole.findViewById(R.id.preview_image);
        Ui.waitUntil("the grey preview", 20000, () -> grey(wholePreview));
        byte[] yuv = yuv(save(whole, 15));
        // Bytes after the 160*120 Y plane are U and V; all of them within 3 of 128 means no colour
        // is left.
        for (int i = 160 * 120; i < yuv.length; i++) {
            assertEquals("chroma byte " + i, 128, yuv[i] & 0xff, 3);
        }

        // Pattern 5: the top and bottom thirds grey, the middle third in colour.
        VideoBlackAndWhiteActivity bw = openTool(R.id.blackWhite);
        ImageView preview = bw.findViewById(R.id.preview_image);
        Ui.waitUntil("the grey preview", 20000, () -> grey(preview));
        tapItem(bw.findViewById(R.id.blackwhite_recyceler), 5, R.id.frame_image);
        // The latest dialog closing is taken as the sign that the stripe preview is ready.
        Ui.waitUntil("the stripe preview", 20000, () -> !ShadowDialog.getLatestDialog().isShowing());
        Bitmap shown = bitmap(preview);
        // Rows 36 to 44 and 76 to 84, at the stripe edges, are left unchecked.
        assertTrue(greyRows(shown, 0, 36) && greyRows(shown, 84, 120) && !greyRows(shown, 44, 76));
        yuv = yuv(save(bw, 15));
        int maxMiddle = 0;
        // Two passes, U then V: each 4:2:0 chroma plane is 80x60, 4800 bytes, following the
        // 19200-byte Y plane.
        for (int plane = 160 * 120; plane < yuv.length; plane += 80 * 60) {
            for (int row = 0; row < 60; row++) {
                for (int x = 0; x < 80; x++) {
                    int d = Math.abs((yuv[plane + row * 80 + x] & 0xff) - 128);
                    // Chroma row r covers picture rows 2r and 2r+1, so rows below 16 and from 44
                    // on fall in the grey top and bottom thirds (picture rows under 32 and from 88
                    // on). Rows 24 to 35 (picture rows 48 to 71) sit inside the colour third, and
                    // the rows in between are skipped as edges.
                    if (row < 16 || row >= 44) {
                        assertTrue("chroma row " + row, d <= 3);
                    } else if (row >= 24 && row < 36) {
                        maxMiddle = Math.max(maxMiddle, d);
                    }
                }
            }
        }
        // Some chroma byte in the middle must be more than 20 away from neutral, so the middle
        // third really keeps its colour.
        assertTrue(maxMiddle > 20);
    }

    @Test
    public void videoWithoutSoundIsRotatedAndGreyed() {
        // Reassigned before openTool(), so both tools below open the silent clip.
        input = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "DCIM/Silent/s.mp4"), 1, 160, 120, false);
        VideoRotateActivity rotate = openTool(R.id.rotate);
        Ui.tap(rotate, R.id.rotate_right);
        TestMedia.Info info = TestMedia.probe(save(rotate, 14));
        assertEquals("120x160", info.width + "x" + info.height);

        VideoBlackAndWhiteActivity bw = openTool(R.id.blackWhite);
        Ui.waitUntil("the grey preview", 20000, () -> grey(bw.findViewById(R.id.preview_image)));
        byte[] yuv = yuv(save(bw, 15));
        // Only the first U byte is checked here.
        assertEquals(128, yuv[160 * 120] & 0xff, 3);
    }

    @Test
    public void doneWithNoChoiceSavesTheVideoUnchanged() {
        VideoMirrorActivity mirror = openTool(R.id.mirror);
        // Done is tapped only after the first frame exists.
        Ui.waitUntil("the first frame", 20000, () -> mirror.lastBitmapFile != null);
        assertUnchanged(save(mirror, 7));

        VideoRotateActivity rotate = openTool(R.id.rotate);
        assertUnchanged(save(rotate, 14));
    }

    // ---- helpers ----

    private void assertUnchanged(File out) {
        TestMedia.Info info = TestMedia.probe(out);
        assertEquals("160x120", info.width + "x" + info.height);
        // The output keeps the input's size, and its middle frame differs from the input's by less
        // than 8.
        assertTrue(TestMedia.difference(TestMedia.frame(out, 0.5), TestMedia.frame(input, 0.5)) < 8);
    }

    /** From the launcher to the main menu, then video editor, the tool's tile, the Test folder and its video. */
    private <T extends Activity> T openTool(int tile) {
        if (start == null) {
            start = Ui.startPage();
        }
        return Ui.videoTool(start, tile, input);
    }

    /** Taps Done, waits for the saved videos on the given tab, checks the tab lists the new file, and returns it. */
    private static File save(Activity tool, int tab) {
        // Saved files are looked for anywhere below Movies on external storage.
        File movies = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES);
        // Snapshot taken before Done; the set difference afterwards is the file this save made,
        // and there must be exactly one.
        Set<File> before = files(movies);
        Ui.tap(tool, R.id.btnnext);
        Ui.waitUntil("the saved videos", 60000, () -> shadowOf(tool).peekNextStartedActivity() != null);
        SavedVideosActivity saved = Ui.next(tool);
        RecyclerView rv = Ui.savedTab(saved, tab).findViewById(R.id.saveVid_recyclerView);
        Set<File> made = files(movies);
        made.removeAll(before);
        assertEquals(1, made.size());
        File out = made.iterator().next();
        boolean listed = false;
        // RecyclerView binds only rows on screen, so each position is scrolled to and laid out
        // before its text is read; the loop stops at the first match.
        for (int i = 0; i < rv.getAdapter().getItemCount() && !listed; i++) {
            rv.scrollToPosition(i);
            Ui.idle();
            listed = Ui.hasText(Ui.row(rv, i), out.getName());
        }
        assertTrue(out.getName() + " listed", listed);
        return out;
    }

    private static Set<File> files(File dir) {
        try (Stream<Path> s = Files.walk(dir.toPath())) {
            return s.filter(Files::isRegularFile).map(Path::toFile).collect(Collectors.toCollection(HashSet::new));
        } catch (IOException e) {
            return new HashSet<>();
        }
    }

    /** The first frame of a 160x120 video as raw yuv420p: Y, then U, then V. */
    private static byte[] yuv(File video) {
        File raw = new File(video.getParentFile(), video.getName() + ".yuv");
        // -y overwrites a leftover .yuv file; only the first frame is written, which is 160*120 +
        // 2*80*60 = 28800 bytes for this clip size.
        TestMedia.run("ffmpeg", "-loglevel", "error", "-y", "-i", video.getPath(), "-frames:v", "1", "-f", "rawvideo",
                "-pix_fmt", "yuv420p", raw.getPath());
        try {
            return Files.readAllBytes(raw.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        } finally {
            // Removed whether or not the read succeeded.
            raw.delete();
        }
    }

    private static boolean grey(ImageView v) {
        // Covers every row of the bitmap, whatever its height.
        return bitmap(v) != null && greyRows(bitmap(v), 0, 120);
    }

    /** Whether rows from..to (scaled from a 120-row frame) are grey: red, green and blue within a few levels. */
    private static boolean greyRows(Bitmap b, int from, int to) {
        // Rows are scaled to the bitmap's height: on a 240-row bitmap, 0..36 becomes 0..72.
        for (int y = from * b.getHeight() / 120; y < to * b.getHeight() / 120; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                int r = Color.red(c), g = Color.green(c), bl = Color.blue(c);
                // More than 12 levels between the highest and the lowest channel counts as colour.
                if (Math.max(r, Math.max(g, bl)) - Math.min(r, Math.min(g, bl)) > 12) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Size w x h, and each layout mirrors its halves: left-right when twice as wide as a tile, top-bottom when tall. */
    private static void assertMirrored(Bitmap b, int w, int h) {
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
        Matrix m = new Matrix();
        // Flips x when w is 1080 and y when h is 720, about the centre. Layouts 1 and 2 (540x720)
        // flip top to bottom, 3 and 4 (1080x540) left to right, and 5 and 6 both ways. A correctly
        // mirrored image nearly equals its flipped copy.
        m.setScale(w == 1080 ? -1 : 1, h == 720 ? -1 : 1, w / 2f, h / 2f);
        assertTrue(TestMedia.difference(b, Bitmap.createBitmap(b, 0, 0, w, h, m, false)) < 8);
    }

    private static Bitmap turned(Bitmap b, float degrees) {
        Matrix m = new Matrix();
        // Positive degrees turn clockwise on screen because y grows downward; for a quarter turn,
        // the new bitmap has width and height swapped.
        m.setRotate(degrees);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, false);
    }

    private static int icon(RecyclerView tiles, int position) {
        ImageView tile = Ui.row(tiles, position).findViewById(R.id.mirror_ItemImg);
        // The resource id that the shown drawable was loaded from.
        return shadowOf(tile.getDrawable()).getCreatedFromResId();
    }

    private static void tapItem(RecyclerView rv, int position, int id) {
        // Scrolled first so that the row at that position is bound before it is looked up.
        rv.scrollToPosition(position);
        Ui.idle();
        Ui.tap(Ui.row(rv, position).findViewById(id));
    }

    private static Bitmap bitmap(ImageView v) {
        Drawable d = v.getDrawable();
        // Null when there is no drawable or when it is not a BitmapDrawable.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }
}
