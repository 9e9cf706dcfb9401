/*
 * Shows an exit screen that plays a rating animation once, then offers a five-star rating row with
 * buttons to rate, leave or go back. onCreate sizes the views, loads the GIF and wires every click
 * handler. The star handlers write starValue, which the rate button reads later to choose between
 * asking for a star and opening this app's store listing. isOnline gates that store launch, and
 * disableAllStars clears the row before each star handler refills it. Leaving either closes the
 * task's activities or, on back, returns to StartPage.
 */
package photo.slideshow.musicc.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.R;

public class ExitPage extends Activity {

    ImageView star1, star2, star3, star4, star5;
    ImageView yes;
    /**
     * Selected rating: 0 until a star is tapped, then 1 to 5; the rate button treats 0 as no
     * selection.
     */
    int starValue = 0;
    private long mLastClickTime = 0;
    LinearLayout lay;
    String mailId = "contact@mail.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(1024);
        setContentView(R.layout.exit_page);
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);

        // Sizing runs only after the star fields are looked up, because resizeData passes star1 to
        // star5 directly to HelperResizer; calling it earlier would hand it null fields.
        resizeData();
        // skipMemoryCache keeps the decoded GIF out of Glide's memory cache, so the animation is
        // decoded again each time this screen is created.
        Glide.with(this).asGif().load(R.drawable.rating_gif).skipMemoryCache(true).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {

                // Returning false lets Glide carry on with its default failure handling for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // Playing exactly once is what lets the end callback below fire, since a looping
                // animation would not reach its end.
                resource.setLoopCount(1);
                // Once the GIF has played a single time, swap it for the star rating layout
                resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        findViewById(R.id.gifLayout).setVisibility(View.GONE);
                        findViewById(R.id.starLayout).setVisibility(View.VISIBLE);
                    }
                });
                // Returning false leaves Glide to put the drawable into the ImageView itself,
                // which also starts it playing.
                return false;
            }
        }).into((ImageView) findViewById(R.id.imageGif));


        // Tapping the animation skips straight to the star layout with the same swap the end
        // callback performs; if the animation ends later, that callback just sets the same
        // visibilities again.
        findViewById(R.id.imageGif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.gifLayout).setVisibility(View.GONE);
                findViewById(R.id.starLayout).setVisibility(View.VISIBLE);

            }
        });

        findViewById(R.id.exitImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity, so the app leaves instead of returning to an earlier screen.
                finishAffinity();
            }
        });

        // Each star handler clears the row, then fills stars 1 to n, so the row always shows a
        // filled run from the left. For example, tapping star 3 after star 5 empties all five,
        // refills 1 to 3 and sets starValue to 3; without the reset, stars 4 and 5 would stay
        // filled.
        findViewById(R.id.star1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableAllStars();
                star1.setImageResource(R.drawable.star_pressed);
                starValue = 1;
            }
        });
        findViewById(R.id.star2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableAllStars();
                star1.setImageResource(R.drawable.star_pressed);
                star2.setImageResource(R.drawable.star_pressed);
                starValue = 2;
            }
        });
        findViewById(R.id.star3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableAllStars();
                star1.setImageResource(R.drawable.star_pressed);
                star2.setImageResource(R.drawable.star_pressed);
                star3.setImageResource(R.drawable.star_pressed);
                starValue = 3;
            }
        });
        findViewById(R.id.star4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableAllStars();
                star1.setImageResource(R.drawable.star_pressed);
                star2.setImageResource(R.drawable.star_pressed);
                star3.setImageResource(R.drawable.star_pressed);
                star4.setImageResource(R.drawable.star_pressed);
                starValue = 4;
            }
        });
        findViewById(R.id.star5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableAllStars();
                star1.setImageResource(R.drawable.star_pressed);
                star2.setImageResource(R.drawable.star_pressed);
                star3.setImageResource(R.drawable.star_pressed);
                star4.setImageResource(R.drawable.star_pressed);
                star5.setImageResource(R.drawable.star_pressed);
                starValue = 5;
            }
        });

        findViewById(R.id.rateNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a network, any rating from 1 to 5 opens the store listing for this app's
                // own package, and 0 falls through to the prompt. For example, starValue 4 takes
                // this branch and 2 takes the next one, and both open the same page.
                if (starValue > 3) {
                    if (isOnline()) {
                        final String appPackageName = getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                        startActivity(intent);
                    } else {
                        // When offline, a centered toast replaces the launch and starValue is
                        // kept, so the user can tap again once connected.
                        Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else if (starValue >= 1 && starValue <= 3) {
                    if (isOnline()) {
                        final String appPackageName = getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                        startActivity(intent);
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    // Reached only while starValue is still 0, before any star has been tapped.
                    Toast.makeText(ExitPage.this, "Please select the star", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.notNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the task's activities the same way the exit image does.
                finishAffinity();

            }
        });

    }

    /**
     * Returns true only when there is an active network and it is connected; getActiveNetworkInfo
     * returns null when no network is active, and that yields false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;

        }
        return false;

    }

    /**
     * Resets every star to the empty image without touching starValue; each star handler sets it
     * right after calling this.
     */
    private void disableAllStars() {
        star1.setImageResource(R.drawable.star_unpressed);
        star2.setImageResource(R.drawable.star_unpressed);
        star3.setImageResource(R.drawable.star_unpressed);
        star4.setImageResource(R.drawable.star_unpressed);
        star5.setImageResource(R.drawable.star_unpressed);
    }

    @Override
    public void onBackPressed() {
        // Back does not leave the app. It opens StartPage and finishes this screen, so a later
        // back press from StartPage does not come back here.
        startActivity(new Intent(this, StartPage.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Gives each view a fixed width and height pair and fixed margins through HelperResizer;
     * getheightandwidth is called first, ahead of every size and margin call.
     */
    private void resizeData() {
        HelperResizer.getheightandwidth(this);
        HelperResizer.setSize(findViewById(R.id.mainLayout), 899, 832, true);
        HelperResizer.setSize(findViewById(R.id.logoImage), 475, 377, true);
        HelperResizer.setSize(findViewById(R.id.textImage), 711, 148, true);
        // All five stars get the same size, so the row stays even.
        HelperResizer.setSize(star1, 75, 71, true);
        HelperResizer.setSize(star2, 75, 71, true);
        HelperResizer.setSize(star3, 75, 71, true);
        HelperResizer.setSize(star4, 75, 71, true);
        HelperResizer.setSize(star5, 75, 71, true);

        HelperResizer.setSize(findViewById(R.id.notNow), 229, 95, true);
        HelperResizer.setSize(findViewById(R.id.rateNow), 229, 95, true);
        HelperResizer.setSize(findViewById(R.id.exitImage), 480, 104, true);
        HelperResizer.setSize(findViewById(R.id.logophoto), 695, 536, true);

        HelperResizer.setMargins(findViewById(R.id.logophoto), 0, 250, 0, 0);
        HelperResizer.setMargins(findViewById(R.id.logoImage), 0, 0, 0, 0);

        // notNow gets a left margin of 40 that rateNow does not, and both use the same bottom
        // value of 80.
        HelperResizer.setMargins(findViewById(R.id.notNow), 40, 0, 0, 80);
        HelperResizer.setMargins(findViewById(R.id.rateNow), 0, 0, 0, 80);
        HelperResizer.setMargins(findViewById(R.id.exitImage), 0, 100, 0, 100);

    }
}
