/*
 * Lets the user build an ordered list of videos and join them into one MP4 with FFmpeg at a chosen
 * resolution. The grid shows the shared Constant.selectedVideos list through a
 * SelectedVideoListAdapter that is rebuilt on every resume, and removals come back through
 * onVideoRemoveListener. The next button needs at least two videos and opens a dialog for a file
 * name and a resolution. mergeVideos then builds a filter_complex command that scales each input,
 * pairs it with its own audio or a silent track, and concatenates them. joinVideos runs that
 * command asynchronously, scans the result into the media store and moves to SavedVideosActivity.
 * The add, next and back paths may each show an interstitial ad before they navigate.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.Adapter.SelectedVideoListAdapter;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import org.askerov.dynamicgrid.DynamicGridView;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.classes.VideoItem;
import photo.slideshow.musicc.interfaces.OnVideoRemove;
import photo.slideshow.musicc.utils.Constant;

/**
 * Implements OnVideoRemove so the grid adapter, which receives this activity in onResume, can
 * report a removed position back to onVideoRemoveListener.
 */
public class VideoJoinerActivity extends AppCompatActivity implements OnVideoRemove {
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static VideoJoinerActivity instance;
    TextView actName;
    Context context;
    ImageView addVideoBtn, done, vidJoiner_Header_back;
    DynamicGridView videoJoiner_recView;
    /**
     * Static, so it is shared beyond one instance. It is replaced with a new adapter on every
     * onResume and set to null in onVideoRemoveListener just before that rebuild.
     */
    public static SelectedVideoListAdapter selectedVideoListAdapter;
    /**
     * Blocking progress dialog built once by initLoadingDialog. It is shown for the whole FFmpeg
     * run in mergeVideos and dismissed in each result branch of joinVideos.
     */
    ProgressDialog loadingDialog;
    /**
     * Resolution last picked in the join dialog's spinner, in the "WxH" form that FFmpeg's scale
     * filter and -s option take. It stays null until the spinner reports a selection.
     */
    String width_height_res;
    /**
     * Spinner entries, also indexed directly by position in onItemSelected, so the adapter and
     * this array must keep the same order; for example, position 3 gives "640x480".
     */
    String[] resolutionList = {"426x240", "480x320", "480x360", "640x480", "720x1280", "1280x720", "1080x1920", "1920x1080"};

