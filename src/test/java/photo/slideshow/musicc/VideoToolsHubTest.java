/*
 * Drives the video editor through Robolectric, from the start page into the tool hub and on to its
 * screens, and checks what each screen produces. One test cuts a real clip with the cut tool, then
 * finds the result in the saved screen's cut page, where it plays, shares and deletes it. Another
 * taps every hub tile, with ads off and with an ad unit set, and checks which screen starts and
 * which static boolean of VideoEditFragment is raised, read back by reflection. The last gives the
 * trimmer a video with no path and a file that is not a video, and expects a toast, a failure
 * dialog and no cut written. Static state such as Constant's picked-video list and the fragment's
 * flags can outlive a test, so setUp resets Constant and each tile is followed by a resume that
 * must lower the flags again.
 */
package photo.slideshow.musicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.Activity.StartPage;
import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.Activity.editorsActivity.MainActivity_ev;
import photo.slideshow.musicc.Activity.editorsActivity.ReplaceAudioActivity;
import photo.slideshow.musicc.Activity.editorsActivity.SavedVideosActivity;
import photo.slideshow.musicc.Activity.editorsActivity.Saved_VideoPreviewActivity;
import photo.slideshow.musicc.Activity.editorsActivity.SelectCollageActivity;
import photo.slideshow.musicc.Activity.editorsActivity.VideoJoinerActivity;
import photo.slideshow.musicc.Activity.editorsActivity.VideoListActivity;
import photo.slideshow.musicc.Activity.editorsActivity.VideoTrimmerActivity;
import photo.slideshow.musicc.Fragment.VideoEditFragment;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.classes.VideoItem;
import photo.slideshow.musicc.interfaces.AXVideoTimelineView;
import photo.slideshow.musicc.utils.Constant;

