/*
 * Opens ImageEditorActivity from the selection grid's edit button and drives DrawActivity,
 * FreeCropActivity and PaintAndCropActivity with simulated finger traces. Pixels are checked both
 * in the cut that the crop tools leave in the static Utils.tempbitmap and in the photo file after
 * Done. The 160x120 red photo is laid out 360 px wide, so its height is 120 * 360 / 160 = 270, and
 * every trace and pixel is in that 360x270 space. openEditor must run first, because it sets
 * selection and photo, which done and the file checks read. Close must leave the file byte for
 * byte as it was.
 */
package photo.slideshow.musicc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.escrow.BitmapUtils.Utils;
import com.escrow.editorpack.ImageEditorActivity;
import com.quanorel.DrawActivity;
import crop.customViews.FreeCropActivity;
import crop.customViews.PaintAndCropActivity;
import photo.slideshow.musicc.Activity.SelectionListActivity;

/**
 * A picked photo edited from the selection grid's edit button: draw, free crop, paint and crop, written back to
 * the photo. A common phone screen (360x640): the tools lay the photo out at the editor's screen-wide size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhotoEditorTest {

    /**
     * The colour of the test photo.
     */
    private static final int RED = 0xffff0000;
    /**
     * The stroke colour that the draw tests pick from the draw palette.
     */
    private static final int BLUE = 0xff2196f3;

    /**
     * Set by openEditor and read by done, which hands the editor's result back to this screen.
     */
    private SelectionListActivity selection;
    /**
     * The picked photo's own file: Done overwrites it and Close must not.
     */
    private File photo;

    @Before
    public void setUp() {
        Ui.setUpDevice();
        TestMedia.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Alpha/a1.jpg"), 160, 120, "red");
    }

    @Test
    public void drawnStrokeIsUndoneRedoneAndWrittenToThePhoto() {
        ImageEditorActivity editor = openEditor();
        Ui.tap(editor, R.id.btnDraw);
        DrawActivity draw = Ui.next(editor);
        ViewGroup canvas = draw.findViewById(R.id.rl_main);
        // 360 wide by 270 high is the photo at the screen-wide size.
        assertEquals(360, canvas.getWidth());
        assertEquals(270, canvas.getHeight());
        // The seventh child of the palette row chooses the stroke colour.
        Ui.tap(((ViewGroup) draw.findViewById(R.id.llh)).getChildAt(6));
        // The view that takes touches is the canvas's second child.
        View drawView = canvas.getChildAt(1);
        // A horizontal stroke at y 100 from x 60 to x 300, so (180, 100) lies in its middle.
        trace(drawView, 60, 100, 300, 100);
        TestMedia.assertColour(BLUE, shot(canvas).getPixel(180, 100));
        // Undo brings back the photo's red under the stroke, and redo restores the blue.
        Ui.tap(draw, R.id.undo_btn);
        TestMedia.assertColour(RED, shot(canvas).getPixel(180, 100));
        Ui.tap(draw, R.id.redo_btn);
        TestMedia.assertColour(BLUE, shot(canvas).getPixel(180, 100));
        Ui.tap(draw, R.id.apply_btn);
        // Hands the draw screen's result back to the editor, as happens when a real activity
        // finishes.
        Ui.handBack(editor, draw);

        assertEquals(Activity.RESULT_OK, done(editor, R.id.btnEditorDone));
        Bitmap out = BitmapFactory.decodeFile(photo.getPath());
        // The saved photo keeps the editing size of 360x270, not the original 160x120.
        assertEquals(360, out.getWidth());
        assertEquals(270, out.getHeight());
        TestMedia.assertColour(BLUE, out.getPixel(180, 100));
        // x 70 is near the start of the stroke. y 150 and y 80 lie 50 and 20 px off it, where the
        // photo must still be red.
        TestMedia.assertColour(BLUE, out.getPixel(70, 100));
        TestMedia.assertColour(RED, out.getPixel(180, 150));
        TestMedia.assertColour(RED, out.getPixel(180, 80));
    }

    @Test
    public void freeCropKeepsTheTracedShapeAtItsBounds() {
        // The background colour chosen in Settings (the default, black, is also what a JPEG makes of transparency).
        MyApplication.setBackgroundColor(Color.BLUE);
        ImageEditorActivity editor = openEditor();
        Ui.tap(editor, R.id.btnFreeCrop);
        FreeCropActivity crop = Ui.next(editor);
        View cropView = ((ViewGroup) crop.findViewById(R.id.rl_main)).getChildAt(0);
        // A triangle with bounds x 60..300 and y 40..240, so the cut is 300 - 60 = 240 wide and
        // 240 - 40 = 200 high.
        trace(cropView, 60, 40, 300, 40, 180, 240);
        Ui.tap(crop, R.id.apply_btn);
        Bitmap cut = Utils.tempbitmap;
        assertEquals(240, cut.getWidth());
        assertEquals(200, cut.getHeight());
        // In the cut, the apex is at (120, 200). The bottom corners (5, 195) and (235, 195) lie
        // outside the traced shape and are transparent, while (120, 50) near the top edge lies
        // inside.
        assertEquals(0, Color.alpha(cut.getPixel(5, 195)));
        assertEquals(0, Color.alpha(cut.getPixel(235, 195)));
        TestMedia.assertColour(RED, cut.getPixel(120, 50));
        Ui.handBack(editor, crop);

        done(editor, R.id.btnEditorDone);
        Bitmap out = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(240, out.getWidth());
        assertEquals(200, out.getHeight());
        // JPEG has no alpha: the cut-away corners show the background colour.
        TestMedia.assertColour(Color.BLUE, out.getPixel(5, 195));
        TestMedia.assertColour(RED, out.getPixel(120, 50));
    }

    @Test
    public void paintAndCropCutsOutThePaintedRegion() {
        ImageEditorActivity editor = openEditor();
        Ui.tap(editor, R.id.btnPaintCrop);
        PaintAndCropActivity paint = Ui.next(editor);
        View paintView = ((ViewGroup) paint.findViewById(R.id.rl_main)).getChildAt(1);
        // An L with the default 20 px brush: bounds 60..260 x 60..200.
        trace(paintView, 60, 60, 60, 200, 260, 200);
        Ui.tap(paint, R.id.apply_btn);
        Bitmap cut = Utils.tempbitmap;
        assertEquals(200, cut.getWidth());
        assertEquals(140, cut.getHeight());
        // (5, 40) lies on the L's upright and (150, 135) on its foot, so both keep the photo.
        // (150, 40) and (190, 5) lie in the empty quarter and are transparent.
        TestMedia.assertColour(RED, cut.getPixel(5, 40));
        TestMedia.assertColour(RED, cut.getPixel(150, 135));
        assertEquals(0, Color.alpha(cut.getPixel(150, 40)));
        assertEquals(0, Color.alpha(cut.getPixel(190, 5)));
        Ui.handBack(editor, paint);

        done(editor, R.id.btnEditorDone);
        Bitmap out = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(200, out.getWidth());
        assertEquals(140, out.getHeight());
        TestMedia.assertColour(RED, out.getPixel(5, 40));
        // With the default background, the transparent part becomes black in the JPEG.
        TestMedia.assertColour(Color.BLACK, out.getPixel(150, 40));
    }

    @Test
    public void cropsAppliedWithNothingTracedLeaveThePhoto() {
        ImageEditorActivity editor = openEditor();
        Ui.tap(editor, R.id.btnFreeCrop);
        FreeCropActivity crop = Ui.next(editor);
        Ui.tap(crop, R.id.apply_btn);
        Ui.handBack(editor, crop);
        Ui.tap(editor, R.id.btnPaintCrop);
        PaintAndCropActivity paint = Ui.next(editor);
        Ui.tap(paint, R.id.apply_btn);
        Ui.handBack(editor, paint);

        done(editor, R.id.btnEditorDone);
        Bitmap out = BitmapFactory.decodeFile(photo.getPath());
        // Even with nothing cut, the photo is rewritten at the editing size of 360x270.
        assertEquals(360, out.getWidth());
        assertEquals(270, out.getHeight());
        TestMedia.assertColour(RED, out.getPixel(180, 135));
    }

    @Test
    public void closeLeavesThePhotoAsItWas() throws IOException {
        ImageEditorActivity editor = openEditor();
        // The bytes are read before any tool runs, to compare them after Close.
        byte[] before = Files.readAllBytes(photo.toPath());
        Ui.tap(editor, R.id.btnDraw);
        DrawActivity draw = Ui.next(editor);
        trace(((ViewGroup) draw.findViewById(R.id.rl_main)).getChildAt(1), 60, 100, 300, 100);
        Ui.tap(draw, R.id.apply_btn);
        Ui.handBack(editor, draw);

        // Close gives RESULT_CANCELED and drops the stroke that was already applied in the draw
        // screen.
        assertEquals(Activity.RESULT_CANCELED, done(editor, R.id.btnEditorClose));
        assertArrayEquals(before, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void tracesPastThePhotosEdgeAreCutAtTheEdge() {
        ImageEditorActivity editor = openEditor();
        Ui.tap(editor, R.id.btnPaintCrop);
        PaintAndCropActivity paint = Ui.next(editor);
        // The finger leaves the 360 px wide photo on the right and comes back.
        trace(((ViewGroup) paint.findViewById(R.id.rl_main)).getChildAt(1), 200, 60, 420, 60, 420, 200, 200, 200);
        Ui.tap(paint, R.id.apply_btn);
        // The trace is clipped at the right edge: 360 - 200 = 160 wide and 200 - 60 = 140 high.
        assertEquals(160, Utils.tempbitmap.getWidth());
        assertEquals(140, Utils.tempbitmap.getHeight());
        Ui.handBack(editor, paint);

        Ui.tap(editor, R.id.btnFreeCrop);
        FreeCropActivity crop = Ui.next(editor);
        // This rectangle is clipped to the 160x140 result of the paint crop: 160 - 40 = 120 wide
        // and 140 - 20 = 120 high.
        trace(((ViewGroup) crop.findViewById(R.id.rl_main)).getChildAt(0), 40, 20, 200, 20, 200, 180, 40, 180);
        Ui.tap(crop, R.id.apply_btn);
        assertEquals(120, Utils.tempbitmap.getWidth());
        assertEquals(120, Utils.tempbitmap.getHeight());
    }

    /** From the launcher to the selection grid with one picked photo, then its edit button. */
    private ImageEditorActivity openEditor() {
        selection = Ui.selectionOfOnePhoto(Ui.startPage());
        GridView grid = selection.findViewById(R.id.dgvSelection);
        // The grid adapter's item prints as the photo's path.
        photo = new File(grid.getAdapter().getItem(0).toString());
        Ui.tap(grid.getChildAt(0).findViewById(R.id.btnEdit));
        ImageEditorActivity editor = Ui.next(selection);
        // The editor gets the photo path in the extra "mpath".
        assertEquals(photo.getPath(), editor.getIntent().getStringExtra("mpath"));
        return editor;
    }

    /** Taps the editor's done or close and hands its result to the selection grid; returns the result code. */
    private int done(ImageEditorActivity editor, int button) {
        Ui.tap(editor, button);
        // The editor's result must reach the selection screen before the file or the result code
        // is checked.
        Ui.handBack(selection, editor);
        return shadowOf(editor).getResultCode();
    }

    /** A finger down at the first point, moving in small steps through the others, and up at the last. */
    private static void trace(View v, int... xy) {
        // Every event shares the down time, and each move is 16 ms later than the one before.
        long down = SystemClock.uptimeMillis();
        long t = down;
        v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            // Each segment is split so that no step covers more than about 10 px on its longer
            // axis. For 60..300, that is 240 / 10 = 24 moves. A segment shorter than 10 px gets no
            // moves, and xy must hold x, y pairs.
            int steps = Math.max(Math.abs(xy[i] - xy[i - 2]), Math.abs(xy[i + 1] - xy[i - 1])) / 10;
            for (int s = 1; s <= steps; s++) {
                // Float division keeps the points on the straight line instead of rounding each
                // step.
                float x = xy[i - 2] + (xy[i] - xy[i - 2]) * s / (float) steps;
                float y = xy[i - 1] + (xy[i + 1] - xy[i - 1]) * s / (float) steps;
                v.dispatchTouchEvent(MotionEvent.obtain(down, t += 16, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        int n = xy.length;
        // The up event is at the last point, one step after the last move.
        v.dispatchTouchEvent(MotionEvent.obtain(down, t + 16, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
        // Lets the work that the touches posted run before the caller checks anything.
        Ui.idle();
    }

    /** What a view shows now. */
    private static Bitmap shot(View v) {
        // Draws the view as it is now into a new ARGB bitmap of its size, so the view must already
        // be laid out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }
}
