package photo.slideshow.musicc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.escrow.BitmapUtils.Utils;
import com.escrow.editorpack.ImageEditorActivity;
import com.quanorel.DrawActivity;
import crop.customViews.FreeCropActivity;
import crop.customViews.PaintAndCropActivity;
import photo.slideshow.musicc.Activity.AlbumListActivity;
import photo.slideshow.musicc.Activity.DisplayAlbumActivity;
import photo.slideshow.musicc.Activity.SelectionListActivity;
import photo.slideshow.musicc.Activity.StartPage;

/**
 * F6: a picked photo edited from the selection grid's edit button: draw, free crop, paint and crop, written back to
 * the photo. A common phone screen (360x640): the tools lay the photo out at the editor's screen-wide size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhotoEditorTest {

    private static final int RED = 0xffff0000;
    private static final int BLUE = 0xff2196f3;

    private SelectionListActivity selection;
    private Intent toEditor;
    private File photo;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreStandIn.install();
        TestMedia.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Alpha/a1.jpg"), 160, 120, "red");
    }

    @Test
    public void drawnStrokeIsUndoneRedoneAndWrittenToThePhoto() {
        ImageEditorActivity editor = openEditor();
        Ui.tap(editor, R.id.btnDraw);
        Intent toDraw = shadowOf(editor).getNextStartedActivity();
        DrawActivity draw = Ui.start(toDraw);
        ViewGroup canvas = draw.findViewById(R.id.rl_main);
        assertEquals(360, canvas.getWidth());
        assertEquals(270, canvas.getHeight());
        Ui.tap(((ViewGroup) draw.findViewById(R.id.llh)).getChildAt(6));
        View drawView = canvas.getChildAt(1);
        trace(drawView, 60, 100, 300, 100);
        assertColour(BLUE, shot(canvas).getPixel(180, 100));
        Ui.tap(draw, R.id.undo_btn);
        assertColour(RED, shot(canvas).getPixel(180, 100));
        Ui.tap(draw, R.id.redo_btn);
        assertColour(BLUE, shot(canvas).getPixel(180, 100));
        Ui.tap(draw, R.id.apply_btn);
        handBack(editor, toDraw, draw);

        assertEquals(Activity.RESULT_OK, done(editor, R.id.btnEditorDone));
        Bitmap out = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(360, out.getWidth());
        assertEquals(270, out.getHeight());
        assertColour(BLUE, out.getPixel(180, 100));
        assertColour(BLUE, out.getPixel(70, 100));
        assertColour(RED, out.getPixel(180, 150));
        assertColour(RED, out.getPixel(180, 80));
    }

    @Test
    public void freeCropKeepsTheTracedShapeAtItsBounds() {
        // The background colour chosen in Settings (the default, black, is also what a JPEG makes of transparency).
        MyApplication.setBackgroundColor(Color.BLUE);
        ImageEditorActivity editor = openEditor();
        Ui.tap(editor, R.id.btnFreeCrop);
        Intent toCrop = shadowOf(editor).getNextStartedActivity();
        FreeCropActivity crop = Ui.start(toCrop);
        View cropView = ((ViewGroup) crop.findViewById(R.id.rl_main)).getChildAt(0);
        trace(cropView, 60, 40, 300, 40, 180, 240);
        Ui.tap(crop, R.id.apply_btn);
        Bitmap cut = Utils.tempbitmap;
        assertEquals(240, cut.getWidth());
        assertEquals(200, cut.getHeight());
        assertEquals(0, Color.alpha(cut.getPixel(5, 195)));
        assertEquals(0, Color.alpha(cut.getPixel(235, 195)));
        assertColour(RED, cut.getPixel(120, 50));
        handBack(editor, toCrop, crop);

        done(editor, R.id.btnEditorDone);
        Bitmap out = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(240, out.getWidth());
        assertEquals(200, out.getHeight());
        // JPEG has no alpha: the cut-away corners show the background colour.
        assertColour(Color.BLUE, out.getPixel(5, 195));
        assertColour(RED, out.getPixel(120, 50));
    }

    @Test
    public void paintAndCropCutsOutThePaintedRegion() {
        ImageEditorActivity editor = openEditor();
        Ui.tap(editor, R.id.btnPaintCrop);
        Intent toPaint = shadowOf(editor).getNextStartedActivity();
        PaintAndCropActivity paint = Ui.start(toPaint);
        View paintView = ((ViewGroup) paint.findViewById(R.id.rl_main)).getChildAt(1);
        // An L with the default 20 px brush: bounds 60..260 x 60..200.
        trace(paintView, 60, 60, 60, 200, 260, 200);
        Ui.tap(paint, R.id.apply_btn);
        Bitmap cut = Utils.tempbitmap;
        assertEquals(200, cut.getWidth());
        assertEquals(140, cut.getHeight());
        assertColour(RED, cut.getPixel(5, 40));
        assertColour(RED, cut.getPixel(150, 135));
        assertEquals(0, Color.alpha(cut.getPixel(150, 40)));
        assertEquals(0, Color.alpha(cut.getPixel(190, 5)));
        handBack(editor, toPaint, paint);

        done(editor, R.id.btnEditorDone);
        Bitmap out = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(200, out.getWidth());
        assertEquals(140, out.getHeight());
        assertColour(RED, out.getPixel(5, 40));
        assertColour(Color.BLACK, out.getPixel(150, 40));
    }

    @Test
    public void closeLeavesThePhotoAsItWas() throws IOException {
        ImageEditorActivity editor = openEditor();
        byte[] before = Files.readAllBytes(photo.toPath());
        Ui.tap(editor, R.id.btnDraw);
        Intent toDraw = shadowOf(editor).getNextStartedActivity();
        DrawActivity draw = Ui.start(toDraw);
        trace(((ViewGroup) draw.findViewById(R.id.rl_main)).getChildAt(1), 60, 100, 300, 100);
        Ui.tap(draw, R.id.apply_btn);
        handBack(editor, toDraw, draw);

        assertEquals(Activity.RESULT_CANCELED, done(editor, R.id.btnEditorClose));
        assertArrayEquals(before, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void tracesPastThePhotosEdgeAreCutAtTheEdge() {
        ImageEditorActivity editor = openEditor();
        Ui.tap(editor, R.id.btnPaintCrop);
        Intent toPaint = shadowOf(editor).getNextStartedActivity();
        PaintAndCropActivity paint = Ui.start(toPaint);
        // The finger leaves the 360 px wide photo on the right and comes back.
        trace(((ViewGroup) paint.findViewById(R.id.rl_main)).getChildAt(1), 200, 60, 420, 60, 420, 200, 200, 200);
        Ui.tap(paint, R.id.apply_btn);
        assertEquals(160, Utils.tempbitmap.getWidth());
        assertEquals(140, Utils.tempbitmap.getHeight());
        handBack(editor, toPaint, paint);

        Ui.tap(editor, R.id.btnFreeCrop);
        Intent toCrop = shadowOf(editor).getNextStartedActivity();
        FreeCropActivity crop = Ui.start(toCrop);
        trace(((ViewGroup) crop.findViewById(R.id.rl_main)).getChildAt(0), 40, 20, 200, 20, 200, 180, 40, 180);
        Ui.tap(crop, R.id.apply_btn);
        assertEquals(120, Utils.tempbitmap.getWidth());
        assertEquals(120, Utils.tempbitmap.getHeight());
    }

    /** From the launcher to the selection grid with one picked photo, then its edit button. */
    private ImageEditorActivity openEditor() {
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
        RecyclerView photos = album.findViewById(R.id.recycler_view);
        Ui.tap(photos.getChildAt(0).findViewById(R.id.ivThumbImg));
        Ui.tap(album, R.id.btnAlbumNext);
        shadowOf(albums).receiveResult(opened, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        Ui.idle();
        Ui.tap(albums, R.id.btnNext);
        Ui.waitUntil("the photos to be saved", 20000, albums::isFinishing);
        selection = Ui.next(albums);

        GridView grid = selection.findViewById(R.id.dgvSelection);
        photo = new File(grid.getAdapter().getItem(0).toString());
        Ui.tap(grid.getChildAt(0).findViewById(R.id.btnEdit));
        toEditor = shadowOf(selection).getNextStartedActivity();
        assertEquals(photo.getPath(), toEditor.getStringExtra("mpath"));
        return Ui.start(toEditor);
    }

    /** Hands a finished tool's result to the editor, as Android does. */
    private static void handBack(ImageEditorActivity editor, Intent started, Activity tool) {
        assertTrue(tool.isFinishing());
        shadowOf(editor).receiveResult(started, shadowOf(tool).getResultCode(), shadowOf(tool).getResultIntent());
        Ui.idle();
    }

    /** Taps the editor's done or close and hands its result to the selection grid; returns the result code. */
    private int done(ImageEditorActivity editor, int button) {
        Ui.tap(editor, button);
        assertTrue(editor.isFinishing());
        int code = shadowOf(editor).getResultCode();
        shadowOf(selection).receiveResult(toEditor, code, shadowOf(editor).getResultIntent());
        Ui.idle();
        return code;
    }

    /** A finger down at the first point, moving in small steps through the others, and up at the last. */
    private static void trace(View v, int... xy) {
        long down = SystemClock.uptimeMillis();
        long t = down;
        v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            int steps = Math.max(Math.abs(xy[i] - xy[i - 2]), Math.abs(xy[i + 1] - xy[i - 1])) / 10;
            for (int s = 1; s <= steps; s++) {
                float x = xy[i - 2] + (xy[i] - xy[i - 2]) * s / (float) steps;
                float y = xy[i - 1] + (xy[i + 1] - xy[i - 1]) * s / (float) steps;
                v.dispatchTouchEvent(MotionEvent.obtain(down, t += 16, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        int n = xy.length;
        v.dispatchTouchEvent(MotionEvent.obtain(down, t + 16, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
        Ui.idle();
    }

    /** What a view shows now. */
    private static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift <= 24; shift += 8) {
            int e = (expected >>> shift) & 0xff;
            int a = (actual >>> shift) & 0xff;
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), Math.abs(e - a) < 40);
        }
    }
}