    /**
     * Wires the views and listeners, then creates the loading dialog. initLoadingDialog must run
     * here because mergeVideos shows loadingDialog without creating it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_joiner);

        // context and this are the same activity; the anonymous ad and FFmpeg callbacks use the
        // context field to build intents and dialogs.
        context = VideoJoinerActivity.this;
        instance = VideoJoinerActivity.this;

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display on, which also covers the wait while FFmpeg encodes behind
        // loadingDialog.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        actName = (TextView) findViewById(R.id.settitle);
        actName.setText(context.getResources().getString(R.string.video_select));

        vidJoiner_Header_back = findViewById(R.id.btnback);
        addVideoBtn = findViewById(R.id.addVideoBtn);
        done = findViewById(R.id.btnnext);

        // The header back button goes through onBackPressed, so it runs the same dialog check,
        // list clearing and ad-then-finish path as the system back key.
        vidJoiner_Header_back.setOnClickListener(v -> {
            onBackPressed();
        });

        videoJoiner_recView = findViewById(R.id.dgv);

        // Opens GalleryVideosActivity to pick more videos, possibly after an interstitial. Every
        // branch below, including the catch, ends by starting that activity once the ad step is
        // over.
        addVideoBtn.setOnClickListener(v -> {
            // Cleared on every tap, before the double-tap check, so even an ignored tap resets it.
            HelperResizer.showAd = false;
            // Debounce: a tap within 2000 ms of the last accepted one is dropped. With a last tap
            // at 10000 ms, a tap at 11500 ms gives 1500 and returns, while a tap at 12100 ms gives
            // 2100 and proceeds.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                try {
                    // First choice is the preloaded interstitial in HelperResizer.interstitialAd.
                    // It is used only when one exists and fullscreen_videoJoin is not "11",
                    // ignoring case. needToShow is raised before showing and lowered in the
                    // dismiss and failure callbacks.
                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoJoin.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        // The callback is installed before show(), so that both a dismissal and a
                        // failed show reload an interstitial and then navigate.
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                MyApplication.needToShow = false;
                                // Requests the next interstitial before moving on, because
                                // onAdShowedFullScreenContent has already dropped the reference to
                                // this one.
                                HelperResizer.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(context, GalleryVideosActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(context, GalleryVideosActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                HelperResizer.interstitialAd = null;
                            }
                        });
                        HelperResizer.interstitialAd.show(VideoJoinerActivity.this);
                    } else {
                        // No cached ad: if fullscreen_videoJoin passes the same "11" test and
                        // ads_loading_flg_activity equals "1", an ad is loaded on demand behind a
                        // blocking dialog; otherwise navigation happens at once.
                        if (!PhotoSlideSplashActivity.fullscreen_videoJoin.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                            final ProgressDialog pro;
                            pro = new ProgressDialog(VideoJoinerActivity.this);
                            // Not cancelable, so the user cannot tap past it while the load is
                            // pending. It is dismissed in both onAdLoaded and onAdFailedToLoad.
                            pro.setCancelable(false);
                            pro.setMessage("Please Wait...");
                            pro.show();
                            // fullscreen_videoJoin serves as the ad unit id here, and
                            // ConsentSDK.getAdRequest builds the request. The loaded ad stays
                            // local to this callback and is never stored in HelperResizer.
                            InterstitialAd.load(VideoJoinerActivity.this, PhotoSlideSplashActivity.fullscreen_videoJoin, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd1) {
                                    interstitialAd1.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when fullscreen content is dismissed.
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, GalleryVideosActivity.class);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when fullscreen content failed to show.
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, GalleryVideosActivity.class);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when fullscreen content is shown.
                                        }
                                    });
                                    // In this branch needToShow is raised only after the ad has
                                    // loaded, just before it is shown.
                                    MyApplication.needToShow = true;
                                    interstitialAd1.show(VideoJoinerActivity.this);

                                    // The progress dialog stays up until show() has been called.
                                    if (pro.isShowing()) {
                                        pro.dismiss();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    // A failed load still leads to the gallery, after the progress
                                    // dialog is closed and a fresh interstitial is requested.
                                    if (pro.isShowing()) {
                                        pro.dismiss();
                                    }
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    Intent intent = new Intent(context, GalleryVideosActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // The flags skip ads here: reload an interstitial and navigate
                            // straight away.
                            HelperResizer.loadInterstitial(getApplicationContext());
                            Intent intent = new Intent(context, GalleryVideosActivity.class);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the ad logic, such as a null flag string reaching
                    // equalsIgnoreCase, falls back to plain navigation.
                    HelperResizer.loadInterstitial(getApplicationContext());
                    Intent intent = new Intent(context, GalleryVideosActivity.class);
                    startActivity(intent);
                }
            }

        });

        // A long press starts the grid's edit mode at the pressed cell, which allows dragging.
        // Returning true consumes the press.
        videoJoiner_recView.setOnItemLongClickListener((parent, view, position, id) -> {
            videoJoiner_recView.startEditMode(position);
            // Redraws the grid through the static adapter after edit mode starts.
            runOnUiThread(() -> {
                selectedVideoListAdapter.notifyDataSetChanged();
            });
            return true;
        });

        // The drag callbacks only log and redraw; no code in this listener touches
        // Constant.selectedVideos.
        videoJoiner_recView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Log.e("Old pos : ", "" + oldPosition);
                Log.e("New pos : ", "" + newPosition);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectedVideoListAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // Dropping an item leaves edit mode, so another long press is needed before the next drag.
        videoJoiner_recView.setOnDropListener(() -> videoJoiner_recView.stopEditMode());

        done.setOnClickListener(v -> {
            // Joining needs at least two selected videos. With fewer, only a message is shown and
            // no dialog opens.
            if (Constant.selectedVideos.size() >= 2) {
                showJoinDialog();
            } else Helper.show(context, "Minimum 2 song required!");
        });
        // Built before any click can reach mergeVideos, which shows it straight away.
        initLoadingDialog();
        setSize();
    }

    /**
     * Sizes the add button from a 180 by 180 design value through Helper.setSize.
     */
    private void setSize() {
        Helper.setSize(addVideoBtn, 180, 180, true);
    }

