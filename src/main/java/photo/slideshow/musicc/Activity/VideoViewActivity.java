/*
 * Plays one video file whose path arrives in the "videourl" extra, with play/pause, a seek bar,
 * elapsed and total time labels, share and delete actions, and a banner ad. initVideoView wires
 * the player callbacks: prepare sets the seek range and total time, completion rewinds, and an
 * error shows a toast and stops progress updates. While playing, seekrunnable re-posts itself on
 * the shared handler every 100 ms to move the seek bar and elapsed label, and each pause,
 * completion or error removes it. When opened with "fromList", the app's external files folder is
 * also cleared in the background.
 */
package photo.slideshow.musicc.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import photo.slideshow.musicc.Utilitys.MyUtils;

public class VideoViewActivity extends AppCompatActivity implements
        SeekBar.OnSeekBarChangeListener {

    AdView adView;
    ImageView btnDeleteVideo;
    Button btnPlayVideo;
    ImageView ShareVideo;
    /**
     * Total length in ms, taken from the player once prepared; it is also the seek bar's max.
     */
    int duration = 0;
    RelativeLayout flVideoView;
    private FrameLayout adContainerView;
    /**
     * A single handler carries both seekrunnable and the delete runnable; removeCallbacks for one
     * does not cancel the other.
     */
    Handler handler = new Handler();
    /**
     * Set from the "fromList" extra; it decides whether the temp folder is cleared and whether
     * onBackPressed sets a result code.
     */
    boolean isFromlist = false;
    /**
     * Only ever assigned false in this class, so onStopTrackingTouch always takes its paused
     * branch.
     */
    boolean isPlay = false;
    boolean isVgood = true;
    SeekBar seekVideo;
    Runnable seekrunnable = new Runnable() {
        // The update loop stops by not re-posting once the view is gone or paused, so a later play
        // must post it again.
        public void run() {
            if ((VideoViewActivity.this.videoview == null)
                    || (!VideoViewActivity.this.videoview.isPlaying()))
                return;
            // Position in ms, the same unit as the seek bar max set from duration, so it serves
            // directly as progress.
            int i = VideoViewActivity.this.videoview.getCurrentPosition();
            VideoViewActivity.this.seekVideo.setProgress(i);
            try {
                VideoViewActivity.this.tvStartVideo
                        .setText(
                                ""
                                        + VideoViewActivity
                                        .formatTimeUnit(i));
            } catch (ParseException localParseException) {
                localParseException.printStackTrace();
            }
            VideoViewActivity.this.handler.postDelayed(
                    VideoViewActivity.this.seekrunnable, 100L);
        }
    };
    TextView tvEndVideo;
    TextView tvStartVideo;
    TextView tvVideoName;
    TextView txt_path;
    VideoView videoview;
    String videoPath = "";
    /**
     * Shared by the play button and a tap anywhere on the video frame. It toggles on the player's
     * own isPlaying state, not a field, and starts or stops the 100 ms update loop to match.
     */
    View.OnClickListener onclickplayvideo = new View.OnClickListener() {
        public void onClick(View arg0) {
            if (VideoViewActivity.this.videoview == null)
                return;
            if (VideoViewActivity.this.videoview.isPlaying()) {
                VideoViewActivity.this.videoview.pause();
                VideoViewActivity.this.btnPlayVideo
                        .setBackgroundResource(R.drawable.play_unpresed);
                VideoViewActivity.this.handler
                        .removeCallbacks(VideoViewActivity.this.seekrunnable);
            } else {
                VideoViewActivity.this.videoview.start();
                VideoViewActivity.this.btnPlayVideo
                        .setBackgroundResource(R.drawable.pause_btn);
                VideoViewActivity.this.handler
                        .postDelayed(VideoViewActivity.this.seekrunnable, 100L);
            }
        }
    };
    View.OnClickListener onclicksharevideo = new View.OnClickListener() {
        public void onClick(View arg0) {
            new MyUtils(VideoViewActivity.this);
            // Pausing first keeps playback and the seek bar still while the user is away choosing
            // a share target.
            if ((VideoViewActivity.this.videoview != null)
                    && (VideoViewActivity.this.videoview.isPlaying())) {
                VideoViewActivity.this.videoview.pause();
                VideoViewActivity.this.btnPlayVideo.setVisibility(View.VISIBLE);
                VideoViewActivity.this.btnPlayVideo
                        .setBackgroundResource(R.drawable.play_unpresed);
                VideoViewActivity.this.isPlay = false;
                VideoViewActivity.this.handler
                        .removeCallbacks(VideoViewActivity.this.seekrunnable);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Video Maker");
            intent.setType("video/*");
            // The attachment is a file: URI built straight from videoPath.
            intent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(new File(VideoViewActivity.this.videoPath)));
            intent.putExtra(Intent.EXTRA_TEXT, "video");
            VideoViewActivity.this.startActivity(Intent.createChooser(intent,
                    "Where to Share?"));
        }
    };
    ProgressDialog pd = null;
    View.OnClickListener onclickdeletevideo = new View.OnClickListener() {
        public void onClick(View arg0) {
            // Pauses before asking; the icon is set to play even if the player was already paused.
            if (VideoViewActivity.this.videoview != null)
                VideoViewActivity.this.videoview.pause();
            VideoViewActivity.this.btnPlayVideo
                    .setBackgroundResource(R.drawable.play_unpresed);
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    VideoViewActivity.this);
            builder.setMessage("Delete this Video?");
            builder.setPositiveButton("yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            File localFile = new File(
                                    VideoViewActivity.this.videoPath);
                            // The file is deleted first, then any media store row whose _data
                            // column equals the same path, so the video also drops out of media
                            // queries.
                            if (localFile.exists())
                                localFile.delete();
                            Uri localUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            VideoViewActivity.this.getContentResolver()
                                    .delete(
                                            localUri,
                                            "_data=?",
                                            new String[] { VideoViewActivity.this.videoPath });
                            // The progress dialog appears only after deletion has already run;
                            // runnable dismisses it 2000 ms later and leaves the screen.
                            VideoViewActivity.this.pd = new ProgressDialog(
                                    VideoViewActivity.this);
                            VideoViewActivity.this.pd
                                    .setMessage("Deleting Video...");
                            VideoViewActivity.this.pd.show();
                            VideoViewActivity.this.handler.postDelayed(
                                    VideoViewActivity.this.runnable, 2000L);
                        }
                    });
            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.create().show();
        }
    };
    /**
     * Runs once after a delete. It opens StartPage with two intent flags set and finishes this
     * activity, so the deleted video's screen is not returned to.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            VideoViewActivity.this.pd.dismiss();
            VideoViewActivity.this.handler
                    .removeCallbacks(VideoViewActivity.this.runnable);
            Intent localIntent = new Intent(VideoViewActivity.this,
                    StartPage.class);
            localIntent.addFlags(67108864);
            localIntent.addFlags(268435456);
            VideoViewActivity.this.startActivity(localIntent);
            VideoViewActivity.this.finish();
        }
    };

    /**
     * Time of the last accepted back-button tap, from elapsedRealtime, used by the 2000 ms guard.
     */
    private long mLastClickTime = 0;

    /**
     * Splits milliseconds into whole minutes and leftover seconds, each padded to two digits. For
     * example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". Minutes are not
     * wrapped into hours, so 90 minutes gives "90:00". ParseException is declared, but nothing
     * here throws it.
     */
    public static String formatTimeUnit(long mlisconde) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(mlisconde),
                TimeUnit.MILLISECONDS.toSeconds(mlisconde)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                        .toMinutes(mlisconde)));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(1024);
        setContentView(R.layout.activity_video_view);
        loadBanner();
        Intent intent = getIntent();
        this.videoPath = intent.getStringExtra("videourl");
        this.isFromlist = intent.getBooleanExtra("fromList", false);
        if (this.isFromlist) {
            // Clear the temporary files left in the app's external files folder
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Targets the app's files folder under external storage. Off the main thread,
                    // each entry has its direct children deleted and is then deleted itself, going
                    // one level deep.
                    File tmpPath = new File(Environment
                            .getExternalStorageDirectory()
                            + "/Android/data/"
                            + VideoViewActivity.this.getPackageName()
                            + "/files");
                    if (tmpPath.exists()) {
                        for (File file : tmpPath.listFiles()) {
                            File[] children = file.listFiles();
                            if (children != null) {
                                for (File file1 : children) {
                                    file1.delete();
                                }
                            }
                            file.delete();
                        }
                    }
                    return null;
                }
            }.execute();
        }
        // finbyId must run before initVideoView and resize, which use the views it assigns.
        finbyId();
        initVideoView();
        resize();
    }

    private void resize() {
        SlideUtil.setsize(this, this.btnPlayVideo, 96, true);
        SlideUtil.setsize(this, this.ShareVideo, 196, 138);
        SlideUtil.setsize(this, this.btnDeleteVideo, 196, 138);
    }

    private void finbyId() {
        this.videoview = ((VideoView) findViewById(R.id.vvScreen));
        this.seekVideo = ((SeekBar) findViewById(R.id.sbVideo));
        this.seekVideo.setOnSeekBarChangeListener(this);
        this.tvStartVideo = ((TextView) findViewById(R.id.tvStartVideo));
        this.tvEndVideo = ((TextView) findViewById(R.id.tvEndVideo));
        this.btnPlayVideo = ((Button) findViewById(R.id.btnPlayVideo));
        this.btnDeleteVideo = ((ImageView) findViewById(R.id.btnDeleteVideo));
        this.ShareVideo = ((ImageView) findViewById(R.id.btnShareVideo));
        this.flVideoView = ((RelativeLayout) findViewById(R.id.flVideoView));
        this.tvVideoName = ((TextView) findViewById(R.id.tvVideoName));
        this.btnPlayVideo.setOnClickListener(this.onclickplayvideo);
        this.flVideoView.setOnClickListener(this.onclickplayvideo);
        this.btnDeleteVideo.setOnClickListener(this.onclickdeletevideo);
        this.txt_path = ((TextView) findViewById(R.id.txt_path));
        this.ShareVideo.setOnClickListener(this.onclicksharevideo);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Taps within 2000 ms of the last accepted one are ignored; taps at 10,000 and
                // 11,500 ms elapsed run only the first.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                onBackPressed();
            }
        });
    }

    private void initVideoView() {
        this.txt_path.setText(this.videoPath);
        this.videoview.setVideoPath(this.videoPath);
        // Prepare resets to the start in a paused state: position, progress and elapsed label go
        // to zero, and the seek max becomes the duration, so progress is in milliseconds. A
        // failure to format the total time is swallowed, leaving the end label unchanged.
        this.videoview
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        VideoViewActivity.this.videoview.seekTo(0);
                        VideoViewActivity.this.btnPlayVideo
                                .setBackgroundResource(R.drawable.play_unpresed);
                        VideoViewActivity.this.seekVideo.setProgress(0);
                        VideoViewActivity.this.tvStartVideo.setText("00:00");
                        VideoViewActivity.this.duration = mp.getDuration();
                        VideoViewActivity.this.seekVideo
                                .setMax(VideoViewActivity.this.duration);
                        try {
                            TextView localTextView = VideoViewActivity.this.tvEndVideo;
                            String str = VideoViewActivity.formatTimeUnit(VideoViewActivity.this.duration)
                                    + "";
                            localTextView.setText(str);
                        } catch (Exception localException) {

                        }
                        VideoViewActivity.this.isVgood = true;
                    }
                });
        this.videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            public boolean onError(MediaPlayer mp, int what, int extra) {
                VideoViewActivity.this.isVgood = false;
                Toast.makeText(VideoViewActivity.this.getApplicationContext(),
                        "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                try {
                    VideoViewActivity.this.handler
                            .removeCallbacks(VideoViewActivity.this.seekrunnable);
                } catch (Exception localException) {
                }
                return true;
            }
        });
        this.videoview
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    // Rewinds to 0, shows the play state and stops the update loop.
                    public void onCompletion(MediaPlayer mp) {
                        VideoViewActivity.this.videoview.seekTo(0);
                        VideoViewActivity.this.btnPlayVideo
                                .setBackgroundResource(R.drawable.play_unpresed);
                        VideoViewActivity.this.seekVideo.setProgress(0);
                        VideoViewActivity.this.tvStartVideo.setText("00:00");
                        VideoViewActivity.this.handler
                                .removeCallbacks(VideoViewActivity.this.seekrunnable);
                    }
                });
    }

    /**
     * Pauses the player and finishes without calling super; setResult(0) is sent only when not
     * opened from the list.
     */
    public void onBackPressed() {
        getWindow().clearFlags(128);
        MyUtils.isFromScreen = 0;
        if ((this.videoview != null) && (this.videoview.isPlaying()))
            this.videoview.pause();
        if (!this.isFromlist) {
            setResult(0);
            finish();
        } else {
            finish();
        }
    }

    protected void onDestroy() {
        getWindow().clearFlags(128);
        super.onDestroy();
    }

    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks only when the drag ends, since onProgressChanged is empty. The player is started and
     * then, because isPlay is false, paused again, so the video rests at the new position paused,
     * with the play icon shown.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        this.videoview.seekTo(progress);
        try {
            TextView localTextView = this.tvStartVideo;
            String str = formatTimeUnit(progress) + "";
            localTextView.setText(str);
        } catch (ParseException localParseException) {
            localParseException.printStackTrace();
        }
        this.videoview.start();
        if (!this.isPlay) {
            this.videoview.pause();
            this.btnPlayVideo.setVisibility(View.VISIBLE);
            this.btnPlayVideo.setBackgroundResource(R.drawable.play_unpresed);
            this.isPlay = false;
        }
    }
    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(PhotoSlideSplashActivity.banner_videoview);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    /**
     * Same sizing as the settings screen: pixel width over density, truncated to whole dp; 720 px
     * at density 2.0 gives 360 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
