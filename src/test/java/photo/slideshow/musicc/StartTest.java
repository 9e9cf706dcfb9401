/*
 * Walks from the launcher past the splash to StartPage and checks that its six buttons are
 * visible. It then taps each button in turn and checks the class of the screen it starts; the
 * menu's dialog leads to the privacy policy, and Back leads to the exit page. Every check takes
 * StartPage's next started activity, so each tap must be followed by its own check.
 */
package photo.slideshow.musicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import photo.slideshow.musicc.Activity.ExitPage;
import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.Activity.PrivacyPolicy;
import photo.slideshow.musicc.Activity.SettingsActivity;
import photo.slideshow.musicc.Activity.StartPage;
import photo.slideshow.musicc.Activity.AlbumListActivity;
import photo.slideshow.musicc.Activity.editorsActivity.MainActivity_ev;
import photo.slideshow.musicc.Activity.editorsActivity.SavedVideosActivity;
import photo.slideshow.musicc.SlideShowMaker.Activity.ImageSelect;

/** The launcher opens the main menu, and each of its buttons opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Ui.setUpDevice();
    }

    @Test
    public void launcherReachesStartPageWhoseButtonsOpenTheirScreens() {
        Activity splash = Ui.launch();
        assertTrue(splash instanceof PhotoSlideSplashActivity);
        // The splash moves on by itself; its finishing, within 20 s of real time, is the signal.
        Ui.waitUntil("the splash to move on", 20000, splash::isFinishing);
        StartPage start = Ui.next(splash);
        for (int id : new int[]{R.id.btnslideshow, R.id.btnframe, R.id.btnmycreation, R.id.btnvideoEditor,
                R.id.btnsetting, R.id.btnmenu}) {
            assertEquals(View.VISIBLE, start.findViewById(id).getVisibility());
        }
        assertOpens(start, R.id.btnslideshow, ImageSelect.class);
        assertOpens(start, R.id.btnframe, AlbumListActivity.class);
        assertOpens(start, R.id.btnmycreation, SavedVideosActivity.class);
        assertOpens(start, R.id.btnvideoEditor, MainActivity_ev.class);
        assertOpens(start, R.id.btnsetting, SettingsActivity.class);

        // The menu opens a dialog rather than a screen; the dialog's privacy button starts
        // PrivacyPolicy from StartPage.
        Ui.tap(start, R.id.btnmenu);
        Dialog menu = ShadowDialog.getLatestDialog();
        Ui.tap(menu.findViewById(R.id.btnpp));
        assertEquals(PrivacyPolicy.class, Ui.next(start).getClass());

        // Back on the main menu starts ExitPage.
        start.onBackPressed();
        assertEquals(ExitPage.class, Ui.next(start).getClass());
    }

    private static void assertOpens(StartPage start, int button, Class<?> screen) {
        // Ui.tap lets 3 s of looper time pass before each click, so the screens' double-tap guard
        // does not swallow a tap that follows the previous one.
        Ui.tap(start, button);
        // next takes the intent that this tap sent and starts that screen by itself, so the
        // following button is tapped on the same StartPage.
        Activity opened = Ui.next(start);
        assertEquals(screen, opened.getClass());
    }
}
