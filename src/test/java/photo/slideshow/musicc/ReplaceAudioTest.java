/*
 * Runs the replace-audio and mixer tiles of the video editor, which both open
 * ReplaceAudioActivity. The input is a generated 3 s video carrying a 440 Hz tone, plus a 2 s
 * music file at 1000 Hz. Each test opens the tool under an ActivityController, so pickVideo and
 * pickAudio can pause it while the gallery or the music list is on top and resume it after. done
 * taps Done, waits for the screen to finish and returns the single output in the tool's folder.
 * amplitude measures each frequency in that output, which shows whose sound the track holds.
 */
package photo.slideshow.musicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.Activity.editorsActivity.MusicListActivity;
import photo.slideshow.musicc.Activity.editorsActivity.ReplaceAudioActivity;
import photo.slideshow.musicc.Activity.editorsActivity.SavedVideosActivity;
import photo.slideshow.musicc.Activity.editorsActivity.VideoListActivity;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.utils.Constant;

/** Replacing a video's audio, and mixing music into it (ReplaceAudioActivity with MusicListActivity). */
@RunWith(RobolectricTestRunner.class)
public class ReplaceAudioTest {

    /**
     * Both files are written in setUp and read by the pickers, the assertions and amplitude.
     */
    private File video;
    private File tone;

    @Before
    public void setUp() {
        Ui.setUpDevice();
        File storage = Environment.getExternalStorageDirectory();
        // The video sounds 440 Hz for 3 s; the music 1000 Hz for 2 s.
        video = TestMedia.video(new File(storage, "DCIM/Test/clip.mp4"), 3, 160, 120, true);
        tone = TestMedia.tone(new File(storage, "Music/tone.mp3"), 2, 1000);
    }

    @Test
    public void replaceGivesTheVideoWithTheChosenTrack() {
        ActivityController<ReplaceAudioActivity> tool = openTool(R.id.replaceAudio);
        ReplaceAudioActivity screen = tool.get();
        // The same activity serves both tiles, and its title tells which mode was opened.
        assertEquals(screen.getString(R.string.replace_audio), Ui.text(screen, R.id.settitle));
        pickVideo(tool);
        pickAudio(tool);
        // Each list shows the picked file's name in its first row.
        assertEquals("clip.mp4", rowName(screen, R.id.videoList_RecView, 0));
        assertEquals("tone.mp3", rowName(screen, R.id.audioList_RecView, 0));

        // Tapping the picked audio previews it in a dialog with the track's length.
        Ui.tap(((RecyclerView) screen.findViewById(R.id.audioList_RecView)).getChildAt(0).findViewById(R.id.videoList_Layout));
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        // The expected end time comes from the app's own formatter applied to the probed length,
        // so it matches the dialog whatever format that produces.
        assertEquals(Helper.formatTimeUnit(TestMedia.probe(tone).durationMs), ((TextView) player.findViewById(R.id.aEndTime)).getText().toString());
        player.dismiss();
        assertFalse("the closed preview still updates its seek bar", Ui.playerLoopRuns());

        // Tab 6 of the saved screen, with the output in Helper.replaceAudioDir.
        File out = done(screen, 6, Helper.replaceAudioDir(screen));
        TestMedia.Info info = TestMedia.probe(out);
        // The video stays h264 at 160 wide, while the mp3 music ends up as aac audio.
        assertEquals("h264", codec(out, "v"));
        assertEquals(160, info.width);
        assertEquals("aac", codec(out, "a"));
        // -shortest: the output ends with the 2 s music, not the 3 s video.
        assertTrue("duration " + info.durationMs, Math.abs(info.durationMs - 2000) < 300);
        // Goertzel amplitudes: the music's 1000 Hz must be loud, above 0.05, and the video's own
        // 440 Hz nearly absent, below 0.005, so the old sound was replaced rather than mixed.
        assertTrue(amplitude(out, 1000) > 0.05);
        assertTrue(amplitude(out, 440) < 0.005);
    }

    @Test
    public void mixerGivesTheVideoWithBothSounds() {
        ActivityController<ReplaceAudioActivity> tool = openTool(R.id.mixer);
        ReplaceAudioActivity screen = tool.get();
        assertEquals(screen.getString(R.string.mixer), Ui.text(screen, R.id.settitle));
        pickVideo(tool);
        pickAudio(tool);

        // Tab 17, with the output in Helper.mixerDir.
        File out = done(screen, 17, Helper.mixerDir(screen));
        TestMedia.Info info = TestMedia.probe(out);
        assertEquals("h264", codec(out, "v"));
        assertEquals("aac", codec(out, "a"));
        // The mixed output keeps the video's 3 s, unlike the replace case, which ends at the
        // music's 2 s.
        assertTrue("duration " + info.durationMs, Math.abs(info.durationMs - 3000) < 300);
        // The video's own 440 Hz and the music's 1000 Hz are both in the mixed track.
        assertTrue(amplitude(out, 440) > 0.02);
        assertTrue(amplitude(out, 1000) > 0.02);
    }

