/*
 * Checks screens reached from the start page. In settings, a swatch and then a custom colour set
 * the preview background that VideoMakerMain later shows; the share, rate and follow intents are
 * checked too. The exit page's star rating flow is run with and without a network, the privacy
 * page's WebView is checked, and CreationPage is opened directly by an Intent and then recreated.
 * Plain buttons go through Ui.tap, but the colour pickers need down and up touch events at chosen
 * points, which touch sends. Started activities are read from Robolectric's queue instead of being
 * run.
 */
package photo.slideshow.musicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import photo.slideshow.musicc.Activity.CreationPage;
import photo.slideshow.musicc.Activity.ExitPage;
import photo.slideshow.musicc.Activity.PrivacyPolicy;
import photo.slideshow.musicc.Activity.SettingsActivity;
import photo.slideshow.musicc.Activity.StartPage;
import photo.slideshow.musicc.Activity.VideoMakerMain;
import photo.slideshow.musicc.Activity.VideoViewActivity;

/** The exit page, settings (background colour, share, rate, follow), the privacy policy and the old creations screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsExitCreationTest {

    @Before
    public void setUp() {
        Ui.setUpDevice();
    }

    @Test
    public void swatchThenCustomColourBecomesThePreviewBackground() {
        // A photo so that the maker can be opened later with one selection.
        TestMedia.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Alpha/a1.jpg"), 160, 120, "red");

        StartPage start = Ui.startPage();
        Ui.tap(start, R.id.btnsetting);
        SettingsActivity settings = Ui.next(start);

        View picker = settings.findViewById(R.id.picker1);
        // The point 3.5/11 across the strip is the centre of its fourth eleventh, and the colour
        // stored for that tap is read back through MyApplication.
        touch(picker, picker.getWidth() * 3.5f / 11, picker.getHeight() / 2f);
        assertEquals(0xff67bb43, MyApplication.getBackColor());

        Ui.tap(settings, R.id.btnAddCustomColor);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        View satVal = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // A third of the way down the hue bar, then the top-right corner of the saturation and
        // brightness square. The check below expects near-pure blue, allowing up to 7 off in the
        // red and green channels and up to 7 below 255 in blue.
        touch(hue, hue.getWidth() / 2f, hue.getMeasuredHeight() / 3f);
        touch(satVal, satVal.getMeasuredWidth(), 0);
        int custom = ((ColorDrawable) dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_newColor).getBackground()).getColor();
        assertTrue(Integer.toHexString(custom), Color.red(custom) < 8 && Color.green(custom) < 8 && Color.blue(custom) > 247);
        // OK takes the custom colour in place of the swatch chosen before.
        Ui.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        Ui.tap(settings, R.id.llTellasFriend);
        // Share goes through a chooser, so the send intent is the EXTRA_INTENT carried inside the
        // started one.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=photo.slideshow.musicc"));
        Ui.tap(settings, R.id.llRateUs);
        // Rate opens a market: URI for the app's package.
        assertEquals("market://details?id=photo.slideshow.musicc", shadowOf(settings).getNextStartedActivity().getDataString());
        Ui.tap(settings, R.id.llFollow);
        // Follow opens an https web link.
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().startsWith("https://www.facebook.com/"));
        Ui.tap(settings, R.id.btnBack);
        assertTrue(settings.isFinishing());

        VideoMakerMain maker = Ui.videoMaker(Ui.selectionOfOnePhoto(start));
        View preview = maker.findViewById(R.id.flPreview);
        // The preview's background is the custom colour, which replaced the swatch chosen first.
        assertEquals(custom, ((ColorDrawable) preview.getBackground()).getColor());
    }

    @Test
    public void exitPageAsksForAStarBeforeRating() {
        StartPage start = Ui.startPage();
        // Back on the start page opens the exit page instead of closing the app.
        start.onBackPressed();
        ExitPage exit = Ui.next(start);
        assertEquals(View.GONE, exit.findViewById(R.id.starLayout).getVisibility());
        // The stars stay hidden until the rating GIF has played, then replace it.
        Ui.waitUntil("the rating GIF to play once and give way to the stars", 10000,
                () -> exit.findViewById(R.id.starLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, exit.findViewById(R.id.gifLayout).getVisibility());

        Ui.tap(exit, R.id.rateNow);
        // Rating without a star shows a toast and starts nothing.
        assertEquals("Please select the star", Ui.lastToast());
        assertNull(shadowOf(exit).getNextStartedActivity());

        Ui.tap(exit, R.id.star2);
        ConnectivityManager cm = (ConnectivityManager) exit.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the screen reports no connection; the original network info is
        // kept so it can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        Ui.tap(exit, R.id.rateNow);
        assertEquals("No Internet Connection..", Ui.lastToast());
        assertNull(shadowOf(exit).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        Ui.tap(exit, R.id.star5);
        Ui.tap(exit, R.id.rateNow);
        // Five stars with a network open the app's store page over http.
        assertEquals("http://play.google.com/store/apps/details?id=photo.slideshow.musicc",
                shadowOf(exit).getNextStartedActivity().getDataString());

        // Not now finishes the exit page.
        Ui.tap(exit, R.id.notNow);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void privacyPolicyShowsThePrivacyPage() {
        StartPage start = Ui.startPage();
        Ui.tap(start, R.id.btnmenu);
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu is a dialog, and its privacy button starts the PrivacyPolicy activity.
        Ui.tap(menu.findViewById(R.id.btnpp));
        PrivacyPolicy privacy = Ui.next(start);
        WebView web = privacy.findViewById(R.id.privacyWebView);
        // The WebView loads the URL held in the privacy_link string.
        assertEquals(privacy.getString(R.string.privacy_link), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void creationPageOpenedByIntentListsTheSlideshowsAndPlaysOne() {
        // Videos go under Movies/<app_folder_name>/SlideShow, named with the app's folder string.
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies/"
                + RuntimeEnvironment.getApplication().getString(R.string.app_folder_name) + "/SlideShow");
        File older = TestMedia.video(new File(dir, "older.mp4"), 2, 160, 120, false);
        File newer = TestMedia.video(new File(dir, "newer.mp4"), 2, 160, 120, false);
        // The older file is dated a minute back, so the newer one must come first in the list.
        older.setLastModified(System.currentTimeMillis() - 60000);

        // No screen opens it: an Intent names it, as `am start -n` or another app would.
        Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), CreationPage.class.getName());
        // The manifest declares CreationPage for this explicit Intent, so the Intent resolves to
        // it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0));
        ActivityController<CreationPage> controller = Ui.controller(open);
        RecyclerView first = controller.get().findViewById(R.id.viewPager).findViewById(R.id.recyclerView);
        Ui.waitUntil("the videos", 10000, () -> first.getChildCount() == 2);
        // Recreated, as after a rotation, the page lists the same folder again.
        CreationPage page = controller.recreate().get();
        Ui.idle();
        RecyclerView list = page.findViewById(R.id.viewPager).findViewById(R.id.recyclerView);
        Ui.waitUntil("the videos again", 10000, () -> list.getChildCount() == 2);
        Ui.tap(list.getChildAt(0));
        VideoViewActivity viewer = Ui.next(page);
        // The viewer gets the newer video's path under videourl and fromList set false; the
        // default passed here is true, so a missing extra fails.
        assertEquals(newer.getAbsolutePath(), viewer.getIntent().getStringExtra("videourl"));
        assertFalse(viewer.getIntent().getBooleanExtra("fromList", true));
    }

    /** A finger put down and lifted at one point of the view. */
    private static void touch(View v, float x, float y) {
        // Down and up share one time and point, making a tap with no movement; idling then runs
        // whatever the handlers posted.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        Ui.idle();
    }
}
