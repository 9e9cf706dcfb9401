/*
 * Checks the video maker's frame picker against a local HTTP theme server that serves files from a
 * temporary folder. setUp creates the server on port 0, reads back the port it got and publishes
 * the address in the themes.server system property, but does not start serving. The tests start or
 * stop it themselves to control when the app sees the list. tearDown stops the server and clears
 * the property. One test downloads and applies a theme and checks the saved files, the photo's box
 * and a rendered frame; the other stops the server before a download and checks that nothing of
 * that theme is left.
 */
package photo.slideshow.musicc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import photo.slideshow.musicc.Activity.SelectionListActivity;
import photo.slideshow.musicc.Activity.VideoMakerMain;
import standin.ThemeServer;

/** Frame themes listed by the stand-in theme server, downloaded from it and applied in VideoMakerMain. */
@RunWith(RobolectricTestRunner.class)
public class OnlineFramesTest {

    /** The colour of the stand-in's theme thumb_orange_2. */
    private static final int ORANGE = 0xffef6c00;

    /**
     * Gives each test its own themes folder, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ThemeServer server;
    private File themes;

    @Before
    public void setUp() throws IOException {
        Ui.setUpDevice();
        // A single 160x120 blue photo is the slideshow's only picture, and the rendered frame's
        // centre is later checked for this blue.
        TestMedia.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Alpha/a1.jpg"), 160, 120, "blue");
        themes = tmp.newFolder("themes");
        server = new ThemeServer(0, themes);
        System.setProperty("themes.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("themes.server");
    }

    @Test
    public void onlineThemeIsListedDownloadedAndApplied() throws IOException {
        VideoMakerMain maker = Ui.videoMaker(Ui.selectionOfOnePhoto(Ui.startPage()));
        // The theme list answers late (the port takes the call, the server serves only now): after a look at the filters.
        Ui.tap(maker, R.id.btnFilter);
        server.start();
        Ui.tap(maker, R.id.btnFrame);
        RecyclerView frames = maker.findViewById(R.id.recyclerViewFrame);
        // Nine rows once the online list arrives; without the server the same picker holds 7, so
        // two rows come from the server.
        Ui.waitUntil("the online themes", 10000, () -> frames.getAdapter().getItemCount() == 9);
        frames.scrollToPosition(8);
        Ui.idle();
        // Row 6 shows no download icon, while rows 7 and 8 show one until they are fetched.
        assertEquals(View.GONE, Ui.row(frames, 6).findViewById(R.id.ivDownload).getVisibility());
        for (int p = 7; p < 9; p++) {
            assertEquals(View.VISIBLE, Ui.row(frames, p).findViewById(R.id.ivDownload).getVisibility());
        }
        ImageView thumb = Ui.row(frames, 8).findViewById(R.id.ivThumb);
        Ui.waitUntil("the thumbnail", 10000, () -> thumb.getDrawable() != null);
        // Pixel (1,1) of the loaded thumbnail must be the theme's orange.
        TestMedia.assertColour(ORANGE, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(1, 1));

        // Tapping row 8 shows a progress dialog while the theme downloads into
        // files/VideoFrame/thumb_orange_2.
        Ui.tap(Ui.row(frames, 8).findViewById(R.id.laymain));
        Dialog progress = ShadowDialog.getLatestDialog();
        Ui.waitUntil("the download", 10000, () -> !progress.isShowing());
        File dir = new File(maker.getFilesDir(), "VideoFrame/thumb_orange_2");
        // Each saved file must hold exactly the served bytes, under its new name: thumb.png,
        // frame.png and dimen.txt.
        assertSameBytes(new File(themes, "thumb_orange_2.png"), new File(dir, "thumb.png"));
        assertSameBytes(new File(themes, "orange_2.png"), new File(dir, "frame.png"));
        assertSameBytes(new File(themes, "n_dimen_2.txt"), new File(dir, "dimen.txt"));
        assertEquals(View.GONE, Ui.row(frames, 8).findViewById(R.id.ivDownload).getVisibility());

        // Applied: the frame over the preview, the photo in the frame's box (5% left and right, 20% top and bottom).
        Bitmap frame = ((BitmapDrawable) ((ImageView) maker.findViewById(R.id.slide_frame)).getDrawable()).getBitmap();
        assertEquals(ORANGE, frame.getPixel(1, 1));
        // The frame's centre pixel is 0, fully transparent, so the photo shows through the frame.
        assertEquals(0, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        View preview = maker.findViewById(R.id.flPreview);
        int w = preview.getWidth();
        int h = preview.getHeight();
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) maker.findViewById(R.id.slide_1).getLayoutParams();
        // Integer margins of 5% and 20% of the preview: a 1000x800 preview would give 50 left, 160
        // top, a box 900 wide and 480 high.
        assertEquals(Arrays.asList(w * 5 / 100, h * 20 / 100, w - 2 * (w * 5 / 100), h - 2 * (h * 20 / 100)),
                Arrays.asList(box.leftMargin, box.topMargin, box.width, box.height));

        // Renders the slideshow and takes the frame at 1 s. It should show the orange border near
        // the corner and the photo's blue at the centre.
        Bitmap still = TestMedia.frame(Ui.createVideo(maker), 1);
        TestMedia.assertColour(ORANGE, still.getPixel(2, 2));
        TestMedia.assertColour(0xff0000ff, still.getPixel(still.getWidth() / 2, still.getHeight() / 2));
    }

    @Test
    public void stoppedServerInterruptsTheDownloadAndLeavesNoTheme() {
        // Serving starts before the maker opens, so the online list loads on the first visit to
        // the frames.
        server.start();
        SelectionListActivity selection = Ui.selectionOfOnePhoto(Ui.startPage());
        VideoMakerMain maker = Ui.videoMaker(selection);
        Ui.tap(maker, R.id.btnFrame);
        RecyclerView frames = maker.findViewById(R.id.recyclerViewFrame);
        Ui.waitUntil("the online themes", 10000, () -> frames.getAdapter().getItemCount() == 9);
        frames.scrollToPosition(7);
        Ui.idle();
        // Stopping the server after the list has loaded but before the tap makes the download of
        // row 7 fail.
        server.stop();
        Ui.tap(Ui.row(frames, 7).findViewById(R.id.laymain));
        Dialog progress = ShadowDialog.getLatestDialog();
        Ui.waitUntil("the download to end", 10000, () -> !progress.isShowing());
        assertEquals("Download interrupted..", Ui.lastToast());
        // Only one toast is shown in the whole test, so the broken download is reported once.
        assertEquals("one message for the broken download", 1, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, Ui.row(frames, 7).findViewById(R.id.ivDownload).getVisibility());

        // The next visit lists the asset frames only: nothing of the broken download, no theme list from a stopped server.
        Ui.tap(maker, R.id.btnCreateBack);
        // Back finishes the maker, so the next visit builds the frame list again.
        assertTrue(maker.isFinishing());
        VideoMakerMain again = Ui.videoMaker(selection);
        Ui.tap(again, R.id.btnFrame);
        RecyclerView assets = again.findViewById(R.id.recyclerViewFrame);
        Ui.waitUntil("the frames", 10000, () -> assets.getAdapter() != null);
        // 7 rows, the asset frames only: the stopped server gives no list, so the two online rows
        // are gone.
        assertEquals(7, assets.getAdapter().getItemCount());
        // No folder is left for the theme of row 7 that failed to download.
        assertFalse(new File(again.getFilesDir(), "VideoFrame/thumb_green_1").exists());
    }

    private static void assertSameBytes(File expected, File actual) throws IOException {
        // The file name is the assertion message, so a failure names which of the three files
        // differs.
        assertArrayEquals(actual.getName(), Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
    }
}