/** The tools hub and video picker, cut, and the saved outputs: StartPage → video editor → a tool → gallery → list → tool → saved. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsHubTest {

    /**
     * Robolectric's application for this test; used to grant or deny permissions, build intents
     * and locate the cut and cache folders.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Ui.setUpDevice();
        // Picked videos stay in Constant's static list between tests; without this reset a trimmer
        // here could read a video added by an earlier test.
        Constant.clearList();
        Constant.setAllFalse();
    }

    @Test
    public void cutsTheChosenRangeAndTheCutTabListsPlaysSharesAndDeletesIt() throws Exception {
        // The input clip sits under DCIM/Test on the emulated external storage, where the gallery
        // is expected to find it.
        File input = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "DCIM/Test/clip.mp4"), 3, 160, 120, true);
        MainActivity_ev hub = openHub().get();
        Ui.tap(hub, R.id.cut);
        GalleryVideosActivity gallery = Ui.next(hub);
        VideoListActivity list = Ui.pickVideo(gallery, input);
        // A hidden no-data view means the gallery did find the clip.
        assertEquals(View.GONE, gallery.findViewById(R.id.nodata).getVisibility());
        VideoTrimmerActivity trimmer = Ui.next(list);
        assertTrue(gallery.isFinishing() && list.isFinishing());

        TestMedia.prepared(trimmer.findViewById(R.id.videoView), input);
        AXVideoTimelineView timeline = trimmer.findViewById(R.id.timeLineView);
        // The end handle starts at the right end of the track, so dragging from 1 to 0.7 pulls it
        // left to 70% of the clip; the start handle is untouched, hence 00:00:00, and the end
        // lands on 00:00:02, which the roughly 2000 ms cut below confirms.
        drag(timeline, 1f, 0.7f);
        assertEquals("00:00:00", Ui.text(trimmer, R.id.startTime2));
        assertEquals("00:00:02", Ui.text(trimmer, R.id.endTime2));
        Ui.tap(trimmer, R.id.btnnext);
        // A successful cut finishes the trimmer and opens the saved screen, which the next line
        // takes.
        Ui.waitUntil("the cut to finish", 30000, trimmer::isFinishing);
        SavedVideosActivity saved = Ui.next(trimmer);

        // listFiles gives null if the cut folder was never made, which fails here with a
        // NullPointerException rather than a clean assertion.
        File[] cuts = new File(Helper.cutDir(app)).listFiles();
        assertEquals(1, cuts.length);
        File cut = cuts[0];
        TestMedia.Info info = TestMedia.probe(cut);
        assertEquals(2000, info.durationMs, 250); // stream copy keeps whole frames and packets
        assertTrue(info.video && info.audio);

        // Page 3 of the saved screen holds the cut list, which must now show just the new file.
        RecyclerView rows = Ui.savedTab(saved, 3).findViewById(R.id.saveVid_recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = Ui.row(rows, cut.getName());
        assertNotNull(row);

        TestMedia.announce(cut);
        Ui.tap(row);
        Saved_VideoPreviewActivity preview = Ui.next(saved);
        VideoView player = preview.findViewById(R.id.S_videoView);
        // The preview receives the cut by its absolute path, as recorded by Robolectric's
        // VideoView shadow.
        assertEquals(cut.getAbsolutePath(), shadowOf(player).getVideoPath());
        // Robolectric decodes no media, so whether the player counts as playing depends on the
        // prepared step done here.
        TestMedia.prepared(player, cut);
        assertTrue(player.isPlaying());
        // The preview's end label is mm:ss, unlike the trimmer's hh:mm:ss, so the roughly
        // two-second cut shows as 00:02.
        assertEquals("00:02", Ui.text(preview, R.id.tvEndVideo));
        // The same button toggles, so tapping while playing pauses.
        Ui.tap(preview, R.id.play_btn2);
        assertFalse(player.isPlaying());

        // The row's remove_video button opens a popup menu rather than deleting; share and delete
        // are items in it.
        Ui.tap(row.findViewById(R.id.remove_video));
        Ui.choosePopupItem(R.id.shareFile);
        // The share goes through a chooser, so the started intent carries the ACTION_SEND intent
        // in EXTRA_INTENT.
        Intent share = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        Ui.tap(row.findViewById(R.id.remove_video));
        Ui.choosePopupItem(R.id.deleteFile);
        // No confirmation is tapped, so the delete item alone must remove both the file and its
        // row.
        assertFalse(cut.exists());
        assertEquals(0, rows.getAdapter().getItemCount());

        RecyclerView tabs = saved.findViewById(R.id.saveTabRecViewLayout);
        // The tab strip has 19 entries; tapping the one at index 2 must move the pager to page 2,
        // so tab and page indexes have to stay aligned.
        assertEquals(19, tabs.getAdapter().getItemCount());
        Ui.tap(Ui.row(tabs, 2));
        assertEquals(2, ((ViewPager) saved.findViewById(R.id.savedViewpager)).getCurrentItem());
    }

    @Test
    public void eachTileRaisesOnlyItsFlagAndOpensItsScreenWithOrWithoutAnAdUnit() {
        ActivityController<MainActivity_ev> hub = openHub();
        // Storage is denied first so that the cut tile must take its permission path.
        shadowOf(app).denyPermissions(Ui.STORAGE);
        Ui.tap(hub.get(), R.id.cut);
        // only the permission request opens, not the gallery
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(hub.get()).getNextStartedActivity().getAction());
        // getNextStartedActivity removed the permission request from the queue above, so null here
        // means the gallery was never started.
        assertNull(shadowOf(hub.get()).getNextStartedActivity());
        assertEquals(1819, shadowOf(hub.get()).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Ui.STORAGE);
        // A pause and resume after the grant puts the hub in the state it has on returning from
        // another screen, before the tile loop starts.
        hub.pause().resume();

        // Each row holds a tile id, the screen it must start and the mark it leaves: a name
        // starting with "is" is a VideoEditFragment flag, any other string is the fromWhich extra
        // of ReplaceAudioActivity, and null means neither. For example, mixer must start
        // ReplaceAudioActivity with fromWhich "mixer" and raise no flag.
        Object[][] tiles = {
                {R.id.join, VideoJoinerActivity.class, null}, {R.id.cut, GalleryVideosActivity.class, "isDoVideoCut"},
                {R.id.convert, GalleryVideosActivity.class, "isConverter"}, {R.id.reverse, GalleryVideosActivity.class, "isReverse"},
                {R.id.replaceAudio, ReplaceAudioActivity.class, "replace_audio"}, {R.id.mixer, ReplaceAudioActivity.class, "mixer"},
                {R.id.extractAudio, GalleryVideosActivity.class, "isExtractAudio"}, {R.id.speed, GalleryVideosActivity.class, "isSpeedChange"},
                {R.id.mirror, GalleryVideosActivity.class, "isMirror"}, {R.id.mute, GalleryVideosActivity.class, "isMute"},
                {R.id.gif, GalleryVideosActivity.class, "isGif"}, {R.id.collage, SelectCollageActivity.class, null},
                {R.id.resize, GalleryVideosActivity.class, "isResize"}, {R.id.rotate, GalleryVideosActivity.class, "isRotate"},
                {R.id.blackWhite, GalleryVideosActivity.class, "isBW"}, {R.id.crop, GalleryVideosActivity.class, "isCrop"},
                {R.id.watermark, GalleryVideosActivity.class, "isWatermark"}};
        // Both fields are static, so they are saved here and restored in the finally block;
        // otherwise the values set in the loop would leak into later tests.
        String unit = PhotoSlideSplashActivity.fullscreen_videoEdit;
        String loading = PhotoSlideSplashActivity.ads_loading_flg;
        try {
            // ads off ("11"), then an ad unit that the ad stand-in fails to load
            for (String adUnit : new String[]{"11", "test-unit"}) {
                PhotoSlideSplashActivity.fullscreen_videoEdit = adUnit;
                PhotoSlideSplashActivity.ads_loading_flg = "1";
                for (Object[] tile : tiles) {
                    Ui.tap(hub.get(), (Integer) tile[0]);
                    // Each call removes the intent it returns, so every tile is checked only
                    // against the start it caused.
                    Intent opened = shadowOf(hub.get()).getNextStartedActivity();
                    // Prefix for failure messages, made of ad unit and tile name, such as "11 cut"
                    // or "test-unit mirror", so a failing case can be told apart.
                    String what = adUnit + " " + app.getResources().getResourceEntryName((Integer) tile[0]);
                    assertNotNull(what, opened);
                    assertEquals(what, ((Class<?>) tile[1]).getName(), opened.getComponent().getClassName());
                    String mark = (String) tile[2];
                    // Only marks starting with "is" are flags; "replace_audio" and "mixer" expect
                    // no flag raised.
                    boolean flag = mark != null && mark.startsWith("is");
                    // Exact list equality: a second raised flag, or a flag left over from the
                    // previous tile, fails the check.
                    assertEquals(what, flag ? Collections.singletonList(mark) : Collections.emptyList(), raisedFlags());
                    if (tile[1] == ReplaceAudioActivity.class) {
                        assertEquals(what, mark, opened.getStringExtra("fromWhich"));
                    }
                    // back from the tool: the hub resumes and lowers every flag
                    hub.pause().resume();
                    assertEquals(what, Collections.emptyList(), raisedFlags());
                }
            }
        } finally {
            PhotoSlideSplashActivity.fullscreen_videoEdit = unit;
            PhotoSlideSplashActivity.ads_loading_flg = loading;
        }
    }

    @Test
    public void trimmerRefusesAVideoWithNoPathWaitsForThePlayerAndReportsAFailedCut() throws Exception {
        // the state VideoListActivity leaves when the picked item has no path
        Constant.selectedVideos.add(new VideoItem("lost.mp4", null, "3000", "1000", 0, "160x120", "video/mp4"));
        VideoTrimmerActivity noPath = Ui.start(new Intent(app, VideoTrimmerActivity.class));
        assertEquals("Something went wrong please try again", Ui.lastToast());
        assertTrue(noPath.isFinishing());

        // Four bytes with an .mp4 name: the file exists but is not a video, so the player never
        // prepares and the cut must fail.
        File broken = new File(app.getCacheDir(), "broken.mp4");
        Files.write(broken.toPath(), new byte[]{1, 2, 3, 4});
        // Cleared again so the path-less item added above is not still in the list the trimmer
        // reads.
        Constant.clearList();
        Constant.selectedVideos.add(new VideoItem("broken.mp4", broken.getPath(), "3000", "4", 0, "160x120", "video/mp4"));
        VideoTrimmerActivity trimmer = Ui.start(new Intent(app, VideoTrimmerActivity.class));
        // Play before the player is prepared only shows a toast.
        Ui.tap(trimmer, R.id.playPause);
        assertEquals("Preparing video please wait", Ui.lastToast());
        Ui.tap(trimmer, R.id.btnnext);
        // The failure comes later, off this call, and until then getLatestDialog can be null or an
        // earlier dialog, so the test waits for an AlertDialog that is showing.
        Ui.waitUntil("the failure dialog", 30000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog wrong = ShadowDialog.getLatestDialog();
        assertEquals("Something went wrong please try again", ((TextView) wrong.findViewById(android.R.id.message)).getText().toString());
        File[] cuts = new File(Helper.cutDir(app)).listFiles();
        // A missing cut folder gives null from listFiles, which counts as no cut as well.
        assertTrue(cuts == null || cuts.length == 0);
        // Pressing the positive button closes the failed trimmer.
        Ui.tap(((AlertDialog) wrong).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(trimmer.isFinishing());
    }

    /** Launcher → StartPage → video editor: the hub with its tiles. */
    private ActivityController<MainActivity_ev> openHub() {
        StartPage start = Ui.startPage();
        Ui.tap(start, R.id.btnvideoEditor);
        // The controller is returned, not only the activity, so the tile test can pause and resume
        // the hub through it.
        ActivityController<MainActivity_ev> hub = Ui.nextController(start);
        assertEquals(MainActivity_ev.class, hub.get().getClass());
        return hub;
    }

    /**
     * Collects the names of VideoEditFragment's public static boolean fields that are true, by
     * reflection, so every flag is covered without naming each. getFields sees only public fields,
     * including inherited ones; a private flag or one of type Boolean is never listed.
     */
    private static List<String> raisedFlags() {
        List<String> raised = new ArrayList<>();
        try {
            for (Field f : VideoEditFragment.class.getFields()) {
                // getBoolean(null) is valid only because the field is static; the isStatic check
                // keeps instance fields out.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == boolean.class && f.getBoolean(null)) {
                    raised.add(f.getName());
                }
            }
        } catch (IllegalAccessException e) {
            // An access failure becomes a test failure, so callers need no checked exception.
            throw new AssertionError(e);
        }
        return raised;
    }

    /** Drags the timeline from one point (0..1 of its track) to another, as a finger does. */
    private static void drag(AXVideoTimelineView view, float from, float to) {
        // Each end of the view is taken as a 14 dp handle and the track is the width between them;
        // at density 2 and a width of 400 px the handle is 28, the track 344, and a drag from 1 to
        // 0.7 runs x from 372 to 268.8. If the view's real handle width differs, the touches land
        // off target.
        float handle = 14 * view.getResources().getDisplayMetrics().density;
        float track = view.getWidth() - 2 * handle;
        // A width of zero or less means the view was never laid out, and every touch would land at
        // the wrong place.
        assertTrue("timeline not laid out", track > 0);
        float y = view.getHeight() / 2f;
        // All three events share one down time, as a single gesture must; the move and up follow
        // 50 and 100 ms later.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, handle + from * track, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, handle + to * track, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, handle + to * track, y, 0));
        Ui.idle();
    }
}
