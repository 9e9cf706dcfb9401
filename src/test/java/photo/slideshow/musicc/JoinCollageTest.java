/*
 * Drives the video joiner and collage screens end to end from the start page. Each test makes
 * small clips with TestMedia and adds them through the gallery with pick(). It then taps Next and
 * probes the written file for size, duration and sound. pick() pauses and stops the tool while the
 * gallery runs and restarts it afterwards, so the tool goes through the lifecycle it would on a
 * device. assertCollage() relies on the collage folder holding only the file it just made, and
 * deletes that file, so several collage kinds can run one after another from one selection screen.
 */
package photo.slideshow.musicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.Activity.editorsActivity.SavedVideosActivity;
import photo.slideshow.musicc.Activity.editorsActivity.SelectCollageActivity;
import photo.slideshow.musicc.Activity.editorsActivity.VideoCollageActivity;
import photo.slideshow.musicc.Activity.editorsActivity.VideoJoinerActivity;
import photo.slideshow.musicc.Activity.editorsActivity.VideoListActivity;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.utils.Constant;

/** Joining videos and the video collage, from the video editor's tiles. */
@RunWith(RobolectricTestRunner.class)
public class JoinCollageTest {

    /**
     * Folder for the clips each test makes; since it lies under external storage,
     * MediaStoreStandIn's walk lists its files with everything else there.
     */
    private File dir;

    @Before
    public void setUp() {
        Ui.setUpDevice();
        // Runs before every test, so each test starts from the same Constant state whatever order
        // the tests run in.
        Constant.clearList();
        dir = new File(Environment.getExternalStorageDirectory(), "DCIM/JoinTest");
    }