    @Test
    public void doneNeedsOneVideoAndOneAudio() {
        ActivityController<ReplaceAudioActivity> tool = openTool(R.id.replaceAudio);
        ReplaceAudioActivity screen = tool.get();
        // Done with nothing picked shows the combined message.
        Ui.tap(screen, R.id.btnnext);
        assertEquals("No video and audio select", Ui.lastToast());

        // A second pick replaces the first: replace audio takes one audio.
        pickAudio(tool);
        pickAudio(tool);
        // The screen's static selection list still holds one entry after two picks, and the list
        // view shows one row.
        assertEquals(1, Constant.selectedAudios.size());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.audioList_RecView)).getChildCount());
        Ui.tap(screen, R.id.btnnext);
        assertEquals("No video selected", Ui.lastToast());

        // Removing the audio row empties the audio list, so the next Done lacks only the audio.
        Ui.tap(((RecyclerView) screen.findViewById(R.id.audioList_RecView)).getChildAt(0).findViewById(R.id.remove_video));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.audioList_RecView)).getChildCount());
        pickVideo(tool);
        Ui.tap(screen, R.id.btnnext);
        assertEquals("No audio selected", Ui.lastToast());
        // Nothing is started, and the output folder is absent or empty, so no output was written.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(!new File(Helper.replaceAudioDir(screen)).exists() || new File(Helper.replaceAudioDir(screen)).list().length == 0);
    }

    /** Launcher → StartPage → video editor → the tile; the tool screen is kept under a controller to pause and resume it. */
    private static ActivityController<ReplaceAudioActivity> openTool(int tile) {
        Activity editor = Ui.videoEditor(Ui.startPage());
        Ui.tap(editor, tile);
        // The started activity is wrapped so the test controls its lifecycle, and the class check
        // catches a tile that opens another screen.
        ActivityController<ReplaceAudioActivity> tool = Ui.nextController(editor);
        assertEquals(ReplaceAudioActivity.class, tool.get().getClass());
        return tool;
    }

    /** Add video → the folder → the video; back on the tool screen. */
    private void pickVideo(ActivityController<ReplaceAudioActivity> tool) {
        Ui.tap(tool.get(), R.id.addBtn_repAudio);
        GalleryVideosActivity gallery = Ui.next(tool.get());
        // The tool is paused while the gallery is on top and resumed after the pick, so whatever
        // it does on resume runs as it would on a device.
        tool.pause();
        VideoListActivity list = Ui.pickVideo(gallery, video);
        assertEquals("clip.mp4", rowName(list, R.id.video_list_recyclerView, 0));
        // Both the list and the gallery finish after the choice, which returns straight to the
        // tool.
        assertTrue(list.isFinishing() && gallery.isFinishing());
        tool.resume();
        Ui.idle();
    }

    /** Add audio → the device's audio list → the tone; back on the tool screen. */
    private static void pickAudio(ActivityController<ReplaceAudioActivity> tool) {
        Ui.tap(tool.get(), R.id.addAudioBtn);
        MusicListActivity music = Ui.next(tool.get());
        tool.pause();
        RecyclerView rows = music.findViewById(R.id.musicList_RecView);
        // Exactly one row, because the tone is the only audio file on the device.
        assertEquals(1, rows.getChildCount());
        assertEquals("tone.mp3", rowName(music, R.id.musicList_RecView, 0));
        Ui.tap(rows.getChildAt(0));
        assertTrue(music.isFinishing());
        tool.resume();
        Ui.idle();
    }

    /** Taps Done, waits for ffmpeg, checks the saved screen opens on the tool's tab, and returns the one output file. */
    private static File done(ReplaceAudioActivity screen, int tab, String dir) {
        Ui.tap(screen, R.id.btnnext);
        // Allows up to 120 s for ffmpeg, and takes the tool finishing as the sign that it has
        // opened the saved screen.
        Ui.waitUntil("the output", 120000, screen::isFinishing);
        SavedVideosActivity saved = Ui.next(screen);
        Ui.savedTab(saved, tab);
        File[] outs = new File(dir).listFiles();
        // Exactly one file is expected in the tool's output folder.
        assertEquals(1, outs.length);
        return outs[0];
    }

    private static String rowName(Activity a, int list, int row) {
        // Reads the video_name text of the given row in the given list.
        return Ui.text(((RecyclerView) a.findViewById(list)).getChildAt(row), R.id.video_name);
    }

    private static String codec(File f, String streams) {
        // ffprobe prints codec_name for the selected streams only: "v" for video, "a" for audio.
        return TestMedia.ffprobe(f, "-select_streams", streams, "-show_entries", "stream=codec_name");
    }

    /** Amplitude (full scale 1) of one frequency in a file's audio, by the Goertzel algorithm over 8 kHz mono. */
    private static double amplitude(File f, int hz) {
        // The raw PCM is written two folders up from the output, outside the output's own folder.
        File raw = new File(f.getParentFile().getParentFile(), f.getName() + ".raw");
        // Mono at 8000 samples a second as signed 16-bit little-endian, the format the loop below
        // reads.
        TestMedia.ffmpeg("-i", f.getPath(), "-vn", "-ac", "1", "-ar", "8000", "-f", "s16le", raw.getPath());
        try {
            ByteBuffer pcm = ByteBuffer.wrap(Files.readAllBytes(raw.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            raw.delete();
            // Two bytes per sample, so 2 s of audio gives 16000 samples.
            int n = pcm.remaining() / 2;
            // The Goertzel coefficient is 2cos(2πf/8000); for 1000 Hz that is 2cos(π/4) ≈ 1.414.
            double k = 2 * Math.cos(2 * Math.PI * hz / 8000.0);
            double s1 = 0;
            double s2 = 0;
            for (int i = 0; i < n; i++) {
                // Each sample is scaled into [-1, 1) by dividing by 32768, then fed through the
                // second-order recurrence.
                double s = pcm.getShort() / 32768.0 + k * s1 - s2;
                s2 = s1;
                s1 = s;
            }
            // The final state's magnitude, doubled and divided by n, gives the sine's amplitude: a
            // full-scale tone comes out near 1 and silence near 0.
            return 2 * Math.sqrt(s1 * s1 + s2 * s2 - k * s1 * s2) / n;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
