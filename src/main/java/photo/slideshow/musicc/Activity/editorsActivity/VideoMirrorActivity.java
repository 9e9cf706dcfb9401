/*
 * Lets the user pick one of seven mirror layouts for the first selected video, preview it on a
 * still frame, and render it into a new video with FFmpeg. onCreate extracts the video's first
 * frame into the mirror temp folder, and GenerateBitmap decodes it and re-saves it as the preview
 * source. Each tap in the horizontal list stores the chosen position and, for layouts 1 to 6, runs
 * that layout's filter graph on the saved frame to refresh the preview. The done button runs the
 * same filter graph on the full video, has the result media-scanned, then may show an interstitial
 * before opening SavedVideosActivity. Previews of layouts 1 to 6 work only after the frame
 * extraction has finished and set lastBitmapFile.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.Adapter.MirrorItemAdapter;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.utils.Constant;

/**
 * Receives layout taps from MirrorItemAdapter through onMirrorClickListener and keeps the chosen
 * layout in selectedTypePosition until done is pressed.
 */
public class VideoMirrorActivity extends AppCompatActivity implements MirrorItemAdapter.OnMirrorItemClick {

    ImageView vidJoiner_Header_back, done, mirrorImageOfVideo;
    TextView actName;
    AdView adView;
    private FrameLayout adContainerView;
    ProgressDialog progressDialog;
    Context context;
    /**
     * bitmap and zeroBitmap both hold the decoded first frame, and zeroBitmap is shown again when
     * layout 0 is chosen; bitmap2 holds the most recent layout preview.
     */
    public Bitmap bitmap, bitmap2, zeroBitmap;
    GenerateBitmap generateBitmap;
    /**
     * lastBitmapFile stays null until getBitmap has written the frame copy, and it is set back to
     * null if that write throws; while it is null, layout taps change the stored position but not
     * the preview.
     */
    public File lastBitmapFile, fileTempMirrorDir;
    MirrorItemAdapter mirrorItemAdapter;
    LinearLayout mirrorList_layout;
    /**
     * The two arrays run in parallel: index i is the normal and pressed icon of layout i, and i is
     * the same position value that mirroring and onMirrorClickListener switch on (0 to 6).
     */
    private final Integer[] imageId = {R.drawable.ic_mirror_frame_default, R.drawable.ic_mirror_frame_1, R.drawable.ic_mirror_frame_2, R.drawable.ic_mirror_frame_3, R.drawable.ic_mirror_frame_4, R.drawable.ic_mirror_frame_5, R.drawable.ic_mirror_frame_6};
    private final Integer[] imageIdPress = {R.drawable.ic_mirror_frame_default_press, R.drawable.ic_mirror_frame_1_press, R.drawable.ic_mirror_frame_2_press, R.drawable.ic_mirror_frame_3_press, R.drawable.ic_mirror_frame_4_press, R.drawable.ic_mirror_frame_5_press, R.drawable.ic_mirror_frame_6_press};
    /**
     * Time of the last accepted tap on done, in SystemClock.elapsedRealtime milliseconds; 0 means
     * no tap has been accepted yet.
     */
    private long mLastClickTime = 0;
    /**
     * fileOut is the absolute path of the extracted frame, inside fileTempMirrorDir.
     */
    String videoPath, fileOut;
    public StringBuilder tempFileName;
    /**
     * 0 is the unmirrored default, which is also what mirroring renders for any value outside 1 to
     * 6.
     */
    int selectedTypePosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_mirror);
        // Full-screen and keep-screen-on flags; the screen stays on while FFmpeg renders.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The banner is only requested while a network is connected, so offline the ad container
        // stays empty.
        if (isNetworkAvailable()) {
            loadBanner();
        }

        context = VideoMirrorActivity.this;
        actName  = findViewById(R.id.settitle);
        actName.setText(context.getResources().getString(R.string.videoMirror));
        done = findViewById(R.id.btnnext);
        vidJoiner_Header_back = findViewById(R.id.btnback);
        vidJoiner_Header_back.setOnClickListener(view -> onBackPressed());
        mirrorImageOfVideo = findViewById(R.id.mirrorImageOfVideo);
        // Requires Constant.selectedVideos to hold at least one entry; only the first selected
        // video is used, and an empty list makes get(0) throw.
        videoPath = Constant.selectedVideos.get(0).path;

        mirrorList_layout = findViewById(R.id.mirrorList_layout);
        // The list strip's height comes from Helper.setHeight(227), not from the layout file.
        mirrorList_layout.getLayoutParams().height = Helper.setHeight(227);

        RecyclerView mirrorList = findViewById(R.id.mirrorList);
        mirrorList.setLayoutManager(new LinearLayoutManager(VideoMirrorActivity.this, LinearLayoutManager.HORIZONTAL, false));
        mirrorItemAdapter = new MirrorItemAdapter(VideoMirrorActivity.this, imageId, imageIdPress, this);
        mirrorList.setAdapter(mirrorItemAdapter);

        // Glide puts a still from the video in the preview until getBitmap replaces it with the
        // extracted frame.
        Glide.with(VideoMirrorActivity.this)
                .load(videoPath).into(mirrorImageOfVideo);

        done.setOnClickListener(view -> {

            // Taps within 2000 ms of the last accepted tap are dropped, so one render cannot be
            // started twice; for example, a tap at 10000 ms followed by one at 11500 ms gives 1500
            // < 2000 and the second returns.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            mirroring();
        });

        // This dialog is shared with mirroring, which shows it before the render and dismisses it
        // in every branch of the FFmpeg callback.
        progressDialog = new ProgressDialog(VideoMirrorActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        // The temp folder must exist before FFmpeg writes the frame into it; mkdirs also creates
        // missing parent folders.
        fileTempMirrorDir = new File(Helper.mirrorTempDir(context));
        if (!fileTempMirrorDir.exists()) {
            fileTempMirrorDir.mkdirs();
        }

        // The returned builder is kept in tempFileName and handed to GenerateBitmap as well as
        // used to build fileOut.
        tempFileName = Helper.createTempFileName("mirror_preview", ".jpg");
        File fileOut1 = new File(fileTempMirrorDir, tempFileName.toString());
        fileOut = fileOut1.getAbsolutePath();

        // Extract the first frame of the video as the preview image
        String[] complexCommand = {"-y", "-i", videoPath, "-ss", "00:00:00", "-vframes", "1", "-preset", "ultrafast", fileOut};

        // GenerateBitmap is created before executeAsync starts, so the completion callback can use
        // it as soon as the frame is written.
        generateBitmap = new GenerateBitmap(fileTempMirrorDir, tempFileName);

        // -ss 00:00:00 with -vframes 1 writes a single JPEG of the opening frame, and -y
        // overwrites a file left at that path.
        FFmpeg.executeAsync(complexCommand, (executionId, rc) -> {
            // Only success goes on to decode the frame; cancel and every other return code show
            // the same error dialog, and no preview source is set.
            if (rc == RETURN_CODE_SUCCESS) {

                generateBitmap.getBitmap(fileOut);

            } else if (rc == RETURN_CODE_CANCEL) {
                Helper.showWrongDialog(context, VideoMirrorActivity.this);
            } else {
                Helper.showWrongDialog(context, VideoMirrorActivity.this);
            }
        });
    }

    public class GenerateBitmap {
        public final File folderPath;
        public final StringBuilder sb_fileName;

        public GenerateBitmap(File folder, StringBuilder s) {
            folderPath = folder;
            sb_fileName = s;
        }

        /**
         * Decodes the extracted frame into bitmap and zeroBitmap and shows it, then re-encodes it
         * as JPEG at quality 90 under the fixed name mirror_preview.jpg, which becomes
         * lastBitmapFile. BitmapFactory.decodeFile returns null for a file it cannot decode;
         * compress then throws, the catch sets outPath to null, and layout previews stay off.
         */
        public void getBitmap(String inputPath) {

            File imgFile = new File(inputPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            zeroBitmap = bitmap;
            mirrorImageOfVideo.setImageBitmap(bitmap);

            // The folder is checked again here, in case it was removed after onCreate created it.
            File fileTemp1 = new File(Helper.mirrorTempDir(context));
            if (!fileTemp1.exists()) {
                fileTemp1.mkdirs();
            }
            // The old copy is deleted first, so the file holds only this frame's bytes.
            File outPath = new File(fileTemp1, "mirror_preview.jpg");
            if (outPath.exists()) {
                outPath.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(outPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                outPath = null;
            }
            lastBitmapFile = outPath;
        }

        /**
         * Shows a rendered layout preview and saves it again as applied_mirror_effect.jpg. When
         * called from onMirrorClickListener, inputPath is that same file, but it has already been
         * decoded into bitmap2, so deleting and rewriting it loses nothing. If the write fails,
         * the exception is only printed, and the image on screen stays.
         */
        public void getBitmap4Other(String inputPath) {

            File imgFile = new File(inputPath.toString());
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap2 = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

            mirrorImageOfVideo.setImageBitmap(bitmap2);

            File fileTemp1 = new File(Helper.mirrorTempDir(context));
            if (!fileTemp1.exists()) {
                fileTemp1.mkdirs();
            }
            File outPath = new File(fileTemp1, "applied_mirror_effect.jpg");
            if (outPath.exists()) {
                outPath.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(outPath);
                bitmap2.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders the whole video in the layout stored in selectedTypePosition. Positions 1 to 6 feed
     * the same file to FFmpeg two or four times and combine the copies in one filter graph; any
     * other position re-encodes the video as it is. The output path is whatever
     * Helper.mirrorVideoDir returns, and the same path is then handed to the media scanner.
     */
    private void mirroring() {
        progressDialog.show();

        String[] complexCommandmirror;

        String outputPath = Helper.mirrorVideoDir(context);
        // Layouts 1 and 2 scale both copies to 540x360 and stack them vertically, which gives 540
        // wide by 720 high (360 + 360). Layout 1 puts the upside-down copy on top; layout 2 puts
        // it underneath.
        if (selectedTypePosition == 1) {
            complexCommandmirror = new String[]{"-i", videoPath, "-i", videoPath, "-filter_complex", "[0]scale=540:360[first];[1]scale=540:360,vflip[second];[second][first]vstack", "-preset", "ultrafast", outputPath, "-hide_banner"};
        } else if (selectedTypePosition == 2) {
            complexCommandmirror = new String[]{"-i", videoPath, "-i", videoPath, "-filter_complex", "[0]scale=540:360[first];[1]scale=540:360,vflip[second];[first][second]vstack", "-preset", "ultrafast", outputPath, "-hide_banner"};
        } else if (selectedTypePosition == 3) {
            // Layouts 3 and 4 scale both copies to 540x540 and place them side by side, which
            // gives 1080 by 540. Layout 3 puts the left-right flipped copy on the left; layout 4
            // puts it on the right.
            complexCommandmirror = new String[]{"-i", videoPath, "-i", videoPath, "-filter_complex", "[0]scale=540:540[first];[1]scale=540:540,hflip[second];[second][first]hstack", "-preset", "ultrafast", outputPath, "-hide_banner"};
        }  else if (selectedTypePosition == 4) {
            complexCommandmirror = new String[]{"-i", videoPath, "-i", videoPath, "-filter_complex", "[0]scale=540:540[first];[1]scale=540:540,hflip[second];[first][second]hstack", "-preset", "ultrafast", outputPath, "-hide_banner"};
        }  else if (selectedTypePosition == 5) {
            // Layout 5 is a 2x2 grid of 540x360 tiles, 1080 by 720 in all. The top row is the
            // upside-down copy and the copy flipped both ways; the bottom row is the original and
            // the left-right flipped copy.
            complexCommandmirror = new String[]{"-i", videoPath, "-i", videoPath, "-i", videoPath, "-i", videoPath, "-filter_complex", "[0]scale=540x360,vflip[first];[1]scale=540x360,vflip[secondtemp];[secondtemp]hflip[second];[2]scale=540x360[third];[3]scale=540x360,hflip[fourth];[first][second]hstack[upper];[third][fourth]hstack[lower];[upper][lower]vstack", "-preset", "ultrafast", outputPath, "-hide_banner"};
        }  else if (selectedTypePosition == 6) {
            // Layout 6 is the same 1080 by 720 grid in a different order. The top row is the
            // original and the left-right flip; the bottom row is the upside-down copy and the
            // copy flipped both ways.
            complexCommandmirror = new String[]{"-i", videoPath, "-i", videoPath, "-i", videoPath, "-i", videoPath, "-filter_complex", "[0]scale=540x360[first];[1]scale=540x360,hflip[second];[2]scale=540x360,vflip[third];[3]scale=540x360,hflip[forthtemp];[forthtemp]vflip[fourth];[first][second]hstack[upper];[third][fourth]hstack[lower];[upper][lower]vstack", "-preset", "ultrafast", outputPath, "-hide_banner"};
        } else {
            // The default tile: the video as previewed, unmirrored.
            complexCommandmirror = new String[]{"-i", videoPath, "-preset", "ultrafast", outputPath, "-hide_banner"};
        }

        try {
            // On success, the dialog is closed and the new file is media-scanned before anything
            // else happens. Cancel and failure also close the dialog, log the return code and show
            // the error dialog, and the user stays on this screen.
            FFmpeg.executeAsync(complexCommandmirror, (executionId, rc) -> {

                if (rc == RETURN_CODE_SUCCESS) {
                    Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
                    progressDialog.dismiss();
                    // The scan-completed callback is posted with runOnUiThread, so the ad calls,
                    // startActivity and finish all run on the main thread.
                    MediaScannerConnection.scanFile(context, new String[]{outputPath}, new String[]{"video/*"}, (path, uri) -> runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A preloaded shared interstitial is shown unless
                                // fullscreen_mirror equals "11" (case-insensitive). Both dismissal
                                // and failure to show reload an ad and open the saved-videos
                                // screen.
                                if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_mirror.equalsIgnoreCase("11")) {
                                    MyApplication.needToShow = true;
                                    HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;

                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            // The extra Constant.getFragmentPosition = 7 is passed
                                            // to SavedVideosActivity, and finish removes this
                                            // screen from the back stack.
                                            startActivity(new Intent(context, SavedVideosActivity.class).putExtra(Constant.getFragmentPosition, 7));
                                            finish();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            startActivity(new Intent(context, SavedVideosActivity.class).putExtra(Constant.getFragmentPosition, 7));
                                            finish();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // The shared reference is cleared once the ad is on
                                            // screen, so the null check above fails until
                                            // loadInterstitial provides a new ad.
                                            HelperResizer.interstitialAd = null;
                                        }
                                    });
                                    HelperResizer.interstitialAd.show(VideoMirrorActivity.this);
                                } else {

                                    // With no preloaded ad, one is loaded on the spot, but only if
                                    // ads_loading_flg_activity equals "1"; a non-cancelable dialog
                                    // blocks the screen until the load succeeds or fails.
                                    if (!PhotoSlideSplashActivity.fullscreen_mirror.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                                        ProgressDialog progressDialog1 = new ProgressDialog(VideoMirrorActivity.this);
                                        progressDialog1.setCancelable(false);
                                        progressDialog1.setMessage("Please Wait...");
                                        progressDialog1.show();

                                        AdRequest adRequest = ConsentSDK.getAdRequest(VideoMirrorActivity.this);
                                        // fullscreen_mirror is passed as the ad unit id, and the
                                        // consent-aware request comes from ConsentSDK.
                                        InterstitialAd.load(VideoMirrorActivity.this, PhotoSlideSplashActivity.fullscreen_mirror, adRequest, new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        MyApplication.needToShow = false;
                                                        HelperResizer.loadInterstitial(getApplicationContext());
                                                        startActivity(new Intent(context, SavedVideosActivity.class).putExtra(Constant.getFragmentPosition, 7));
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        MyApplication.needToShow = false;
                                                        HelperResizer.loadInterstitial(getApplicationContext());
                                                        startActivity(new Intent(context, SavedVideosActivity.class).putExtra(Constant.getFragmentPosition, 7));
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });
                                                // MyApplication.needToShow is set to true just
                                                // before show, and both exit callbacks set it back
                                                // to false.
                                                MyApplication.needToShow = true;
                                                interstitialAd.show(VideoMirrorActivity.this);
                                                if (progressDialog1.isShowing()) {
                                                    progressDialog1.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                if (progressDialog1.isShowing()) {
                                                    progressDialog1.dismiss();
                                                }
                                                // A failed load still ends on the saved-videos
                                                // screen, so the rendered video is always reached.
                                                HelperResizer.loadInterstitial(getApplicationContext());
                                                startActivity(new Intent(context, SavedVideosActivity.class).putExtra(Constant.getFragmentPosition, 7));
                                                finish();
                                            }
                                        });

                                    } else {
                                        // Neither ad path applies: a new ad is requested for next
                                        // time and the screen moves on at once.
                                        HelperResizer.loadInterstitial(getApplicationContext());
                                        startActivity(new Intent(context, SavedVideosActivity.class).putExtra(Constant.getFragmentPosition, 7));
                                        finish();
                                    }
                                }
                            } catch (Exception ignored) {
                                // Any exception in the ad handling falls back to the same
                                // navigation, so a finished render never leaves the user stuck
                                // here.
                                HelperResizer.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(context, SavedVideosActivity.class).putExtra(Constant.getFragmentPosition, 7));
                                finish();
                            }
                        }

                    }));
                } else if (rc == RETURN_CODE_CANCEL) {
                    progressDialog.dismiss();
                    Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
                    Helper.showWrongDialog(context, VideoMirrorActivity.this);
                } else {
                    progressDialog.dismiss();
                    Log.i("mobile-ffmpeg", String.format("Async command execution failed with returnCode=%d.", rc));
                    Helper.showWrongDialog(context, VideoMirrorActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMirrorClickListener(int position) {
        mirrorItemAdapter.updateSelection(position);
        selectedTypePosition = position;
        if (position == 0) {
            if (zeroBitmap != null) {
                mirrorImageOfVideo.setImageBitmap(zeroBitmap);
            }
        } else {
            // Before getBitmap has saved the frame, or after its save failed, the tap only records
            // the position.
            if (lastBitmapFile != null) {

                String inputPath = lastBitmapFile.getAbsolutePath();

                File fileTemp1 = new File(Helper.mirrorTempDir(context));
                if (!fileTemp1.exists()) {
                    fileTemp1.mkdirs();
                }

                // The output file has a fixed name and is deleted first, so each tap overwrites
                // the previous preview.
                File outPath = new File(fileTemp1, "applied_mirror_effect.jpg");
                if (outPath.exists()) {
                    outPath.delete();
                }
                String fileOut = outPath.getAbsolutePath();


                String[] complexCommandApply;
                if (position == 1) {
                    complexCommandApply = new String[]{"-i", inputPath, "-i", inputPath, "-filter_complex", "[0]scale=540:360[first];[1]scale=540:360,vflip[second];[second][first]vstack", "-preset", "ultrafast", fileOut, "-hide_banner"};
                } else if (position == 2) {
                    complexCommandApply = new String[]{"-i", inputPath, "-i", inputPath, "-filter_complex", "[0]scale=540:360[first];[1]scale=540:360,vflip[second];[first][second]vstack", "-preset", "ultrafast", fileOut, "-hide_banner"};
                } else if (position == 3) {
                    complexCommandApply = new String[]{"-i", inputPath, "-i", inputPath, "-filter_complex", "[0]scale=540:540[first];[1]scale=540:540,hflip[second];[second][first]hstack", "-preset", "ultrafast", fileOut, "-hide_banner"};
                }  else if (position == 4) {
                    complexCommandApply = new String[]{"-i", inputPath, "-i", inputPath, "-filter_complex", "[0]scale=540:540[first];[1]scale=540:540,hflip[second];[first][second]hstack", "-preset", "ultrafast", fileOut, "-hide_banner"};
                }  else if (position == 5) {
                    complexCommandApply = new String[]{"-i", inputPath, "-i", inputPath, "-i", inputPath, "-i", inputPath, "-filter_complex", "[0]scale=540x360,vflip[first];[1]scale=540x360,vflip[secondtemp];[secondtemp]hflip[second];[2]scale=540x360[third];[3]scale=540x360,hflip[fourth];[first][second]hstack[upper];[third][fourth]hstack[lower];[upper][lower]vstack", "-preset", "ultrafast", fileOut, "-hide_banner"};
                } else if (position == 6) {
                    complexCommandApply = new String[]{"-i", inputPath, "-i", inputPath, "-i", inputPath, "-i", inputPath, "-filter_complex", "[0]scale=540x360[first];[1]scale=540x360,hflip[second];[2]scale=540x360,vflip[third];[3]scale=540x360,hflip[forthtemp];[forthtemp]vflip[fourth];[first][second]hstack[upper];[third][fourth]hstack[lower];[upper][lower]vstack", "-preset", "ultrafast", fileOut, "-hide_banner"};
                } else {
                    complexCommandApply = null;
                }

                // The same output path is captured for the callback, which decodes the rendered
                // still from it.
                String fileOut2 = outPath.getAbsolutePath();

                FFmpeg.executeAsync(complexCommandApply, new ExecuteCallback() {

                    @Override
                    public void apply(long executionId, int returnCode) {

                        // Only a successful run updates the preview; a failed or cancelled run
                        // leaves the previous image on screen.
                        if (returnCode == RETURN_CODE_SUCCESS) {

                            generateBitmap.getBitmap4Other(fileOut2);

                        }

                    }
                });


            }
        }
    }

    @Override
    public void onBackPressed() {

        // An open error dialog is dismissed; otherwise the shared selection lists in Constant are
        // cleared. In both cases the ad sequence below still runs and the activity finishes.
        if (Helper.wrongDialog != null && Helper.wrongDialog.isShowing()) {
            Helper.wrongDialog.dismiss();
        } else {
            Constant.clearList();
        }
        try {
            if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_mirror.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The shared ad reference is cleared once shown, so it cannot be shown a
                        // second time before loadInterstitial replaces it.
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(VideoMirrorActivity.this);
            } else {
                // The load-on-demand path is used here under the same two flag checks as after a
                // render, again with a blocking dialog while the ad loads.
                if (!PhotoSlideSplashActivity.fullscreen_mirror.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                    ProgressDialog progressDialog1 = new ProgressDialog(VideoMirrorActivity.this);
                    progressDialog1.setCancelable(false);
                    progressDialog1.setMessage("Please Wait...");
                    progressDialog1.show();

                    AdRequest adRequest = ConsentSDK.getAdRequest(VideoMirrorActivity.this);
                    InterstitialAd.load(VideoMirrorActivity.this, PhotoSlideSplashActivity.fullscreen_mirror, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    MyApplication.needToShow = false;
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    finish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    MyApplication.needToShow = false;
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    finish();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                }
                            });
                            MyApplication.needToShow = true;
                            interstitialAd.show(VideoMirrorActivity.this);
                            if (progressDialog1.isShowing()) {
                                progressDialog1.dismiss();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            if (progressDialog1.isShowing()) {
                                progressDialog1.dismiss();
                            }
                            // If the ad fails to load, the dialog is closed, a new ad is requested
                            // and the screen closes anyway.
                            HelperResizer.loadInterstitial(getApplicationContext());
                            finish();
                        }
                    });

                } else {
                    HelperResizer.loadInterstitial(getApplicationContext());
                    finish();
                }
            }
        } catch (Exception ignored) {
            HelperResizer.loadInterstitial(getApplicationContext());
            finish();
        }
    }

    /**
     * Creates the banner with the banner_mirror ad unit and an adaptive size. The layADs view is
     * resized to the banner's height, converted from dp to pixels, so the space matches the ad
     * before it loads.
     */
    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(PhotoSlideSplashActivity.banner_mirror);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        View view = findViewById(R.id.layADs);
        view.getLayoutParams().height = (int) HelperResizer.convertDpToPixel(adSize.getHeight(), this);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp and asks for an anchored adaptive banner of that
     * width. For example, 1080 px at density 2.625 gives 1080 / 2.625 = 411.43, which is truncated
     * to 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int widthPixels = outMetrics.widthPixels;
        float scaleFactor = outMetrics.density;

        int adWidthPixels = widthPixels;

        int adWidth = (int) (adWidthPixels / scaleFactor);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
