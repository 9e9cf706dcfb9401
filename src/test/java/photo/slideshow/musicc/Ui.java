package photo.slideshow.musicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import photo.slideshow.musicc.Activity.AlbumListActivity;
import photo.slideshow.musicc.Activity.SelectionListActivity;
import photo.slideshow.musicc.Activity.StartPage;
import photo.slideshow.musicc.Activity.VideoMakerMain;
import photo.slideshow.musicc.Activity.editorsActivity.SavedVideosActivity;
import photo.slideshow.musicc.Activity.editorsActivity.VideoListActivity;

/** Drives the app's screens as a user does: from the launcher, by taps, following the activities they start. */
public final class Ui {

    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Ui() {
    }

    /** The device: storage permissions granted (as a user would), the media store stand-in, OpenGL ES 2.0 offered. */
    public static void setUpDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MediaStoreStandIn.install();
        // A device states the OpenGL ES version it offers; GPUImage (built by VideoMakerMain) asks for 2.0.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
    }

    /** Starts the activity that the manifest names for MAIN/LAUNCHER, as Android's launcher does. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
        return start(main);
    }

    /** From the launcher past the splash to the main menu. */
    public static StartPage startPage() {
        Activity splash = launch();
        waitUntil("the splash to move on", 20000, splash::isFinishing);
        return next(splash);
    }

    /** Creates, starts and resumes the activity an intent names; its controller pauses and resumes it later. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates, starts and resumes the activity an intent names. */
    public static <T extends Activity> T start(Intent intent) {
        return Ui.<T>controller(intent).get();
    }

    /** The controller of the next activity that {@code from} started, now running; fails when it started none. */
    public static <T extends Activity> ActivityController<T> nextController(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return controller(i);
    }

    /** The next activity that {@code from} started, now running; fails when it started none. */
    public static <T extends Activity> T next(Activity from) {
        return Ui.<T>nextController(from).get();
    }

    /** Hands the result of a finished screen to the screen that started it for a result, as Android does. */
    public static void handBack(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " finishing", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Taps the view with the given id, a few seconds after whatever came before (the screens ignore double taps). */
    public static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
        }
        tap(v);
    }

    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        v.performClick();
        idle();
    }

    /** Taps an item of the popup menu that is showing. */
    public static void choosePopupItem(int item) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
    }

    /** Runs what is due on the main thread, including delayed posts up to a second ahead. */
    public static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        looper.idleFor(Duration.ofSeconds(1));
    }

    /** Lets background work (ffmpeg, queries) run and the main thread take its results, until the condition holds. */
    public static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether the audio player dialog's once-a-second loop (it logs "handler: ") still runs, a few seconds on. */
    public static boolean playerLoopRuns() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("handler: "));
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the text view with the given id shows. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What the text view with the given id within a view shows. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The shown row of a list that holds a text view reading {@code text}, or null. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the view is, or holds, a text view reading {@code text}. */
    public static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row of a list that shows the given adapter position (scrolled into view before). */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    // ---- paths through the program that several tests take ----

    /** StartPage's frame button: the album list, once it lists the given number of albums. */
    public static AlbumListActivity albums(Activity start, int count) {
        tap(start, R.id.btnframe);
        AlbumListActivity albums = next(start);
        RecyclerView list = albums.findViewById(R.id.recycler_view);
        waitUntil("the albums", 10000, () -> list.getChildCount() == count);
        return albums;
    }

    /** Opens the album at the given place in the list, picks its first photos, and goes back with Next. */
    public static void pickPhotos(AlbumListActivity albums, int album, int photos) {
        tap(((RecyclerView) albums.findViewById(R.id.recycler_view)).getChildAt(album));
        Activity one = next(albums);
        RecyclerView grid = one.findViewById(R.id.recycler_view);
        for (int i = 0; i < photos; i++) {
            tap(grid.getChildAt(i).findViewById(R.id.ivThumbImg));
        }
        tap(one, R.id.btnAlbumNext);
        handBack(albums, one);
    }

    /** The album list's Next: the picked photos are saved and the selection grid opens. */
    public static SelectionListActivity selection(AlbumListActivity albums) {
        tap(albums, R.id.btnNext);
        waitUntil("the photos to be saved", 20000, albums::isFinishing);
        return next(albums);
    }

    /** From StartPage to the selection grid with the first photo of the only album. */
    public static SelectionListActivity selectionOfOnePhoto(Activity start) {
        AlbumListActivity albums = albums(start, 1);
        pickPhotos(albums, 0, 1);
        return selection(albums);
    }

    /** The selection grid's Next: the video maker. */
    public static VideoMakerMain videoMaker(SelectionListActivity selection) {
        tap(selection, R.id.btnnext);
        return next(selection);
    }

    /** The video maker's Create: waits for the video and returns it. */
    public static File createVideo(VideoMakerMain maker) {
        tap(maker, R.id.RecordButton);
        waitUntil("the video", 60000, maker::isFinishing);
        return new File(shadowOf(maker).peekNextStartedActivity().getStringExtra("videourl"));
    }

    /** StartPage's video editor button: the tiles of the video tools. */
    public static Activity videoEditor(Activity start) {
        tap(start, R.id.btnvideoEditor);
        return next(start);
    }

    /** In the video gallery: the video's folder, then the video in its list; returns the list. */
    public static VideoListActivity pickVideo(Activity gallery, File video) {
        RecyclerView folders = gallery.findViewById(R.id.folder_recyclerView);
        String folder = video.getParentFile().getName();
        waitUntil("the video folders", 20000, () -> row(folders, folder) != null);
        tap(row(folders, folder));
        VideoListActivity list = next(gallery);
        tap(row((RecyclerView) list.findViewById(R.id.video_list_recyclerView), video.getName()));
        return list;
    }

    /** From StartPage: video editor, the tool's tile, the video's folder and the video; the tool's screen. */
    public static <T extends Activity> T videoTool(Activity start, int tile, File video) {
        Activity editor = videoEditor(start);
        tap(editor, tile);
        return next(pickVideo(next(editor), video));
    }

    /** The page of a tab of the saved videos screen, which must be the tab it shows. */
    public static View savedTab(SavedVideosActivity saved, int tab) {
        ViewPager pager = saved.findViewById(R.id.savedViewpager);
        assertEquals(tab, pager.getCurrentItem());
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }
}
