/*
 * Runs the crop and watermark tools end to end under Robolectric on a 2-second 160x120 clip with
 * audio. The tests move views with synthetic touch events and follow the tool to the saved-videos
 * screen. They find the saved file by the name that screen lists and compare its frames with the
 * source, region by region. The class-wide shadow makes a picked logo decode to its real pixels.
 * All frame geometry is worked out from the clip's fixed 160x120 size.
 */
package photo.slideshow.musicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import photo.slideshow.musicc.Activity.editorsActivity.SavedVideosActivity;
import photo.slideshow.musicc.Activity.editorsActivity.VideoCropActivity;
import photo.slideshow.musicc.Activity.editorsActivity.VideoWatermarkActivity;
import photo.slideshow.musicc.classes.Helper;
import top.defaults.colorpicker.ColorPickerView;

/** Crop and watermark: from the launcher through the video editor to the saved tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CropWatermarkTest.DecodingImageMedia.class)
public class CropWatermarkTest {

    /** The host's MediaStore.Images.Media.getBitmap gives a blank bitmap: decode the picked file, as a device does. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingImageMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            // Try-with-resources closes the stream even when decoding throws; undecodable data
            // gives null from decodeStream.
            try (InputStream in = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private File input;

    @Before
    public void setUp() {
        Ui.setUpDevice();
        input = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "DCIM/Test/a.mp4"), 2, 160, 120, true);
    }

    @Test
    public void cropToDraggedRectangleGivesThatPartOfTheVideo() {
        VideoCropActivity crop = openTool(R.id.crop);
        CropImageView view = crop.findViewById(R.id.cropImageView);
        // A 160-wide crop rect means the full frame is loaded and the default crop covers all of
        // it.
        Ui.waitUntil("the frame in the crop view", 20000, () -> view.getCropRect().width() == 160);
        // The user drags the top-left corner to (40,20) and the bottom-right one to (120,84), in frame pixels.
        drag(view, onFrame(view, 0, 0), onFrame(view, 40, 20));
        // Each corner is dragged from the frame's own corner, (0,0) or (160,120), with onFrame
        // turning frame pixels into view points.
        drag(view, onFrame(view, 160, 120), onFrame(view, 120, 84));
        assertEquals(new Rect(40, 20, 120, 84), view.getCropRect());
        Ui.tap(crop, R.id.btnnext);

        File out = saved(crop, 16);
        assertEquals(new File(Helper.cropDir(crop)), out.getParentFile());
        TestMedia.Info info = TestMedia.probe(out);
        assertEquals(80, info.width);
        // 120 - 40 = 80 wide and 84 - 20 = 64 high.
        assertEquals(64, info.height);
        assertTrue(info.audio);
        // The picture is the chosen part of the frame, not another part of the same size.
        Bitmap before = TestMedia.frame(input, 1), after = TestMedia.frame(out, 1);
        // The output's top-left 80x64 block is compared with the source block starting at (40,20).
        assertTrue(TestMedia.meanDiff(after, 0, 0, before, 40, 20, 80, 64) < 4);
    }

    @Test
    public void textAndLogoWatermarksAppearWhereTheUserPutThem() {
        VideoWatermarkActivity wm = openTool(R.id.watermark);
        ImageView preview = wm.findViewById(R.id.preview_image);
        Ui.waitUntil("the first frame", 20000, () -> preview.getDrawable() instanceof BitmapDrawable);
        FrameLayout frame = wm.findViewById(R.id.main_frame);
        Ui.idle();
        assertEquals(160, frame.getWidth());
        // The frame is laid out at the clip's own size, so the touch points below are video
        // pixels.
        assertEquals(120, frame.getHeight());

        // A green text, dragged to the left part of the frame.
        Ui.tap(wm, R.id.AddText);
        ((EditText) wm.findViewById(R.id.add_edittext)).setText("Hi");
        ((Spinner) wm.findViewById(R.id.spinner)).setSelection(3);
        Ui.tap(wm, R.id.choose_clr_card);
        Dialog colors = ShadowDialog.getLatestDialog();
        ColorPickerView picker = colors.findViewById(R.id.colorPickerView);
        // A point a third of the way across and halfway down the picker; the later green count
        // depends on the colour found there.
        float[] third = {picker.getWidth() / 3f, picker.getHeight() / 2f};
        drag(picker, third, third);
        Ui.tap(colors.findViewById(R.id.ok_color));
        Ui.tap(wm, R.id.confirm_image);
        assertEquals(1, frame.getChildCount());
        // The new text sits at the frame centre (80,60) and is dragged left to (35,60).
        drag(frame, new float[]{80, 60}, new float[]{35, 60});

        // A blue logo from the image chooser, dragged to the right part.
        Ui.tap(wm, R.id.AddLogo);
        Intent chooser = shadowOf(wm).getNextStartedActivity();
        // The chooser wraps the real request in EXTRA_INTENT.
        Intent asked = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
        File logo = TestMedia.photo(new File(Environment.getExternalStorageDirectory(), "Pictures/logo.png"), 30, 30, "blue");
        // Hands the picked file back as if the chooser had returned it.
        shadowOf(wm).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        Ui.idle();
        assertEquals(2, frame.getChildCount());
        // After this drag the 30x30 logo is centred at (125,60), so it covers 110..140 by 45..75.
        drag(frame, new float[]{80, 60}, new float[]{125, 60});
        Ui.tap(wm, R.id.btnnext);

        File out = saved(wm, 18);
        assertEquals(new File(Helper.watermarkDir(wm)), out.getParentFile());
        TestMedia.Info info = TestMedia.probe(out);
        assertEquals(160, info.width);
        assertEquals(120, info.height);
        Bitmap before = TestMedia.frame(input, 1), after = TestMedia.frame(out, 1);
        // The logo covers 110..140 x 45..75; the text lies within 0..75; the rest is the video as it was.
        assertTrue(TestMedia.meanDiff(after, 115, 50, solid(20, 20, Color.BLUE), 0, 0, 20, 20) < 20);
        int green = 0;
        for (int x = 0; x < 75; x++) {
            for (int y = 0; y < 120; y++) {
                // Counts pixels that are green in the output but not in the source, so green
                // already in the test pattern does not count.
                green += isGreen(after.getPixel(x, y)) && !isGreen(before.getPixel(x, y)) ? 1 : 0;
            }
        }
        assertTrue("green text pixels: " + green, green > 100);
        // Untouched strips: 78..108 between text and logo, 145..160 right of the logo, and
        // 110..140 above it down to y 40.
        assertTrue(TestMedia.meanDiff(after, 78, 0, before, 78, 0, 30, 120) < 6);
        assertTrue(TestMedia.meanDiff(after, 145, 0, before, 145, 0, 15, 120) < 6);
        assertTrue(TestMedia.meanDiff(after, 110, 0, before, 110, 0, 30, 40) < 6);
    }

    @Test
    public void emptyTextIsRefused() {
        VideoWatermarkActivity wm = openTool(R.id.watermark);
        Ui.tap(wm, R.id.AddText);
        // The text panel opens, and confirming with no text must add nothing.
        assertEquals(View.VISIBLE, wm.findViewById(R.id.bottom_relative).getVisibility());
        Ui.tap(wm, R.id.confirm_image);
        assertEquals("Please add text", Ui.lastToast());
        assertEquals(0, ((FrameLayout) wm.findViewById(R.id.main_frame)).getChildCount());
    }

    // ---- helpers ----

    /** From the launcher to the main menu, then video editor, the tool's tile, the Test folder and its video. */
    private <T extends Activity> T openTool(int tile) {
        // Opens a fresh start page on every call.
        return Ui.videoTool(Ui.startPage(), tile, input);
    }

    /** Waits for the tool to open the saved videos on the given tab, and returns the newest file that tab lists. */
    private static File saved(Activity tool, int tab) {
        Ui.waitUntil("the saved videos", 60000, () -> shadowOf(tool).peekNextStartedActivity() != null);
        SavedVideosActivity saved = Ui.next(tool);
        RecyclerView list = Ui.savedTab(saved, tab).findViewById(R.id.saveVid_recyclerView);
        // The list fills after the screen opens, so the first row is waited for.
        Ui.waitUntil("the saved video row", 20000, () -> list.getChildCount() > 0);
        String name = Ui.text(list.getChildAt(0), R.id.video_name);
        File file = null;
        // Looks one folder level below Movies for the listed name; if it is found twice, the last
        // match wins.
        for (File f : new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES).listFiles()) {
            for (File g : f.isDirectory() ? f.listFiles() : new File[0]) {
                if (new File(g, name).exists()) {
                    file = new File(g, name);
                }
            }
        }
        assertTrue("no file " + name, file != null);
        return file;
    }

    /** Where a point of the frame shown in the crop view (fitted and centred) lies on the screen. */
    private static float[] onFrame(View v, float x, float y) {
        float scale = Math.min(v.getWidth() / 160f, v.getHeight() / 120f);
        // Fits 160x120 into the view, then centres it. For example, a 320x480 view gives scale 2
        // and a 320x240 image with its top at 120, so point (40,20) lands at (80,160).
        return new float[]{(v.getWidth() - 160 * scale) / 2 + x * scale, (v.getHeight() - 120 * scale) / 2 + y * scale};
    }

    /** A finger put down at one point, moved to another and lifted. */
    private static void drag(View v, float[] from, float[] to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // A midpoint move is sent between down and up, 50 ms apart each, so the view sees motion
        // and not a jump.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from[0] + to[0]) / 2, (from[1] + to[1]) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to[0], to[1], 0));
        Ui.idle();
    }

    private static boolean isGreen(int p) {
        // Loose thresholds let colours shifted by video compression still count.
        return Color.green(p) > 200 && Color.red(p) < 60 && Color.blue(p) < 60;
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }
}