    @Test
    public void joinsPickedVideosInTheGridOrderAtTheChosenResolution() {
        File a = TestMedia.video(new File(dir, "a.mp4"), 1, 160, 120, true);
        File b = TestMedia.video(new File(dir, "b.mp4"), 2, 160, 120, true);
        File c = TestMedia.video(new File(dir, "c.mp4"), 1, 160, 120, true);
        // open() keeps the ActivityController so that pick() can stop and restart the joiner
        // around each gallery visit.
        ActivityController<VideoJoinerActivity> joiner = open(Ui.videoEditor(Ui.startPage()), R.id.join);
        for (File f : new File[]{a, b, c}) {
            pick(joiner, R.id.addVideoBtn, f);
        }
        GridView grid = joiner.get().findViewById(R.id.dgv);
        // Rows follow the order in which the clips were picked.
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp4"), names(grid));

        // long press on a, drag it onto b, let go
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        // DOWN and MOVE land a quarter of the way across each row, away from its remove button;
        // Ui.idle() between them gives the main looper a turn before the drag.
        touch(grid, MotionEvent.ACTION_DOWN, first);
        Ui.idle();
        touch(grid, MotionEvent.ACTION_MOVE, second);
        touch(grid, MotionEvent.ACTION_UP, second);
        Ui.idle();
        // Dropping a onto b swaps them: a, b, c becomes b, a, c.
        assertEquals(Arrays.asList("b.mp4", "a.mp4", "c.mp4"), names(grid));

        // Removing the third row, c, leaves b then a, and the join must follow that order.
        Ui.tap(grid.getChildAt(2).findViewById(R.id.remove_video));
        assertEquals(Arrays.asList("b.mp4", "a.mp4"), names(grid));

        Ui.tap(joiner.get(), R.id.btnnext);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_savedFileName)).setText("joined");
        ((Spinner) dialog.findViewById(R.id.resolution_spinner)).setSelection(1);
        Ui.idle();
        Ui.tap(dialog.findViewById(R.id.ok_text));
        // The joiner finishes itself once the join is written; the wait allows up to 60 seconds.
        Ui.waitUntil("the join", 60000, joiner.get()::isFinishing);

        File out = new File(Helper.getJoinVideoPath(joiner.get()), "joined.mp4");
        TestMedia.Info info = TestMedia.probe(out);
        assertEquals(480, info.width);
        assertEquals(320, info.height);
        assertTrue(info.audio);
        // The expected length is b plus a, the two kept clips, taken from probing the inputs
        // rather than their nominal 2 s + 1 s; the check allows 250 ms either way.
        long expected = TestMedia.probe(a).durationMs + TestMedia.probe(b).durationMs;
        assertTrue(info.durationMs + " vs " + expected, Math.abs(info.durationMs - expected) < 250);

        // Saved tab 2 must list the joined file by its name.
        SavedVideosActivity saved = Ui.next(joiner.get());
        assertTrue(Ui.hasText(Ui.savedTab(saved, 2), "joined.mp4"));
    }

    @Test
    public void joinAsksForTwoVideosAndAName() {
        File a = TestMedia.video(new File(dir, "a.mp4"), 1, 160, 120, true);
        File b = TestMedia.video(new File(dir, "b.mp4"), 1, 160, 120, true);
        ActivityController<VideoJoinerActivity> joiner = open(Ui.videoEditor(Ui.startPage()), R.id.join);
        // With zero clips and then with one, Next only toasts; the name dialog appears only once
        // there are two.
        Ui.tap(joiner.get(), R.id.btnnext);
        assertEquals("Minimum 2 song required!", Ui.lastToast());
        pick(joiner, R.id.addVideoBtn, a);
        Ui.tap(joiner.get(), R.id.btnnext);
        assertEquals("Minimum 2 song required!", Ui.lastToast());

        pick(joiner, R.id.addVideoBtn, b);
        Ui.tap(joiner.get(), R.id.btnnext);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with the name field left empty toasts, keeps the dialog open and starts no activity.
        Ui.tap(dialog.findViewById(R.id.ok_text));
        assertEquals("Please Enter File Name!", Ui.lastToast());
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(joiner.get()).peekNextStartedActivity());
    }

    @Test
    public void eachCollageKindMakesAVideoOfItsSize() {
        List<File> clips = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // the side-by-side size comes from getFrameAtTime(), which announce answers too
            clips.add(TestMedia.video(new File(dir, "v" + i + ".mp4"), 2, 160, 120, true));
        }
        SelectCollageActivity select = collages();
        // Two 160x120 clips give 160x120 side by side and 160x240 stacked; the four and three
        // layouts give fixed 640-wide frames.
        assertCollage(select, R.id.horizontal_linear, clips.subList(0, 2), 160, 120);
        assertCollage(select, R.id.vertical_linear, clips.subList(0, 2), 160, 240);
        assertCollage(select, R.id.four_linear, clips, 640, 660);
        assertCollage(select, R.id.three_linear, clips.subList(0, 3), 640, 560);
    }

    @Test
    public void clipsOfOtherSizesOrWithoutSoundAreCollagedAndJoined() throws IOException {
        // The two clips differ in size (160x120 vs 200x150), length (2 s vs 3 s) and sound, so
        // both the collage and the join have to reconcile them.
        File tone = TestMedia.video(new File(dir, "tone.mp4"), 2, 160, 120, true);
        File silent = TestMedia.video(new File(dir, "silent.mp4"), 3, 200, 150, false);
        SelectCollageActivity select = collages();
        // The longer, silent clip gives the sound of the stacked one.
        assertCollage(select, R.id.vertical_linear, Arrays.asList(tone, silent), 160, 240);
        assertCollage(select, R.id.horizontal_linear, Arrays.asList(tone, silent), 160, 120);

        ActivityController<VideoJoinerActivity> joiner = open(Ui.videoEditor(Ui.startPage()), R.id.join);
        pick(joiner, R.id.addVideoBtn, tone);
        pick(joiner, R.id.addVideoBtn, silent);
        Ui.tap(joiner.get(), R.id.btnnext);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_savedFileName)).setText("mixed");
        Ui.tap(dialog.findViewById(R.id.ok_text));
        Ui.waitUntil("the join", 60000, joiner.get()::isFinishing);
        File out = new File(Helper.getJoinVideoPath(joiner.get()), "mixed.mp4");
        // 2 s plus 3 s of input gives 5000 ms, within 250 ms.
        assertEquals(5000, TestMedia.probe(out).durationMs, 250);
        // The tone of the first clip is kept, the second one is silent.
        File pcm = new File(dir, "mixed.pcm");
        // Decodes the output's sound to mono, signed 16-bit little-endian samples of two bytes
        // each.
        TestMedia.ffmpeg("-i", out.getPath(), "-ac", "1", "-f", "s16le", pcm.getPath());
        ByteBuffer samples = ByteBuffer.wrap(Files.readAllBytes(pcm.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int loud = 0, quiet = 0;
        // i is a byte offset; i + 1 < limit keeps the last two-byte read inside the buffer even
        // for an odd length.
        for (int i = 0; i + 1 < samples.limit(); i += 2) {
            int level = Math.abs(samples.getShort(i));
            // With 5 s of sound, the first 2/5 of the bytes is the first 2 s, the tone clip, and
            // everything past the half, from 2.5 s on, lies inside the silent clip; the 2 to 2.5 s
            // band around the seam counts for neither.
            if (i < samples.limit() * 2 / 5) {
                loud = Math.max(loud, level);
            } else if (i > samples.limit() / 2) {
                quiet = Math.max(quiet, level);
            }
        }
        // The peak must exceed 1000 in the tone part and stay below 10 in the silent part.
        assertTrue(loud + " " + quiet, loud > 1000 && quiet < 10);
    }

    @Test
    public void collageAsksForItsNumberOfVideos() {
        File a = TestMedia.video(new File(dir, "a.mp4"), 1, 160, 120, true);
        SelectCollageActivity select = collages();
        // four_linear needs exactly four clips; with one, Next toasts and opens nothing.
        ActivityController<VideoCollageActivity> collage = open(select, R.id.four_linear);
        pick(collage, R.id.addVidCollageBtn, a);
        Ui.tap(collage.get(), R.id.btnnext);
        assertEquals("Please select 4 videos", Ui.lastToast());
        assertEquals(null, shadowOf(collage.get()).peekNextStartedActivity());
    }

    private void assertCollage(SelectCollageActivity select, int tile, List<File> clips, int w, int h) {
        // Folder the collage is written to; it must be empty before each call for the count of one
        // below to hold.
        File folder = new File(Helper.collageDir(select));
        ActivityController<VideoCollageActivity> collage = open(select, tile);
        for (File f : clips) {
            pick(collage, R.id.addVidCollageBtn, f);
        }
        Ui.tap(collage.get(), R.id.btnnext);
        // The collage is done when it starts an activity; getNextStartedActivity() then takes that
        // intent off the queue, so the next call waits for a new one.
        Ui.waitUntil("the collage", 60000, () -> shadowOf(collage.get()).peekNextStartedActivity() != null);
        Intent view = shadowOf(collage.get()).getNextStartedActivity();
        File[] made = folder.listFiles();
        assertEquals(1, made.length);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer must get the Uri that Helper makes for the only file in the folder.
        assertEquals(Helper.getUri(select, made[0]), view.getData());
        TestMedia.Info info = TestMedia.probe(made[0]);
        assertEquals(w + "x" + h, info.width + "x" + info.height);
        assertTrue(info.durationMs > 1500);
        // Deleted so that the next assertCollage() again finds exactly one file.
        made[0].delete();
        // Back finishes the collage screen, leaving the same selection screen for the next kind.
        Ui.tap(collage.get(), R.id.btnback);
        assertTrue(collage.get().isFinishing());
    }

    private static SelectCollageActivity collages() {
        // Starts from a new start page on every call, so each call gets its own editor and
        // selection screen.
        Activity editor = Ui.videoEditor(Ui.startPage());
        Ui.tap(editor, R.id.collage);
        return Ui.next(editor);
    }

    /** Taps a button and runs the screen it opens, keeping its lifecycle to resume it when the user comes back. */
    private static <T extends Activity> ActivityController<T> open(Activity from, int button) {
        Ui.tap(from, button);
        return Ui.nextController(from);
    }

    /** Add → album → the test folder → the video; then the tool comes back to the front. */
    private static void pick(ActivityController<? extends Activity> tool, int add, File video) {
        Ui.tap(tool.get(), add);
        GalleryVideosActivity gallery = Ui.next(tool.get());
        // The tool is paused and then stopped while the gallery and the list are on top, in the
        // order a device uses.
        tool.pause().stop();
        VideoListActivity list = Ui.pickVideo(gallery, video);
        // Choosing the video closes both the list and the gallery.
        assertTrue(list.isFinishing() && gallery.isFinishing());
        // Restart, start, resume is the order in which a device brings a stopped activity back to
        // the front.
        tool.restart().start().resume();
        Ui.idle();
    }

    private static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only rows laid out as grid children are read, one video_name text each.
            out.add(Ui.text(grid.getChildAt(i), R.id.video_name));
        }
        return out;
    }

    /** A finger event on the grid at the left part of a row (away from its remove button). */
    private static void touch(GridView grid, int action, View row) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime; meta state is 0.
        MotionEvent e = MotionEvent.obtain(now, now, action, row.getLeft() + row.getWidth() / 4f,
                row.getTop() + row.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(e);
        // Recycled after dispatch because obtain() takes the event from a shared pool.
        e.recycle();
    }
}
