/*
 * Runs the photo slideshow path end to end under Robolectric. setUp writes two 160x120 photos into
 * DCIM/Alpha, a 120x160 one into Pictures/Beta and a 10-second tone into Music. The tests pick
 * photos from both albums, reorder or delete them in the selection grid, and set a frame, music or
 * seconds in the maker. They then check the rendered video by duration, audio and the colours of
 * sampled frames. Photos are told apart by the pixel at their centre, which colours() reads in
 * grid order.
 */
package photo.slideshow.musicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.slideshow.musicc.Activity.AlbumListActivity;
import photo.slideshow.musicc.Activity.MusicSelectPage;
import photo.slideshow.musicc.Activity.SelectionListActivity;
import photo.slideshow.musicc.Activity.StartPage;
import photo.slideshow.musicc.Activity.VideoMakerMain;
import photo.slideshow.musicc.Activity.VideoViewActivity;

/** Photos picked album by album, ordered in a grid, made into a framed video with music, watched and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FrameVideoTest {

    /** The border colour of assets/frame/frame_3.png, the frame whose photo box leaves a 5% border. */
    private static final int FRAME_3 = 0xff43a047;

    @Before
    public void setUp() {
        Ui.setUpDevice();
        File ext = Environment.getExternalStorageDirectory();
        TestMedia.photo(new File(ext, "DCIM/Alpha/a1.jpg"), 160, 120, "red");
        TestMedia.photo(new File(ext, "DCIM/Alpha/a2.jpg"), 160, 120, "lime");
        TestMedia.photo(new File(ext, "Pictures/Beta/b1.jpg"), 120, 160, "blue");
        // Ten seconds is longer than any video made here, so the music covers it whole.
        TestMedia.tone(new File(ext, "Music/song.mp3"), 10, 440);
    }

    @Test
    public void framedVideoWithMusicFromTwoAlbumsIsMadeWatchedAndDeleted() {
        AlbumListActivity albums = Ui.albums(Ui.startPage(), 2);
        Ui.pickPhotos(albums, 0, 2);
        Ui.pickPhotos(albums, 1, 1);
        // After both picks the counter must read (3).
        assertEquals("(3)", Ui.text(albums, R.id.tvTotal));
        SelectionListActivity selection = Ui.selection(albums);
        GridView grid = selection.findViewById(R.id.dgvSelection);
        List<Integer> picked = colours(grid);
        assertEquals(3, picked.size());

        // Moving item 0 onto place 2 gives the order 1, 2, 0, as the next line expects.
        drag(grid, 0, 2);
        assertEquals(Arrays.asList(picked.get(1), picked.get(2), picked.get(0)), colours(grid));
        // Item 0 is now the old second photo, and the delete must remove its file from storage,
        // not only from the grid.
        File deleted = new File(grid.getAdapter().getItem(0).toString());
        Ui.tap(grid.getChildAt(0).findViewById(R.id.btnDelete));
        Ui.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        List<Integer> kept = Arrays.asList(picked.get(2), picked.get(0));
        // The remaining order is old 2 then old 0, which are the slides the video must show.
        assertEquals(kept, colours(grid));
        assertFalse(deleted.exists());

        VideoMakerMain maker = Ui.videoMaker(selection);
        assertEquals("Preview(2 photos)", Ui.text(maker, R.id.tvHeader));
        Ui.tap(maker, R.id.btnFrame);
        RecyclerView frames = maker.findViewById(R.id.recyclerViewFrame);
        Ui.waitUntil("the frames", 10000, () -> frames.getChildCount() > 3);
        // The fourth tile picks the frame whose border colour is FRAME_3.
        Ui.tap(frames.getChildAt(3).findViewById(R.id.laymain));

        Ui.tap(maker, R.id.selectmusic);
        MusicSelectPage music = Ui.next(maker);
        RecyclerView songs = music.findViewById(R.id.recyclerView);
        Ui.waitUntil("the music list", 10000, () -> songs.getChildCount() > 0);
        Ui.tap(songs.getChildAt(0));
        Ui.handBack(maker, music);

        File video = Ui.createVideo(maker);
        TestMedia.Info info = TestMedia.probe(video);
        // Two photos give 4 s, so each slide lasts 2 s.
        assertEquals(4000, info.durationMs, 150);
        assertTrue(info.audio);
        for (int slot = 0; slot < 2; slot++) {
            // Frames at 1 s and 3 s fall in the middle of each 2-second slide; pixel (2,2) lies in
            // the border and the centre lies in the photo.
            Bitmap f = TestMedia.frame(video, slot * 2 + 1);
            TestMedia.assertColour(FRAME_3, f.getPixel(2, 2));
            TestMedia.assertColour(kept.get(slot), f.getPixel(f.getWidth() / 2, f.getHeight() / 2));
        }

        VideoViewActivity viewer = Ui.next(maker);
        assertEquals(video.getPath(), viewer.getIntent().getStringExtra("videourl"));
        Ui.tap(viewer, R.id.btnDeleteVideo);
        Ui.tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Two seconds of looper time let the delete and the finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(video.exists());
        assertTrue(viewer.isFinishing());
        // After the delete, the viewer finishes and the start page is opened next.
        assertEquals(StartPage.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plainVideoKeepsTheGridOrderAndTheChosenSeconds() {
        AlbumListActivity albums = Ui.albums(Ui.startPage(), 2);
        Ui.pickPhotos(albums, 0, 2);
        Ui.pickPhotos(albums, 1, 1);
        SelectionListActivity selection = Ui.selection(albums);
        List<Integer> picked = colours(selection.findViewById(R.id.dgvSelection));
        VideoMakerMain maker = Ui.videoMaker(selection);
        Ui.tap(maker, R.id.btnSecond);
        ((SeekBar) maker.findViewById(R.id.sbInterval)).setProgress(14);
        assertEquals("Movie Length : 4.5 Sec.", Ui.text(maker, R.id.tvSeekUserSec));

        File video = Ui.createVideo(maker);
        TestMedia.Info info = TestMedia.probe(video);
        assertEquals(4500, info.durationMs, 150);
        // No music was chosen, so the video has no audio stream.
        assertFalse(info.audio);
        for (int slot = 0; slot < 3; slot++) {
            // 0.75, 2.25 and 3.75 s are the middles of the three 1.5-second slides.
            Bitmap f = TestMedia.frame(video, slot * 1.5 + 0.75);
            TestMedia.assertColour(picked.get(slot), f.getPixel(f.getWidth() / 2, f.getHeight() / 2));
        }
    }

    @Test
    public void albumListAsksForAPhotoAndConfirmsLeavingAPick() {
        AlbumListActivity albums = Ui.albums(Ui.startPage(), 2);
        Ui.tap(albums, R.id.btnNext);
        Ui.waitUntil("the answer", 10000, () -> "Select At Least One Image".equals(Ui.lastToast()));
        // The refusal keeps the screen open and starts nothing.
        assertFalse(albums.isFinishing());
        assertNull(shadowOf(albums).getNextStartedActivity());

        Ui.pickPhotos(albums, 0, 2);
        Ui.tap(albums, R.id.btnBack);
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Answering no keeps the album screen and both picks.
        Ui.tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(albums.isFinishing());
        GridView grid = Ui.selection(albums).findViewById(R.id.dgvSelection);
        assertEquals(2, grid.getAdapter().getCount());
    }

    /** The colour in the middle of each photo of the grid, in the grid's order. */
    private static List<Integer> colours(GridView grid) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Grid items are file paths, read through toString and decoded in full.
            Bitmap b = BitmapFactory.decodeFile(grid.getAdapter().getItem(i).toString());
            out.add(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        }
        return out;
    }

    /** Long-presses a photo of the grid and drags it onto another place, as a finger does. */
    private static void drag(GridView grid, int from, int to) {
        View a = grid.getChildAt(from);
        View b = grid.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                a.getLeft() + a.getWidth() / 2f, a.getTop() + a.getHeight() / 2f, 0));
        // Holding the touch for one second of looper time lets the long press fire before the
        // move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        t = SystemClock.uptimeMillis();
        float x = b.getLeft() + b.getWidth() / 2f;
        float y = b.getTop() + b.getHeight() / 2f;
        // Move and up share one time stamp at the target's centre, so the drop happens there.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        Ui.idle();
    }
}
