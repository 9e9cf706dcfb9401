package photo.slideshow.musicc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import photo.slideshow.musicc.Activity.AlbumListActivity;
import photo.slideshow.musicc.Activity.DisplayAlbumActivity;
import photo.slideshow.musicc.Activity.SelectionListActivity;
import photo.slideshow.musicc.Activity.StartPage;
import photo.slideshow.musicc.Activity.VideoMakerMain;
import standin.ThemeServer;

/** F5: frame themes listed by the stand-in theme server, downloaded from it and applied in VideoMakerMain. */
@RunWith(RobolectricTestRunner.class)
public class OnlineFramesTest {

    /** The colour of the stand-in's theme thumb_orange_2. */
    private static final int ORANGE = 0xffef6c00;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ThemeServer server;
    private File themes;

    @Before
    public void setUp() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A device states the OpenGL ES version it offers; GPUImage (built by VideoMakerMain) asks for 2.0.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        MediaStoreStandIn.install();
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
        VideoMakerMain maker = openMaker(openSelection());
        // The theme list answers late (the port takes the call, the server serves only now): after a look at the filters.
        Ui.tap(maker, R.id.btnFilter);
        server.start();
        Ui.tap(maker, R.id.btnFrame);
        RecyclerView frames = maker.findViewById(R.id.recyclerViewFrame);
        Ui.waitUntil("the online themes", 10000, () -> frames.getAdapter().getItemCount() == 9);
        frames.scrollToPosition(8);
        Ui.idle();
        assertEquals(View.GONE, row(frames, 6).findViewById(R.id.ivDownload).getVisibility());
        for (int p = 7; p < 9; p++) {
            assertEquals(View.VISIBLE, row(frames, p).findViewById(R.id.ivDownload).getVisibility());
        }
        ImageView thumb = row(frames, 8).findViewById(R.id.ivThumb);
        Ui.waitUntil("the thumbnail", 10000, () -> thumb.getDrawable() != null);
        assertColour(ORANGE, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(1, 1));

        Ui.tap(row(frames, 8).findViewById(R.id.laymain));
        Dialog progress = ShadowDialog.getLatestDialog();
        Ui.waitUntil("the download", 10000, () -> !progress.isShowing());
        File dir = new File(maker.getFilesDir(), "VideoFrame/thumb_orange_2");
        assertSameBytes(new File(themes, "thumb_orange_2.png"), new File(dir, "thumb.png"));
        assertSameBytes(new File(themes, "orange_2.png"), new File(dir, "frame.png"));
        assertSameBytes(new File(themes, "n_dimen_2.txt"), new File(dir, "dimen.txt"));
        assertEquals(View.GONE, row(frames, 8).findViewById(R.id.ivDownload).getVisibility());

        // Applied: the frame over the preview, the photo in the frame's box (5% left and right, 20% top and bottom).
        Bitmap frame = ((BitmapDrawable) ((ImageView) maker.findViewById(R.id.slide_frame)).getDrawable()).getBitmap();
        assertEquals(ORANGE, frame.getPixel(1, 1));
        assertEquals(0, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        View preview = maker.findViewById(R.id.flPreview);
        int w = preview.getWidth();
        int h = preview.getHeight();
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) maker.findViewById(R.id.slide_1).getLayoutParams();
        assertEquals(Arrays.asList(w * 5 / 100, h * 20 / 100, w - 2 * (w * 5 / 100), h - 2 * (h * 20 / 100)),
                Arrays.asList(box.leftMargin, box.topMargin, box.width, box.height));

        Ui.tap(maker, R.id.RecordButton);
        Ui.waitUntil("the video", 60000, maker::isFinishing);
        File video = new File(shadowOf(maker).peekNextStartedActivity().getStringExtra("videourl"));
        Bitmap still = TestMedia.frame(video, 1);
        assertColour(ORANGE, still.getPixel(2, 2));
        assertColour(0xff0000ff, still.getPixel(still.getWidth() / 2, still.getHeight() / 2));
    }

    @Test
    public void stoppedServerInterruptsTheDownloadAndLeavesNoTheme() {
        server.start();
        SelectionListActivity selection = openSelection();
        VideoMakerMain maker = openMaker(selection);
        Ui.tap(maker, R.id.btnFrame);
        RecyclerView frames = maker.findViewById(R.id.recyclerViewFrame);
        Ui.waitUntil("the online themes", 10000, () -> frames.getAdapter().getItemCount() == 9);
        frames.scrollToPosition(7);
        Ui.idle();
        server.stop();
        Ui.tap(row(frames, 7).findViewById(R.id.laymain));
        Dialog progress = ShadowDialog.getLatestDialog();
        Ui.waitUntil("the download to end", 10000, () -> !progress.isShowing());
        assertEquals("Download interrupted..", Ui.lastToast());
        assertEquals(View.VISIBLE, row(frames, 7).findViewById(R.id.ivDownload).getVisibility());

        // The next visit lists the asset frames only: nothing of the broken download, no theme list from a stopped server.
        Ui.tap(maker, R.id.btnCreateBack);
        assertTrue(maker.isFinishing());
        VideoMakerMain again = openMaker(selection);
        Ui.tap(again, R.id.btnFrame);
        RecyclerView assets = again.findViewById(R.id.recyclerViewFrame);
        Ui.waitUntil("the frames", 10000, () -> assets.getAdapter() != null);
        assertEquals(7, assets.getAdapter().getItemCount());
        assertFalse(new File(again.getFilesDir(), "VideoFrame/thumb_green_1").exists());
    }

    /** The row of the frame list that shows the given position (scrolled into view before). */
    private static View row(RecyclerView frames, int position) {
        return frames.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertSameBytes(File expected, File actual) throws IOException {
        assertArrayEquals(actual.getName(), Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
    }

    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            int e = (expected >> shift) & 0xff;
            int a = (actual >> shift) & 0xff;
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), Math.abs(e - a) < 40);
        }
    }

    /** From the launcher to SelectionListActivity with the first photo of the only album. */
    private static SelectionListActivity openSelection() {
        Activity splash = Ui.launch();
        Ui.waitUntil("the splash to move on", 20000, splash::isFinishing);
        StartPage start = Ui.next(splash);
        Ui.tap(start, R.id.btnframe);
        AlbumListActivity albums = Ui.next(start);
        RecyclerView list = albums.findViewById(R.id.recycler_view);
        Ui.waitUntil("the albums", 10000, () -> list.getChildCount() == 1);
        Ui.tap(list.getChildAt(0));
        Intent opened = shadowOf(albums).getNextStartedActivity();
        DisplayAlbumActivity album = Ui.start(opened);
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        Ui.tap(grid.getChildAt(0).findViewById(R.id.ivThumbImg));
        Ui.tap(album, R.id.btnAlbumNext);
        shadowOf(albums).receiveResult(opened, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        Ui.idle();
        Ui.tap(albums, R.id.btnNext);
        Ui.waitUntil("the photos to be saved", 20000, albums::isFinishing);
        return Ui.next(albums);
    }

    private static VideoMakerMain openMaker(SelectionListActivity selection) {
        Ui.tap(selection, R.id.btnnext);
        return Ui.next(selection);
    }
}
