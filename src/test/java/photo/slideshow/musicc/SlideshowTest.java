package photo.slideshow.musicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.Consumer;

import photo.slideshow.musicc.Activity.MusicSelectPage;
import photo.slideshow.musicc.Activity.editorsActivity.SavedVideosActivity;
import photo.slideshow.musicc.SlideShowMaker.Activity.ImagePresetCrop;
import photo.slideshow.musicc.SlideShowMaker.Activity.ImageSelect;
import photo.slideshow.musicc.SlideShowMaker.Activity.SlideShowMakerPage;
import photo.slideshow.musicc.SlideShowMaker.Activity.StickerSelectPage;
import photo.slideshow.musicc.SlideShowMaker.Activity.TextStickerPage;
import photo.slideshow.musicc.SlideShowMaker.MyConstant;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;

/** Photos picked in ImageSelect, ordered and cropped in ImagePresetCrop, made into a video by SlideShowMakerPage. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {

    @Before
    public void setUp() {
        Ui.setUpDevice();
        // One folder of three photos, so the picker shows exactly one folder holding three photos,
        // the counts that openImageSelect waits for.
        File photos = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip");
        String[] colours = {"red", "lime", "blue"};
        for (int i = 0; i < 3; i++) {
            // Only p1 is portrait (120x160, lime); p0 (red) and p2 (blue) are 160x120, and that
            // difference is what the story-ratio tests rely on.
            File f = TestMedia.photo(new File(photos, "p" + i + ".jpg"), i == 1 ? 120 : 160, i == 1 ? 160 : 120, colours[i]);
            // p0 is the oldest: the folder lists the newest first.
            f.setLastModified(1_600_000_000_000L + i * 60_000L);
        }
    }

    @Test
    public void threePhotosWithTransitionStickerTextAndMusicBecomeAVideoOnTheSlideshowTab() {
        // Put a 5 s tone in Music so the music list has exactly one entry to offer, and its length
        // can be told apart from the bundled audio.
        TestMedia.tone(new File(Environment.getExternalStorageDirectory(), "Music/tone.mp3"), 5, 440);
        ImageSelect select = openImageSelect();
        RecyclerView grid = select.findViewById(R.id.rvImage);
        // The grid shows p2, p1, p0; each pick goes first, so the picks p2, p1, p0 give the order p0, p1, p2.
        for (int i = 0; i < 3; i++) {
            Ui.tap(row(grid, i).findViewById(R.id.laymain));
        }
        Ui.tap(select, R.id.btnsave);
        // Save hands the picks to the crop screen.
        ImagePresetCrop crop = Ui.next(select);
        // Square ratio gives the 1080x1080 video checked below.
        Ui.tap(crop, R.id.btnsquare);
        Ui.tap(crop, R.id.btnnext);
        // The crop screen finishes only once every slide is written, so its finishing marks the
        // point where the maker can open.
        Ui.waitUntil("the slides to be written", 30000, crop::isFinishing);
        SlideShowMakerPage maker = Ui.next(crop);

        // Picks the second entry of the maker's list; the fade checked at 3.5 s into the video is
        // expected to follow from this choice.
        Ui.tap(row(maker.findViewById(R.id.recyclerView), 1).findViewById(R.id.laymain));
        forResult(maker, R.id.btnsticker, StickerSelectPage.class, sticker ->
                Ui.tap(row(sticker.findViewById(R.id.recyclerView), 0).findViewById(R.id.laymain)));
        forResult(maker, R.id.btntext, TextStickerPage.class, text -> {
            Ui.tap(text, R.id.btnnext);
            // Next with an empty text field is refused with a toast, and the screen stays open.
            assertEquals("Please Enter Text", Ui.lastToast());
            assertFalse(text.isFinishing());
            Ui.tap(row(text.findViewById(R.id.recyclerView), 1).findViewById(R.id.laymain));
            ((EditText) text.findViewById(R.id.edttext)).setText("HELLO");
            Ui.tap(text, R.id.btnnext);
        });
        forResult(maker, R.id.btnmusic, MusicSelectPage.class, page -> {
            RecyclerView list = page.findViewById(R.id.recyclerView);
            // The list has no adapter until the music query has run, so poll for it rather than
            // reading it at once.
            Ui.waitUntil("the music list", 10000, () -> list.getAdapter() != null);
            assertEquals(1, list.getAdapter().getItemCount());
            Ui.tap(row(list, 0));
        });
        // After the result comes back, the maker's music label shows the picked file's name.
        assertEquals("tone.mp3", Ui.text(maker, R.id.txtmusic));

        Ui.tap(maker, R.id.btnnext);
        Ui.waitUntil("the video", 120000, maker::isFinishing);
        // The output folder must hold exactly one file, the video just made.
        File[] made = MyConstant.getInstance().getSlideShowVideoPath(maker).listFiles();
        assertEquals(1, made.length);
        File video = made[0];
        TestMedia.Info info = TestMedia.probe(video);
        // Three slides give 9000 ms; the 200 ms slack allows for encoder rounding.
        assertEquals(9000, info.durationMs, 200);
        assertEquals(1080, info.width);
        assertEquals(1080, info.height);
        assertTrue(info.audio);
        // The picked 5 s tone, not the bundled 30 s audio, is the sound track.
        String audio = TestMedia.ffprobe(video, "-select_streams", "a", "-show_entries", "stream=duration");
        assertEquals(5.0, Double.parseDouble(audio), 0.2);

        // At 1 s the first slide, p0, fills the frame, so its centre is red.
        Bitmap first = TestMedia.frame(video, 1);
        TestMedia.assertColour(Color.RED, first.getPixel(540, 540));
        TestMedia.assertColour(0xFFF9BF2E, first.getPixel(234, 234));
        // Counts whitish pixels (green and blue both above 200) in the band of rows 900 to 979
        // across the full width, 1080 x 80 = 86400 pixels. The red slide has no such pixels, so
        // more than 2000 can only come from the added text.
        int white = 0;
        for (int x = 0; x < 1080; x++) {
            for (int y = 900; y < 980; y++) {
                int p = first.getPixel(x, y);
                white += Color.green(p) > 200 && Color.blue(p) > 200 ? 1 : 0;
            }
        }
        assertTrue("text pixels: " + white, white > 2000);
        // Fade from the red slide to the lime one, halfway at 3.5 s.
        int mid = TestMedia.frame(video, 3.5).getPixel(540, 540);
        // Halfway through the fade the centre mixes red and lime, so both channels must be above
        // 60. A hard cut would leave one of them near zero.
        assertTrue(Integer.toHexString(mid), Color.red(mid) > 60 && Color.green(mid) > 60);
        // At 8 s the last slide, p2, is showing.
        TestMedia.assertColour(Color.BLUE, TestMedia.frame(video, 8).getPixel(540, 540));

        // After rendering, the maker opens the saved videos screen; its first tab lists the new
        // file by name.
        SavedVideosActivity saved = Ui.next(maker);
        RecyclerView list = Ui.savedTab(saved, 0).findViewById(R.id.saveVid_recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(video.getName(), Ui.text(row(list, 0), R.id.video_name));
    }

    @Test
    public void draggedOrderStoryRatioCropAndBundledAudio() {
        ImageSelect select = openImageSelect();
        RecyclerView grid = select.findViewById(R.id.rvImage);
        // Picks p2 (blue) then p1 (lime, portrait): the grid shows p1, p2, and a drag puts p2 first.
        Ui.tap(row(grid, 0).findViewById(R.id.laymain));
        Ui.tap(row(grid, 1).findViewById(R.id.laymain));
        Ui.tap(select, R.id.btnsave);
        ImagePresetCrop crop = Ui.next(select);
        drag(crop.findViewById(R.id.recyclerView), 0, 1);
        // Story ratio: 1080 x 9 / 16 = 607.5, which the video has as a 608 wide frame.
        Ui.tap(crop, R.id.btnstory);
        Ui.tap(crop, R.id.btnnext);
        Ui.waitUntil("the slides to be written", 30000, crop::isFinishing);
        SlideShowMakerPage maker = Ui.next(crop);
        // No music was picked, so the maker keeps its bundled track.
        assertEquals("audio.mp3", Ui.text(maker, R.id.txtmusic));

        Ui.tap(maker, R.id.btnnext);
        Ui.waitUntil("the video", 120000, maker::isFinishing);
        File video = MyConstant.getInstance().getSlideShowVideoPath(maker).listFiles()[0];
        TestMedia.Info info = TestMedia.probe(video);
        // Two slides give 6000 ms, and the bundled audio is cut to the same 6 s.
        assertEquals(6000, info.durationMs, 200);
        assertEquals(608, info.width);
        assertEquals(1080, info.height);
        String audio = TestMedia.ffprobe(video, "-select_streams", "a", "-show_entries", "stream=duration");
        assertEquals(6.0, Double.parseDouble(audio), 0.2);
        // p2 (blue) is first after the drag and p1 (lime) second; 304, 540 is the centre of a
        // 608x1080 frame.
        TestMedia.assertColour(Color.BLUE, TestMedia.frame(video, 1).getPixel(304, 540));
        TestMedia.assertColour(0xFF00FF00, TestMedia.frame(video, 4).getPixel(304, 540));
    }

    @Test
    public void originalModeFitsThePhotoIntoTheRatio() {
        ImageSelect select = openImageSelect();
        // p1: lime, 120x160.
        Ui.tap(row(select.findViewById(R.id.rvImage), 1).findViewById(R.id.laymain));
        Ui.tap(select, R.id.btnsave);
        ImagePresetCrop crop = Ui.next(select);
        Ui.tap(crop, R.id.btnstory);
        // The scale button keeps the whole photo instead of cropping it to the ratio.
        Ui.tap(crop, R.id.btnscale);
        Ui.tap(crop, R.id.btnnext);
        Ui.waitUntil("the slides to be written", 30000, crop::isFinishing);
        // Slides are written to the temp folder as 0.jpg, 1.jpg and so on, one per picked photo.
        Bitmap slide = BitmapFactory.decodeFile(new File(MyConstant.getInstance().getImageTmpFolder(crop), "0.jpg").getPath());
        assertEquals(608, slide.getWidth());
        assertEquals(1080, slide.getHeight());
        // Fitted to 608x810 in the middle, with bars above and below.
        TestMedia.assertColour(0xFF00FF00, slide.getPixel(304, 540));
        TestMedia.assertColour(Color.BLACK, slide.getPixel(304, 60));
        TestMedia.assertColour(Color.BLACK, slide.getPixel(304, 1020));
    }

    @Test
    public void backWhileTheSlidesAreWrittenOpensNoSlideshowScreen() throws InterruptedException {
        ImageSelect select = openImageSelect();
        Ui.tap(row(select.findViewById(R.id.rvImage), 0).findViewById(R.id.laymain));
        Ui.tap(select, R.id.btnsave);
        ImagePresetCrop crop = Ui.next(select);
        // Emptied first, so the size checked below counts only this run's slides.
        SlideUtil.allfinaledit.clear();
        // Next, and Back at once, while the slides are still being written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // No idle between the two clicks, so Back arrives while the slides are still being
        // written.
        crop.findViewById(R.id.btnnext).performClick();
        crop.findViewById(R.id.btnback).performClick();
        Ui.idle();
        assertTrue(crop.isFinishing());
        // One photo was picked, so one entry marks the writing as done.
        Ui.waitUntil("the slides to be written", 30000, () -> SlideUtil.allfinaledit.size() == 1);
        // The writing thread hands its end to the main thread right after the last slide.
        Thread.sleep(500);
        Ui.idle();
        // The writer's end ran after Back, and no slideshow screen may open from the finished
        // screen.
        assertEquals(null, shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void saveWithoutAPickedPhotoIsRefused() {
        ImageSelect select = openImageSelect();
        Ui.tap(select, R.id.btnsave);
        // With nothing picked, Save is refused with a toast.
        assertEquals("Please Select Image", Ui.lastToast());
        // Clears the toast so the next check sees a new toast, not this one again.
        ShadowToast.reset();
        // A second tap on a photo takes it out of the selection again.
        View photo = row(select.findViewById(R.id.rvImage), 0).findViewById(R.id.laymain);
        Ui.tap(photo);
        Ui.tap(photo);
        Ui.tap(select, R.id.btnsave);
        assertEquals("Please Select Image", Ui.lastToast());
        assertFalse(select.isFinishing());
        // The refusal leaves the picker open and starts no screen.
        assertEquals(null, shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void withNoPhotoTheEmptyStateShows() {
        // Emptying the folder before any screen starts leaves the media query with no photos.
        for (File f : new File(Environment.getExternalStorageDirectory(), "DCIM/Trip").listFiles()) {
            f.delete();
        }
        Activity start = Ui.startPage();
        Ui.tap(start, R.id.btnslideshow);
        ImageSelect select = Ui.next(start);
        Ui.idle();
        // No folder rows, and the empty-state view shown in their place.
        assertEquals(0, ((RecyclerView) select.findViewById(R.id.rvFolder)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, select.findViewById(R.id.nodata).getVisibility());
    }

    /** From the launcher through the main menu's slideshow button, with the photo folder opened. */
    private ImageSelect openImageSelect() {
        Activity start = Ui.startPage();
        Ui.tap(start, R.id.btnslideshow);
        ImageSelect select = Ui.next(start);
        RecyclerView folders = select.findViewById(R.id.rvFolder);
        // Waits for the single folder and checks that the empty state is hidden before tapping it.
        Ui.waitUntil("the folder list", 10000, () -> folders.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, select.findViewById(R.id.nodata).getVisibility());
        Ui.tap(row(folders, 0).findViewById(R.id.laymain));
        RecyclerView grid = select.findViewById(R.id.rvImage);
        // All three photos must be in the grid before a test picks rows by position.
        Ui.waitUntil("the folder's photos", 10000, () -> grid.getAdapter().getItemCount() == 3);
        return select;
    }

    /** Taps a button that starts a screen for a result, runs that screen, and hands its result back. */
    private static <T extends Activity> void forResult(Activity parent, int button, Class<T> screen, Consumer<T> inScreen) {
        Ui.tap(parent, button);
        T child = Ui.next(parent);
        // Fails early if the button opened a different screen than the one expected.
        assertEquals(screen, child.getClass());
        inScreen.accept(child);
        // handBack asserts that the child is finishing, so the callback must end the screen, for
        // example with Next.
        Ui.handBack(parent, child);
    }

    /** A long press on one cell of a grid, then a drag onto another cell and a release. */
    private static void drag(RecyclerView grid, int from, int to) {
        // Idles first so the list is laid out and both holders exist before their positions are
        // read.
        Ui.idle();
        // The drag manager scrolls on every animation frame: frames must follow the clock.
        ShadowChoreographer.setPaused(true);
        View a = grid.findViewHolderForAdapterPosition(from).itemView;
        View b = grid.findViewHolderForAdapterPosition(to).itemView;
        // The touch starts at the centre of the source cell and ends at the centre of the target
        // cell.
        float x0 = a.getLeft() + a.getWidth() / 2f, y0 = a.getTop() + a.getHeight() / 2f;
        float x1 = b.getLeft() + b.getWidth() / 2f, y1 = b.getTop() + b.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Holding still for 1 s is longer than the long-press timeout, so the touch helper starts
        // a drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Ten moves each cover a tenth of the path, with 50 ms between them; for example, i = 5 is
        // the midpoint. The small steps let the drag manager swap the cells as the touch crosses
        // them.
        for (int i = 1; i <= 10; i++) {
            long t = SystemClock.uptimeMillis();
            grid.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, x1, y1, 0));
        Ui.idle();
        // Unpauses the choreographer so later tests run with normal frames.
        ShadowChoreographer.setPaused(false);
    }

    /** The row at a position, with the list laid out on a 1080x1920 screen first. */
    private static View row(RecyclerView list, int position) {
        // Robolectric does not lay the list out on its own, so it is measured and laid out here;
        // otherwise no view holder exists and Ui.row fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return Ui.row(list, position);
    }
}
