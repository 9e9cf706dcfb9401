/*
 * Drives the video converter screen from end to end under Robolectric. setUp writes a 2 s clip
 * with ffmpeg. Each test opens one tool on that clip, taps Done, waits for the trim and the ffmpeg
 * operation, then probes the file that the saved screen lists. trim() detects the end of the trim
 * by counting mobile-ffmpeg log lines, and finish() builds on it and keeps the saved screen in
 * lastSaved for the later row, grid and dialog checks. Failures are recognised through
 * Helper.wrongDialog and through any ProgressDialog still on screen.
 */
package photo.slideshow.musicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import photo.slideshow.musicc.Activity.editorsActivity.GifPreviewActivity;
import photo.slideshow.musicc.Activity.editorsActivity.SavedVideosActivity;
import photo.slideshow.musicc.Activity.editorsActivity.VideoConverterActivity;
import photo.slideshow.musicc.classes.Helper;

/** The tools of the converter screen, with the saved audio and the GIF preview. */
@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

    /**
     * trims() counts log lines with exactly this text under the mobile-ffmpeg tag, and trim()
     * takes a rise in that count as the end of the trim.
     */
    private static final String TRIMMED = "Async command execution completed successfully.";

    /**
     * The clip every converter run trims; setUp writes it again for each test.
     */
    private File input;
    /**
     * Null until the first openConverter call, then reused, so a test that opens the converter
     * twice launches only one start page.
     */
    private Activity start;

    @Before
    public void setUp() {
        Ui.setUpDevice();
        // 2 s, 160x120, with a tone, a key frame every 5 frames so that a copied trim ends on the second
        input = new File(Environment.getExternalStorageDirectory(), "DCIM/Test/a.mp4");
        // ffmpeg does not create its output's folder, so DCIM/Test is made first.
        input.getParentFile().mkdirs();
        TestMedia.ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120:rate=25:duration=2",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-c:v", "libx264", "-g", "5", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", input.getPath());
        TestMedia.announce(input);
    }

    @Test
    public void convertGivesTheChosenFormat() {
        VideoConverterActivity conv = openConverter(R.id.convert);
        // The AVI radio button picks the container before finish runs the operation and opens the
        // saved screen on tab 4.
        Ui.tap(conv, R.id.rb_avi);
        File out = finish(conv, 4);
        assertTrue(out.getName().endsWith(".avi"));
        // ffprobe's format_name is checked as well as the extension, so a file with the right name
        // but another container fails.
        assertEquals("avi", TestMedia.ffprobe(out, "-show_entries", "format=format_name"));
        TestMedia.Info info = TestMedia.probe(out);
        assertTrue(info.video && info.audio);
        // The trim is left at its full range, so the output keeps the source's 2000 ms, within 200
        // ms.
        assertEquals(2000, info.durationMs, 200);
    }

    @Test
    public void reverseGivesTheFramesBackwards() {
        VideoConverterActivity conv = openConverter(R.id.reverse);
        File out = finish(conv, 5);
        assertEquals(2000, TestMedia.probe(out).durationMs, 200);
        Bitmap first = TestMedia.frame(out, 0);
        // At 25 fps the last of the 50 source frames sits at 49/25 = 1.96 s. The output's first
        // frame must be more than four times closer to that frame than to the source's first
        // frame, which shows the order is reversed.
        assertTrue(TestMedia.difference(first, TestMedia.frame(input, 1.96)) < TestMedia.difference(first, TestMedia.frame(input, 0)) / 4);
    }

    @Test
    public void extractedAudioIsListedPlaysAndDeletes() {
        VideoConverterActivity conv = openConverter(R.id.extractAudio);
        File out = finish(conv, 8);
        TestMedia.Info info = TestMedia.probe(out);
        assertEquals("mp3", info.codec);
        assertFalse(info.video);
        assertEquals(2000, info.durationMs, 200);

        // Tab 8 of the saved screen lists audio in its own recycler view, and the row is found by
        // the output's file name.
        RecyclerView list = Ui.savedTab(lastSaved, 8).findViewById(R.id.saveAudio_recyclerView);
        View row = Ui.row(list, out.getName());
        TestMedia.announce(out);
        Ui.tap(row.findViewById(R.id.videoList_Layout));
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        // The end time is shown as mm:ss, so the 2 s track reads 00:02.
        assertEquals("00:02", ((TextView) player.findViewById(R.id.aEndTime)).getText().toString());
        // The seek bar's maximum matches the probed length in milliseconds, within 100 ms.
        assertEquals(info.durationMs, ((SeekBar) player.findViewById(R.id.aPlay_SeekBar)).getMax(), 100);
        player.dismiss();
        // Dismissing the dialog must also stop its repeated seek-bar update, which playerLoopRuns
        // detects.
        assertFalse("the closed player still updates its seek bar", Ui.playerLoopRuns());

        // Delete in the row's popup removes the file from storage and its row from the adapter;
        // this was the only saved audio, so the list ends empty.
        Ui.tap(row.findViewById(R.id.remove_video));
        Ui.choosePopupItem(R.id.deleteFile);
        assertFalse(out.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void speedBarSetsThePace() {
        VideoConverterActivity conv = openConverter(R.id.speed);
        // Dragged to 50 on the speed bar; the expected 1000 ms output from the 2 s clip shows that
        // this position plays at double speed.
        drag(conv.findViewById(R.id.speedSeekBar), 50);
        File out = finish(conv, 9);
        TestMedia.Info info = TestMedia.probe(out);
        assertTrue(info.audio);
        assertEquals(1000, info.durationMs, 200);
    }

    @Test
    public void speedBarUntouchedKeepsThePace() {
        // the bar shows 1.0x until it is moved
        File out = finish(openConverter(R.id.speed), 9);
        TestMedia.Info info = TestMedia.probe(out);
        assertTrue(info.audio);
        // Untouched, the output keeps the source's 2000 ms and its audio.
        assertEquals(2000, info.durationMs, 200);
    }

    @Test
    public void muteDropsTheAudio() {
        File out = finish(openConverter(R.id.mute), 11);
        TestMedia.Info info = TestMedia.probe(out);
        assertTrue(info.video);
        assertFalse(info.audio);
        // 2 s at 25 fps gives 50 video packets, so muting drops the audio without dropping or
        // re-timing any frame.
        assertEquals(50, frames(out));
    }

    @Test
    public void gifIsMadeAtTheChosenSizeAndOpensInThePreview() {
        VideoConverterActivity conv = openConverter(R.id.gif);
        // a tap on the width bar's track: the thumb jumps there and the height follows
        SeekBar width = conv.findViewById(R.id.gifSeekBar1);
        // setProgress reports fromUser false to the listener, so the listener is also called by
        // hand with true, as a tap by the user would.
        width.setProgress(80);
        shadowOf(width).getOnSeekBarChangeListener().onProgressChanged(width, 80, true);
        // The height follows the width at the source's 4:3 ratio: 80 wide gives 80 × 120 / 160 =
        // 60 high.
        assertEquals(60, ((SeekBar) conv.findViewById(R.id.gifSeekBar2)).getProgress());
        File out = finish(conv, 13);
        TestMedia.Info info = TestMedia.probe(out);
        assertEquals("gif", info.codec);
        assertEquals(80, info.width);
        assertEquals(60, info.height);

        // finish skips the row check for tab 13, so the GIF grid is checked here after waiting for
        // it to fill.
        RecyclerView grid = Ui.savedTab(lastSaved, 13).findViewById(R.id.gif_recyclerView);
        Ui.waitUntil("the GIF grid", 20000, () -> grid.getChildCount() == 1);
        Ui.tap(grid.getChildAt(0).findViewById(R.id.gifImageView));
        GifPreviewActivity preview = Ui.next(lastSaved);
        ViewPager pager = preview.findViewById(R.id.gifViewPager);
        assertEquals(0, pager.getCurrentItem());
        ImageView shown = pager.findViewById(R.id.gifView);
        Ui.waitUntil("the GIF to show", 20000, () -> shown.getDrawable() != null);
        // More than one frame shows that the GIF is animated and not a single still.
        assertTrue(((GifDrawable) shown.getDrawable()).getFrameCount() > 1);
    }

    @Test
    public void resizeGivesTheChosenSize() {
        VideoConverterActivity conv = openConverter(R.id.resize);
        ((Spinner) conv.findViewById(R.id.spinner_resolution)).setSelection(1);
        // Lets the spinner's selection callback run before Done is tapped.
        Ui.idle();
        File out = finish(conv, 12);
        TestMedia.Info info = TestMedia.probe(out);
        assertEquals(320, info.width);
        assertEquals(240, info.height);
        assertTrue(info.audio);
    }

    @Test
    public void resetButtonsKeepTheOtherEndOfTheRange() {
        VideoConverterActivity conv = openConverter(R.id.mute);
        // End minus then start reset: the end moves back to 00:01 and the reset start leaves it
        // there, so the output holds about one second, 25 frames at 25 fps, give or take 2.
        Ui.tap(conv, R.id.endMinus);
        Ui.tap(conv, R.id.startReset);
        assertEquals("00:01", Ui.text(conv, R.id.endTime2));
        assertEquals(25, frames(finish(conv, 11)), 2);

        // Opens a second converter from the same start page for the mirrored case, where start
        // plus and end reset keep the start at 00:01.
        conv = openConverter(R.id.mute);
        Ui.tap(conv, R.id.startPlus);
        Ui.tap(conv, R.id.endReset);
        assertEquals("00:01", Ui.text(conv, R.id.startTime2));
        assertEquals(25, frames(finish(conv, 11)), 2);
    }

    @Test
    public void failuresTellTheUserAndFreeTheScreen() {
        // the trimmed file is gone before the operation: a toast, and the wait dialog goes
        VideoConverterActivity conv = openConverter(R.id.convert);
        // trim() hands back the trimmed file before the operation reads it, and deleting it makes
        // the operation fail.
        assertTrue(trim(conv).delete());
        Ui.idle();
        // Idling runs the queued failure handling, so the toast and the dialog state can be read.
        assertEquals("Something went wrong please try again", Ui.lastToast());
        assertFalse(waitDialogShowing());

        // the trimmed file cannot be read: mute fails with the error dialog, and its wait dialog goes
        conv = openConverter(R.id.mute);
        File temp = trim(conv);
        TestMedia.announce(temp);
        // Overwriting the trimmed file with 1000 zero bytes leaves a file that is not media, so
        // mute starts and then fails.
        try (FileOutputStream junk = new FileOutputStream(temp)) {
            junk.write(new byte[1000]);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Mute reports its failure through Helper.wrongDialog, which wrongShown looks for, with up
        // to 30 s for ffmpeg to give up.
        Ui.waitUntil("the error dialog", 30000, ConverterTest::wrongShown);
        assertFalse(waitDialogShowing());
    }

    // ---- helpers ----

    private SavedVideosActivity lastSaved;

    /** From the launcher to the main menu, then video editor, the tool's tile, the Test folder and its video. */
    private VideoConverterActivity openConverter(int tile) {
        if (start == null) {
            start = Ui.startPage();
        }
        VideoConverterActivity conv = Ui.videoTool(start, tile, input);
        // Prepares the screen's player view with the input before the tests read its time labels
        // or tap its controls.
        TestMedia.prepared(conv.findViewById(R.id.videoPlayerView), input);
        return conv;
    }

    /** Taps Done and waits for the trim; returns the trimmed temporary file before the operation runs on it. */
    private static File trim(VideoConverterActivity conv) {
        // The count of successful ffmpeg runs is taken before Done, so the loop below waits for
        // exactly one more.
        long before = trims();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Advances the main looper's clock by 3 s before the tap, so delayed work the screen has
        // posted runs first.
        looper.idleFor(Duration.ofSeconds(3));
        conv.findViewById(R.id.btnnext).performClick();
        // The loop keeps idling the main looper and sleeping 50 ms until the count rises, and
        // fails after 30 s of wall time.
        long end = System.currentTimeMillis() + 30000;
        while (trims() == before) {
            assertTrue("timed out waiting for the trim", System.currentTimeMillis() < end);
            looper.idle();
            sleep();
        }
        // Exactly one file must sit in the app's file/TrimTemp folder, so the file returned is
        // unambiguous.
        File[] temps = new File(conv.getExternalFilesDir("file"), "TrimTemp").listFiles();
        assertEquals(1, temps.length);
        return temps[0];
    }

    /** Runs the operation after the trim and returns the output the saved screen opens on, at the given tab. */
    private File finish(VideoConverterActivity conv, int tab) {
        TestMedia.announce(trim(conv));
        // The wait ends on either the next started activity or the error dialog, and the assertion
        // right after tells the two apart.
        Ui.waitUntil("the saved screen", 60000, () -> shadowOf(conv).peekNextStartedActivity() != null || wrongShown());
        assertFalse("the operation failed", wrongShown());
        lastSaved = Ui.next(conv);
        View page = Ui.savedTab(lastSaved, tab);
        // The output is the newest file anywhere under Movies, with subfolders searched as well.
        File out = newest(new File(Environment.getExternalStorageDirectory(), "Movies"));
        // Tab 13 holds the GIF grid, which its own test checks. Tab 8 uses the audio list and
        // every other tab the video list, and a row there must name the output.
        if (tab != 13) {
            RecyclerView rv = page.findViewById(tab == 8 ? R.id.saveAudio_recyclerView : R.id.saveVid_recyclerView);
            assertTrue(Ui.row(rv, out.getName()) != null);
        }
        return out;
    }

    /**
     * Returns the most recently modified file under dir, descending into folders; it returns null
     * for an empty or unlistable folder. With >=, a later file in listing order wins a tie.
     */
    private static File newest(File dir) {
        File best = null;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                File n = f.isDirectory() ? newest(f) : f;
                if (n != null && (best == null || n.lastModified() >= best.lastModified())) {
                    best = n;
                }
            }
        }
        return best;
    }

    /** A drag of a seek bar to the given value, let go there. */
    private static void drag(SeekBar bar, int progress) {
        // Wraps setProgress in the start and stop callbacks that a real drag sends, so code that
        // reads the bar when the touch ends sees the new value.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        l.onStopTrackingTouch(bar);
        Ui.idle();
    }

    private static long trims() {
        // Counts exact matches in Robolectric's captured log for the mobile-ffmpeg tag.
        return ShadowLog.getLogsForTag(com.arthenica.mobileffmpeg.Config.TAG).stream().filter(l -> TRIMMED.equals(l.msg)).count();
    }

    private static boolean wrongShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Counts only while Helper's error dialog is both the latest dialog and still showing.
        return d != null && d == Helper.wrongDialog && d.isShowing();
    }

    private static boolean waitDialogShowing() {
        // Any ProgressDialog among the shown dialogs that is still showing counts as the wait
        // dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static int frames(File video) {
        // -count_packets reads the whole video stream, and the number of packets read is used as
        // the frame count.
        return Integer.parseInt(TestMedia.ffprobe(video, "-count_packets", "-select_streams", "v", "-show_entries", "stream=nb_read_packets"));
    }

    private static void sleep() {
        try {
            // A 50 ms pause in real time lets background work progress between looper idles; an
            // interruption fails the test.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
