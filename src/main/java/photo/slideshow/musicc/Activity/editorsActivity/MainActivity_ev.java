/*
 * Inflates the home layout and adds VideoEditFragment to its container, but only on first
 * creation.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import photo.slideshow.musicc.Fragment.VideoEditFragment;
import photo.slideshow.musicc.R;

/**
 * Video editor home: hosts VideoEditFragment, whose tiles open the video tools.
 */
public class MainActivity_ev extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ev);
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // Adding again after recreation would stack a second fragment over the restored one.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.videoEditContainer, VideoEditFragment.newInstance("", ""))
                    .commit();
        }
    }
}