    /**
     * Builds a fresh join dialog each time: a file name field, a resolution spinner, and cancel
     * and OK buttons, all sized by Helper.setSize from fixed design values. OK passes the trimmed
     * name and width_height_res to mergeVideos.
     */
    private void showJoinDialog() {
        Dialog dialog = new Dialog(VideoJoinerActivity.this, R.style.NewDialog);
        // Gives the dialog a transparent window background and no title, so only the layout's own
        // drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_enter_file_name);
        RelativeLayout relativeLayout = dialog.findViewById(R.id.efn_main_layout);
        Helper.setSize(relativeLayout, 926, 1097, false);
        ImageView convertImage = dialog.findViewById(R.id.convert_image);
        Helper.setSize(convertImage, 180, 180, false);
        LinearLayout etllayout = dialog.findViewById(R.id.et_llayout);
        Helper.setSize(etllayout, 803, 143, false);
        LinearLayout okLayout = dialog.findViewById(R.id.okLayout);
        Helper.setSize(okLayout, 926, 143, false);
        RelativeLayout resolution_layout = dialog.findViewById(R.id.resolution_layout);
        Helper.setSize(resolution_layout, 926, 143, false);
        EditText file_name = dialog.findViewById(R.id.et_savedFileName);
        RelativeLayout spinner_layout = dialog.findViewById(R.id.spinner_layout);
        Helper.setSize(spinner_layout, 517, 143, false);
        ImageView cancel_join = dialog.findViewById(R.id.cancel_join);
        Helper.setSize(cancel_join, 60, 60, false);
        cancel_join.setOnClickListener(view -> {
            dialog.dismiss();
        });

        Spinner resolution_spinner = dialog.findViewById(R.id.resolution_spinner);
        // Stores the chosen entry by position. onNothingSelected leaves the previous value in
        // place.
        resolution_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                width_height_res = resolutionList[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Backed by resolutionList itself, which keeps spinner positions equal to array indexes.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, resolutionList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        resolution_spinner.setAdapter(arrayAdapter);
        ImageView ok_textDone = dialog.findViewById(R.id.ok_text);
        Helper.setSize(ok_textDone, 803, 143, false);
        ok_textDone.setOnClickListener(v -> {
            // Empty text shows a prompt. Text made only of spaces fails both checks, so the tap
            // does nothing and the dialog stays open.
            if (file_name.getText().toString().equals("")) {
                Helper.show(context, "Please Enter File Name!");
            } else if (!file_name.getText().toString().trim().isEmpty()) {
                dialog.dismiss();
                // The name is trimmed, so "  trip " becomes trip.mp4, and the dialog closes before
                // the merge starts.
                mergeVideos(width_height_res, file_name.getText().toString().trim());
            }
        });
        dialog.show();
    }

    /**
     * Builds the FFmpeg arguments that join every entry of Constant.selectedVideos in list order,
     * then hands them to joinVideos. res feeds both the per-input scale filter and the -s output
     * size.
     */
    public final void mergeVideos(String res, String output_file_name) {
        loadingDialog.show();
        // Creates the output folder, along with any missing parents, before FFmpeg writes into it.
        File file = new File(Helper.getJoinVideoPath(context));
        if (!file.exists()) {
            file.mkdirs();
        }
        // The output is <name>.mp4 in that folder. Its absolute path is also what joinVideos scans
        // or deletes.
        String video_compressed_file_name = output_file_name + ".mp4";
        File file_video_compressed = new File(file, video_compressed_file_name);
        String outputVideofile_path = file_video_compressed.getAbsolutePath();
        // Reads the shared list directly, so the order held at this moment is the join order.
        ArrayList<VideoItem> videoItemArrayList = Constant.selectedVideos;
        String temp_maps = "";
        String temp_v = "";
        java.util.List<String> temp_args = new ArrayList<>();

        // Each input adds "-i path" and a scale chain; for i = 0 and res 640x480 the map is
        // "[0:v]scale=640x480,setsar=1:1[v0];". setsar=1:1 gives every stream the same sample
        // aspect, which concat needs to accept sources of different sizes.
        for (int i = 0; i < videoItemArrayList.size(); i++) {
            temp_args.add("-i");
            temp_args.add(videoItemArrayList.get(i).path);
            temp_maps += "[" + i + ":v]scale=" + res + ",setsar=1:1[v" + i + "];";
            // The concat pads are listed in pairs: the scaled video, then that same input's first
            // audio stream, e.g. "[v0][0:a][v1][1:a]". An input without an audio stream gets a
            // silent track of the same length instead, labelled "[ai]".
            String silent_duration = silentAudioDuration(videoItemArrayList.get(i).path);
            // When silentAudioDuration gives a duration, anullsrc makes silence trimmed to that
            // many seconds, labelled a<i>; a 3000 ms clip at i = 1 gives
            // "anullsrc,atrim=duration=3.0[a1];".
            if (silent_duration != null) {
                temp_maps += "anullsrc,atrim=duration=" + silent_duration + "[a" + i + "];";
                temp_v += "[v" + i + "][a" + i + "]";
            } else {
                // A null result means the input is treated as having audio, so its own first audio
                // stream is referenced.
                temp_v += "[v" + i + "][" + i + ":a]";
            }
        }

        // -strict experimental lets FFmpeg use encoders that it marks as experimental.
        temp_args.add("-strict");
        temp_args.add("experimental");
        temp_args.add("-filter_complex");
        // For two inputs at 640x480, where only the second lacks audio and lasts 3000 ms, the
        // filter is
        // "[0:v]scale=640x480,setsar=1:1[v0];[1:v]scale=640x480,setsar=1:1[v1];anullsrc,atrim=duration=3.0[a1];[v0][0:a][v1][a1]concat=n=2:v=1:a=1".
        // n must equal the number of pairs in temp_v.
        temp_args.add(temp_maps + temp_v + "concat=n=" + videoItemArrayList.size() + ":v=1:a=1");
        // Audio is encoded as two-channel AAC at 48000 bit/s and 22050 Hz.
        temp_args.add("-ab");
        temp_args.add("48000");
        temp_args.add("-ac");
        temp_args.add("2");
        temp_args.add("-ar");
        temp_args.add("22050");
        // Video output is forced to res at 30 frames per second, using the mpeg4 encoder at a
        // 2097k bitrate.
        temp_args.add("-s");
        temp_args.add(res);
        temp_args.add("-r");
        temp_args.add("30");
        temp_args.add("-vcodec");
        temp_args.add("mpeg4");
        temp_args.add("-c:a");
        temp_args.add("aac");
        temp_args.add("-b");
        temp_args.add("2097k");
        temp_args.add("-preset");
        temp_args.add("ultrafast");
        temp_args.add(outputVideofile_path);
        // -hide_banner only suppresses FFmpeg's startup banner in the log.
        temp_args.add("-hide_banner");
        joinVideos(temp_args.toArray(new String[temp_args.size()]), outputVideofile_path);
    }

    /**
     * Runs the prepared arguments with FFmpeg.executeAsync and branches on the return code.
     * Success scans the file and leaves for SavedVideosActivity; cancel and any other code delete
     * the output and show Helper's error dialog. Each branch dismisses loadingDialog.
     */
    private void joinVideos(String[] inputVideos_cmd, String outputVideofile_path) {
        FFmpeg.executeAsync(inputVideos_cmd, (executionId, returnCode) -> {
            if (returnCode == RETURN_CODE_SUCCESS) {
                Log.i(Config.TAG, "Async command execution completed successfully.");
                loadingDialog.dismiss();
                String[] videoPaths;
                videoPaths=new String[]{outputVideofile_path};
                String[] videoTypes =new String[]{"video/*"};
                MediaScannerConnection.scanFile(context, videoPaths, videoTypes,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // Posts the ad and navigation work to the main thread, where ad
                                // display and dialogs must run.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Same ad sequence as the add button, but each exit
                                            // starts SavedVideosActivity with
                                            // Constant.getFragmentPosition set to 2 and then calls
                                            // finish(), which removes this screen from the back
                                            // stack.
                                            if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoJoin.equalsIgnoreCase("11")) {
                                                MyApplication.needToShow = true;
                                                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                    @Override
                                                    public void onAdDismissedFullScreenContent() {
                                                        // Called when fullscreen content is dismissed.
                                                        MyApplication.needToShow = false;
                                                        HelperResizer.loadInterstitial(getApplicationContext());
                                                        Intent intent = new Intent(context, SavedVideosActivity.class);
                                                        intent.putExtra(Constant.getFragmentPosition, 2);
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        // Called when fullscreen content failed to show.
                                                        MyApplication.needToShow = false;
                                                        HelperResizer.loadInterstitial(getApplicationContext());
                                                        Intent intent = new Intent(context, SavedVideosActivity.class);
                                                        intent.putExtra(Constant.getFragmentPosition, 2);
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onAdShowedFullScreenContent() {
                                                        // Called when fullscreen content is shown.
                                                        // Make sure to set your reference to null so you don't
                                                        // show it a second time.
                                                        HelperResizer.interstitialAd = null;
                                                    }
                                                });
                                                HelperResizer.interstitialAd.show(VideoJoinerActivity.this);
                                            } else {
                                                // On-demand load behind a blocking dialog, as in the
                                                // add button's flow.
                                                if (!PhotoSlideSplashActivity.fullscreen_videoJoin.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                                                    final ProgressDialog pro;
                                                    pro = new ProgressDialog(VideoJoinerActivity.this);
                                                    pro.setCancelable(false);
                                                    pro.setMessage("Please Wait...");
                                                    pro.show();
                                                    InterstitialAd.load(VideoJoinerActivity.this, PhotoSlideSplashActivity.fullscreen_videoJoin, ConsentSDK.getAdRequest(VideoJoinerActivity.this), new InterstitialAdLoadCallback() {
                                                        @Override
                                                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd1) {
                                                            interstitialAd1.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                                @Override
                                                                public void onAdDismissedFullScreenContent() {
                                                                    // Called when fullscreen content is dismissed.
                                                                    MyApplication.needToShow = false;
                                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                                    Intent intent = new Intent(context, SavedVideosActivity.class);
                                                                    intent.putExtra(Constant.getFragmentPosition, 2);
                                                                    startActivity(intent);
                                                                    finish();
                                                                }

                                                                @Override
                                                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                                    // Called when fullscreen content failed to show.
                                                                    MyApplication.needToShow = false;
                                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                                    Intent intent = new Intent(context, SavedVideosActivity.class);
                                                                    intent.putExtra(Constant.getFragmentPosition, 2);
                                                                    startActivity(intent);
                                                                    finish();
                                                                }

                                                                @Override
                                                                public void onAdShowedFullScreenContent() {
                                                                    // Called when fullscreen content is shown.
                                                                }
                                                            });
                                                            MyApplication.needToShow = true;
                                                            interstitialAd1.show(VideoJoinerActivity.this);

                                                            if (pro.isShowing()) {
                                                                pro.dismiss();
                                                            }
                                                        }

                                                        @Override
                                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                                            if (pro.isShowing()) {
                                                                pro.dismiss();
                                                            }
                                                            // A failed ad load does not hold back the result:
                                                            // the saved-videos screen opens and this activity
                                                            // closes.
                                                            HelperResizer.loadInterstitial(getApplicationContext());
                                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                                            intent.putExtra(Constant.getFragmentPosition, 2);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    });
                                                } else {
                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                    Intent intent = new Intent(context, SavedVideosActivity.class);
                                                    intent.putExtra(Constant.getFragmentPosition, 2);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        } catch (Exception e) {
                                            // An exception in the ad code ends the same way as a
                                            // skipped ad.
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            intent.putExtra(Constant.getFragmentPosition, 2);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                });
                            }
                        });

            } else if (returnCode == RETURN_CODE_CANCEL) {
                // A cancelled run removes any partial output through Helper.deleteFolder before
                // the error dialog is shown.
                Helper.deleteFolder(new File(outputVideofile_path));
                loadingDialog.dismiss();
                Log.i(Config.TAG, "Async command execution cancelled by user.");
                Helper.showWrongDialog(context, VideoJoinerActivity.this);
            } else {
                // Any other return code is handled like a cancel, and the code is written to the
                // log.
                Helper.deleteFolder(new File(outputVideofile_path));
                loadingDialog.dismiss();
                Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                Helper.showWrongDialog(context, VideoJoinerActivity.this);
            }
        });
    }

    /**
     * Returns the clip length in seconds as text only when the file has no audio track. It returns
     * null when audio exists, when the duration is missing, or when the file cannot be read, and
     * mergeVideos then maps that input's own audio. The retriever is released in every case.
     */
    private String silentAudioDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // METADATA_KEY_HAS_AUDIO has a value only for files with audio, so any value means no
            // silent track is needed.
            if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) != null) return null;
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Milliseconds become fractional seconds: "4500" gives 4.5 and then "4.5". A
            // non-numeric value throws and ends in the catch.
            return ms == null ? null : String.valueOf(Long.parseLong(ms) / 1000.0);
        } catch (Exception e) {
            return null;
        } finally {
            // Failures in release() are swallowed, so they cannot replace the value being
            // returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Non-cancelable, so it cannot be dismissed while FFmpeg is running.
     */
    private void initLoadingDialog() {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Please wait...");
    }

    /**
     * Rebuilds the adapter from Constant.selectedVideos on every resume, so the grid shows
     * whatever the shared list holds when the screen returns. The adapter gets the value 1 and
     * this activity as its OnVideoRemove listener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("SelectedVidSize : ", "" + Constant.selectedVideos.size());
        selectedVideoListAdapter = new SelectedVideoListAdapter(context, Constant.selectedVideos, 1, VideoJoinerActivity.this);
        videoJoiner_recView.setAdapter(selectedVideoListAdapter);
    }

    /**
     * If Helper's error dialog is showing, back dismisses it and keeps the selection; otherwise
     * the selection is cleared. Either way the ad flow runs, and the activity ends through
     * finish() rather than super.onBackPressed().
     */
    @Override
    public void onBackPressed() {
        if (Helper.wrongDialog != null && Helper.wrongDialog.isShowing()) {
            Helper.wrongDialog.dismiss();
        } else {
            Constant.clearList();
        }

        try {
            // Same three-way ad choice as the other buttons; here each exit reloads an
            // interstitial and finishes.
            if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoJoin.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(VideoJoinerActivity.this);
            } else {
                if (!PhotoSlideSplashActivity.fullscreen_videoJoin.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                    final ProgressDialog pro;
                    pro = new ProgressDialog(VideoJoinerActivity.this);
                    pro.setCancelable(false);
                    pro.setMessage("Please Wait...");
                    pro.show();
                    InterstitialAd.load(VideoJoinerActivity.this, PhotoSlideSplashActivity.fullscreen_videoJoin, ConsentSDK.getAdRequest(VideoJoinerActivity.this), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd1) {
                            interstitialAd1.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    MyApplication.needToShow = false;
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    finish();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    MyApplication.needToShow = false;
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    finish();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                }
                            });
                            MyApplication.needToShow = true;
                            interstitialAd1.show(VideoJoinerActivity.this);

                            if (pro.isShowing()) {
                                pro.dismiss();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            if (pro.isShowing()) {
                                pro.dismiss();
                            }
                            HelperResizer.loadInterstitial(getApplicationContext());
                            finish();
                        }
                    });
                } else {
                    HelperResizer.loadInterstitial(getApplicationContext());
                    finish();
                }
            }
        } catch (Exception e) {
            // Any exception still closes the screen.
            HelperResizer.loadInterstitial(getApplicationContext());
            finish();
        }
    }

    /**
     * Called by the adapter with the position to remove. The removal and the rebuild are posted to
     * the main thread.
     */
    @Override
    public void onVideoRemoveListener(int positionOfVideo) {
        runOnUiThread(() -> {
            // Removes by index from the shared list, so the position must match the order the
            // adapter was built on.
            Constant.selectedVideos.remove(positionOfVideo);
            selectedVideoListAdapter = null;
            // Calls onResume directly to build a fresh adapter over the shortened list.
            onResume();
        });
    }
    /**
     * Elapsed-realtime of the last accepted add-button tap. It starts at 0, so the first tap
     * passes once the device has been up longer than 2000 ms.
     */
    private long mLastClickTime = 0;
}
