/*
 * Lets the user pick a fixed number of videos for a split-screen collage and has ffmpeg render
 * them into one file. The picks live in the shared Constant.selectedVideos list, which onResume
 * turns into a reorderable grid. The add button leads to GalleryVideosActivity, often after a
 * full-screen ad, until the layout's limit is reached. The done button checks the count against
 * the intent, createCollage picks a layout builder that tiles the inputs on a blank canvas, and
 * executeCommand renders the file, scans it and opens it. Back clears the shared list and closes
 * the screen through the same ad flow.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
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
import java.util.Collections;

import org.askerov.dynamicgrid.DynamicGridView;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.Adapter.SelectedVideoListAdapter;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.classes.VideoItem;
import photo.slideshow.musicc.interfaces.OnVideoRemove;
import photo.slideshow.musicc.utils.Constant;

/**
 * Implements OnVideoRemove so the adapter built in onResume can report a removed tile by position,
 * and OnClickListener for the add button registered in onCreate.
 */
public class VideoCollageActivity extends AppCompatActivity implements View.OnClickListener, OnVideoRemove {

    /**
     * Public and static, so it outlives this instance; onCreate raises it and nothing in this
     * class lowers it again.
     */
    public static boolean isVideoCollage = false;
    /**
     * The add button opens the video picker flow, the header back button routes to onBackPressed,
     * and done starts rendering.
     */
    ImageView addVidCollageBtn, vidCollage_Header_back, done;
    /**
     * Assigned to this activity in onCreate and used wherever a Context is needed: dialogs,
     * toasts, the adapter, the media scanner and output paths.
     */
    Context context;
    /**
     * Static handle to the most recently created instance, set in onCreate and not cleared
     * anywhere in this class.
     */
    public static VideoCollageActivity instance = null;
    /**
     * Rebuilt on every onResume from the shared list; onVideoRemoveListener drops it just before
     * that rebuild.
     */
    public SelectedVideoListAdapter selectedVideoListAdapter;
    /**
     * DynamicGridView holding one tile per selected video; long press enables dragging, drop ends
     * it.
     */
    DynamicGridView videoCollage_recView;
    /**
     * Header title, set once in onCreate from the video_select string resource.
     */
    TextView actName;
    /**
     * Layout key from the video_collage_type extra. It picks both the command builder in
     * createCollage and the selection limit in onClick, and is null when the extra is absent.
     */
    public String videoCollageType;
    /**
     * Non-cancelable wait dialog, shown by the done button and dismissed only in the ffmpeg
     * callback inside executeCommand.
     */
    ProgressDialog loadingDialog;

    /**
     * Only the annotated lint checks are silenced; the method itself wires views, reads the two
     * intent extras and installs every listener.
     */
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, or those lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_collage);
        // Fullscreen hides the status bar; keep-screen-on stops the display from sleeping while a
        // render is in progress.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Raised here and never reset in this class, so it stays true for the rest of the process
        // once this screen has opened.
        isVideoCollage = true;

        // context and instance both point at this activity from here on; everything below depends
        // on context being set.
        context = this;
        // A later onCreate of another instance overwrites this reference.
        instance = this;
        // Header views come from the shared toolbar layout ids settitle, btnback and btnnext.
        actName = findViewById(R.id.settitle);
        actName.setText(context.getResources().getString(R.string.video_select));
        vidCollage_Header_back = findViewById(R.id.btnback);
        addVidCollageBtn = findViewById(R.id.addVidCollageBtn);
        // Helper.setSize gets 180, 180 and true for the add button; how those values are applied
        // is decided inside Helper.
        Helper.setSize(addVidCollageBtn, 180, 180, true);
        done = findViewById(R.id.btnnext);

        // videoCollageType is not checked for null here; createCollage and onClick call methods on
        // it later.
        videoCollageType = getIntent().getStringExtra("video_collage_type");
        // Expected number of videos for this layout; falls back to 0 when video_collage_count is
        // missing, and the done button compares the selection size against it for equality.
        final int max = getIntent().getIntExtra("video_collage_count", 0);

        // The dialog has to exist before the done listener can fire, so it is built during setup
        // rather than on first use.
        initLoadingDialog();

        // The header arrow calls onBackPressed so it gets the same list clearing, ad handling and
        // finish as the system back key.
        vidCollage_Header_back.setOnClickListener(v -> onBackPressed());
        // The grid's adapter is not attached here; onResume does that, and it runs after onCreate
        // on every start.
        videoCollage_recView = findViewById(R.id.dgv_VC);

        // This activity's onClick dispatches on the view id, so only addVidCollageBtn is handled
        // there.
        addVidCollageBtn.setOnClickListener(this);

        // Long-pressing a tile starts edit mode at that position so it can be dragged; returning
        // true consumes the press so no click follows it.
        videoCollage_recView.setOnItemLongClickListener((parent, view, position, id) -> {
            videoCollage_recView.startEditMode(position);
            return true;
        });

        // Neither drag callback writes the new order back to Constant.selectedVideos; the
        // positions are only logged.
        videoCollage_recView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                // Logged at error level under fixed tags; purely diagnostic.
                Log.e("Old pos : ", "" + oldPosition);
                Log.e("New pos : ", "" + newPosition);
            }
        });

        // Dropping a tile leaves edit mode, so each further drag needs a new long press.
        videoCollage_recView.setOnDropListener(() -> videoCollage_recView.stopEditMode());

        // Rendering starts only when the selection size equals the expected count exactly. For
        // example, with max 3 and two picks, the message reads "Please select 3 videos" and
        // nothing is rendered.
        done.setOnClickListener(v -> {
            // Equality, not at-least: four picks for a three-video layout are also rejected here.
            if (max == Constant.selectedVideos.size()) {
                // The dialog is shown before createCollage because ffmpeg runs asynchronously and
                // its callback in executeCommand is where the dialog closes.
                loadingDialog.show();
                createCollage();
            } else {
                // Helper.show receives the message text; how it displays it is defined in Helper.
                Helper.show(context, "Please select " + max + " videos");
            }
        });
    }

    /**
     * Matches videoCollageType against the known layout keys, fetches a fresh output path from
     * Helper.getCollagePath, builds the argument array for that layout and passes both to
     * executeCommand. Type "3" shares the 2_top_1_bottom builder and type "4" shares
     * four_combine_1. A key matching no branch leaves the method without running anything.
     */
    private void createCollage() {
        // String.matches treats its argument as a regular expression, but "2horizontal" has no
        // special characters, so it acts like equals here. This layout puts two videos side by
        // side.
        if (videoCollageType.matches("2horizontal")) {
            // The path is fetched inside each branch, so a new output file name is requested only
            // for a recognised type.
            final String output = Helper.getCollagePath(context);
            String[] cmd = get2hCmd(Constant.selectedVideos, output);
            executeCommand(cmd, output);
        } else if (videoCollageType.matches("2vertical")) {
            final String output = Helper.getCollagePath(context);
            String[] cmd = get2vCmd(Constant.selectedVideos, output);
            executeCommand(cmd, output);
        } else if (videoCollageType.equals("2_top_1_bottom") || videoCollageType.equals("3")) {
            final String output = Helper.getCollagePath(context);
            String[] cmd = get2t1Cmd(Constant.selectedVideos, output);
            executeCommand(cmd, output);
        } else if (videoCollageType.equals("1_left_2_right")) {
            final String output = Helper.getCollagePath(context);
            String[] cmd = get1L2RCmd(Constant.selectedVideos, output);
            executeCommand(cmd, output);
        } else if (videoCollageType.equals("2_left_1_right")) {
            final String output = Helper.getCollagePath(context);
            String[] cmd = get2L1RCmd(Constant.selectedVideos, output);
            executeCommand(cmd, output);
        } else if (videoCollageType.equals("four_combine_1") || videoCollageType.equals("4")) {
            final String output = Helper.getCollagePath(context);
            String[] cmd = get4C1Cmd(Constant.selectedVideos, output);
            executeCommand(cmd, output);
        } else if (videoCollageType.equals("four_combine_2")) {
            final String output = Helper.getCollagePath(context);
            String[] cmd = get4C2Cmd(Constant.selectedVideos, output);
            executeCommand(cmd, output);
        } else if (videoCollageType.equals("four_combine_3")) {
            final String output = Helper.getCollagePath(context);
            String[] cmd = get4C3Cmd(Constant.selectedVideos, output);
            executeCommand(cmd, output);
        } else if (videoCollageType.equals("four_combine_4")) {
            final String output = Helper.getCollagePath(context);
            String[] cmd = get4C4Cmd(Constant.selectedVideos, output);
            executeCommand(cmd, output);
        } else if (videoCollageType.equals("four_combine_5")) {
            final String output = Helper.getCollagePath(context);
            String[] cmd = get4C5Cmd(Constant.selectedVideos, output);
            executeCommand(cmd, output);
        }
    }

    /**
     * Builds ffmpeg arguments for a 640x660 canvas split into a 220-pixel top row and a 440-pixel
     * lower band. Input 0 fills the top at 640x220. Inputs 1 and 2 stack in the lower-left half at
     * (0,220) and (0,440), each 320x220. Input 3 fills the lower right at 320x440 from (320,220).
     * Only the longest input's audio is kept. Reads items 0 to 3 and ignores any beyond.
     */
    private String[] get4C5Cmd(ArrayList<VideoItem> selectedVideos, String output) {
        // Durations are strings parsed as ints. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException, which this method does not catch, and fewer than four items makes
        // get throw IndexOutOfBoundsException.
        ArrayList<Integer> durs = new ArrayList<>();
        durs.add(Integer.valueOf(selectedVideos.get(0).duration));
        durs.add(Integer.valueOf(selectedVideos.get(1).duration));
        durs.add(Integer.valueOf(selectedVideos.get(2).duration));
        durs.add(Integer.valueOf(selectedVideos.get(3).duration));
        // The largest duration decides whose audio track is mapped. The checks below run from
        // index 0 upward, so a tie goes to the lower index: durations 5000, 9000, 2000, 9000 give
        // max 9000 and audio from input 1.
        int max_value = Collections.max(durs);

        // The mkv branches add -c:a copy and the others do not. The comparison is an exact,
        // case-sensitive match on whatever Helper.getExtension returns.
        String ext = Helper.getExtension(output);
        String[] cmd;
        // Copying the audio stream unchanged works for the Matroska container, which accepts
        // nearly any codec.
        if (ext.equals("mkv")) {
            if (max_value == Integer.parseInt(selectedVideos.get(0).duration)) {
                // nullsrc gives the empty 640x660 canvas. Each input is retimed with
                // setpts=PTS-STARTPTS so every tile starts at time zero, scaled to its tile, and
                // overlaid onto the previous result; overlay without x or y places at 0,0. -map
                // 0:a? adds input 0's audio, with the ? keeping ffmpeg from failing when there is
                // none. The unlabeled output of the last overlay is mapped automatically as the
                // video.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][topleft] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][right] overlay=x=320:y=220",
                        "-map", "0:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(1).duration)) {
                // Same filter graph; the audio now comes from input 1, reached only when input 0
                // is shorter than the maximum.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][topleft] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][right] overlay=x=320:y=220",
                        "-map", "1:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(2).duration)) {
                // Input 2 gives the audio when both inputs 0 and 1 are shorter than it.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][topleft] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][right] overlay=x=320:y=220",
                        "-map", "2:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(3).duration)) {
                // Input 3 gives the audio only when it alone holds the longest duration, since any
                // tie with a lower index was already taken above.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][topleft] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][right] overlay=x=320:y=220",
                        "-map", "3:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else {
                // max_value is taken from these same four parsed durations, so one of the four
                // comparisons above always matches and this assignment is not reached.
                cmd = null;
            }

        } else {
            // Non-mkv output keeps the identical layout and audio choice but drops -c:a copy, so
            // ffmpeg encodes the mapped audio with its default encoder for the output format.
            if (max_value == Integer.parseInt(selectedVideos.get(0).duration)) {
                // -c:v libx264 with -preset ultrafast trades larger files for faster encoding, and
                // -shortest ends the output when its first stream runs out.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][topleft] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][right] overlay=x=320:y=220",
                        "-map", "0:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(1).duration)) {
                // Audio from input 1; apart from the missing -c:a copy this matches the mkv branch
                // for input 1.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][topleft] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][right] overlay=x=320:y=220",
                        "-map", "1:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(2).duration)) {
                // Audio from input 2, chosen when it is longer than both inputs 0 and 1.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][topleft] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][right] overlay=x=320:y=220",
                        "-map", "2:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(3).duration)) {
                // Audio from input 3, the last candidate in the index-order check.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][topleft] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][right] overlay=x=320:y=220",
                        "-map", "3:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else {
                // Not reached, for the same reason as in the mkv branch.
                cmd = null;
            }

        }
        // Passed unchanged by createCollage to executeCommand.
        return cmd;
    }

    /**
     * Same 640x660 canvas and audio rule as get4C5Cmd, with the lower band mirrored. Input 0 still
     * fills the 640x220 top row, input 1 becomes a tall 320x440 tile at (0,220), and inputs 2 and
     * 3 stack on the right at (320,220) and (320,440).
     */
    private String[] get4C4Cmd(ArrayList<VideoItem> selectedVideos, String output) {

        // Each duration is parsed twice, here and in the branch checks; both calls read the same
        // string, so the values agree.
        ArrayList<Integer> durs = new ArrayList<>();
        durs.add(Integer.valueOf(selectedVideos.get(0).duration));
        durs.add(Integer.valueOf(selectedVideos.get(1).duration));
        durs.add(Integer.valueOf(selectedVideos.get(2).duration));
        durs.add(Integer.valueOf(selectedVideos.get(3).duration));
        // Worked case: durations 4000, 4000, 3000, 1000 give max 4000, and input 0 wins the tie
        // because it is checked first.
        int max_value = Collections.max(durs);

        // Decides between the two branch sets below: "mkv" adds -c:a copy, anything else omits it.
        String ext =  Helper.getExtension(output);
        String[] cmd;
        // Stream-copy branch for Matroska output.
        if(ext.equals("mkv")){
            if (max_value == Integer.parseInt(selectedVideos.get(0).duration)) {
                // The tiles cover the canvas exactly: heights 220 + 440 = 660, widths 320 + 320 =
                // 640, so no nullsrc area shows through.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][left] overlay=y=220 [tmp2];" +
                        "[tmp2][topright] overlay=x=320:y=220 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "0:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            }
            else if(max_value == Integer.parseInt(selectedVideos.get(1).duration)){
                // Input 1's audio is mapped, which happens only when input 0 is shorter than input
                // 1.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][left] overlay=y=220 [tmp2];" +
                        "[tmp2][topright] overlay=x=320:y=220 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "1:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            }
            else if(max_value == Integer.parseInt(selectedVideos.get(2).duration)){
                // Input 2's audio is kept when it beats inputs 0 and 1.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][left] overlay=y=220 [tmp2];" +
                        "[tmp2][topright] overlay=x=320:y=220 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "2:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            }
            else if(max_value == Integer.parseInt(selectedVideos.get(3).duration)){
                // Input 3's audio is kept when it is strictly longer than the first three.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][left] overlay=y=220 [tmp2];" +
                        "[tmp2][topright] overlay=x=320:y=220 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "3:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            }
            else{
                // max_value is one of the four durations compared above, so one branch always
                // matches first.
                cmd = null;
            }


        }else{
            // Non-mkv variant: same filter graph, with the audio codec left to ffmpeg's default.
            if (max_value == Integer.parseInt(selectedVideos.get(0).duration)) {
                // Input 0's audio, re-encoded rather than copied.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][left] overlay=y=220 [tmp2];" +
                        "[tmp2][topright] overlay=x=320:y=220 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "0:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            }
            else if(max_value == Integer.parseInt(selectedVideos.get(1).duration)){
                // Input 1's audio, re-encoded.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][left] overlay=y=220 [tmp2];" +
                        "[tmp2][topright] overlay=x=320:y=220 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "1:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            }
            else if(max_value == Integer.parseInt(selectedVideos.get(2).duration)){
                // Input 2's audio, re-encoded.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][left] overlay=y=220 [tmp2];" +
                        "[tmp2][topright] overlay=x=320:y=220 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "2:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            }
            else if(max_value == Integer.parseInt(selectedVideos.get(3).duration)){
                // Input 3's audio, re-encoded.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][left] overlay=y=220 [tmp2];" +
                        "[tmp2][topright] overlay=x=320:y=220 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "3:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            }
            else{
                // Not reached, as in the mkv branch.
                cmd = null;
            }

        }
        // The array ends with the output path followed by -hide_banner, which suppresses ffmpeg's
        // startup banner in the log.
        return cmd;
    }

    /**
     * Canvas of 640x660 in three 220-pixel rows. Input 0 spans the top, input 1 spans the middle
     * at y=220, and inputs 2 and 3 sit side by side in the bottom row at (0,440) and (320,440).
     * Audio follows the longest-duration rule with ties going to the lower index.
     */
    private String[] get4C3Cmd(ArrayList<VideoItem> selectedVideos, String output) {

        // Needs at least four items; list positions match the grid order the user arranged.
        ArrayList<Integer> durs = new ArrayList<>();
        durs.add(Integer.valueOf(selectedVideos.get(0).duration));
        durs.add(Integer.valueOf(selectedVideos.get(1).duration));
        durs.add(Integer.valueOf(selectedVideos.get(2).duration));
        durs.add(Integer.valueOf(selectedVideos.get(3).duration));
        // Example: durations 2000, 6000, 6000, 1000 give max 6000, so the audio comes from input 1
        // and not input 2.
        int max_value = Collections.max(durs);

        // Declared before the extension lookup; it is assigned in every branch below.
        String[] cmd;
        // Helper.getExtension works on the path returned by Helper.getCollagePath.
        String ext =  Helper.getExtension(output);
        // Only this branch copies the audio stream unchanged.
        if(ext.equals("mkv")){
            if (max_value == Integer.parseInt(selectedVideos.get(0).duration)) {
                // Overlays run in label order, each drawing on the previous result. Since no two
                // tiles overlap, reordering them would not change the picture.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][middle] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "0:a?", "-c:a", "copy", "-c:v", "libx264",  "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(1).duration)) {
                // Audio from input 1 when input 0 falls short of the maximum.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][middle] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "1:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(2).duration)) {
                // Audio from input 2 when inputs 0 and 1 are both shorter.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][middle] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "2:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(3).duration)) {
                // Audio from input 3, reached only if the three before it are all shorter.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][middle] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "3:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else {
                // Unreachable in practice, because max_value is one of the four compared values.
                cmd = null;
            }

        }else{
            // Without -c:a copy, the mapped audio is encoded by ffmpeg's default choice for the
            // container.
            if (max_value == Integer.parseInt(selectedVideos.get(0).duration)) {
                // Input 0's audio kept.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][middle] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "0:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(1).duration)) {
                // Input 1's audio kept.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][middle] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "1:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(2).duration)) {
                // Input 2's audio kept.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][middle] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "2:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(3).duration)) {
                // Input 3's audio kept.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][middle] overlay=y=220 [tmp2];" +
                        "[tmp2][bottomleft] overlay=y=440 [tmp3];" +
                        "[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "3:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else {
                // Not reached, for the same reason as above.
                cmd = null;
            }

        }
        // createCollage sends this straight to executeCommand.
        return cmd;
    }

    /**
     * Three 220-pixel rows. Input 0 spans the top, inputs 1 and 2 share the middle at (0,220) and
     * (320,220), and input 3 spans the bottom at y=440. The bottom row is overlaid before the
     * middle pair, which changes only the drawing order because the tiles do not overlap.
     */
    @SuppressLint("CheckResult")
    private String[] get4C2Cmd(ArrayList<VideoItem> selectedVideos, String output) {

        // Four durations, read in list order; a missing fourth item throws
        // IndexOutOfBoundsException and nothing here catches it.
        ArrayList<Integer> durs = new ArrayList<>();
        durs.add(Integer.valueOf(selectedVideos.get(0).duration));
        durs.add(Integer.valueOf(selectedVideos.get(1).duration));
        durs.add(Integer.valueOf(selectedVideos.get(2).duration));
        durs.add(Integer.valueOf(selectedVideos.get(3).duration));
        // The branch chosen below is the first index whose parsed duration equals this maximum.
        int max_value = Collections.max(durs);

        String[] cmd;
        // The extension picks between the copy and re-encode audio variants.
        String ext =  Helper.getExtension(output);
        // Matroska output: audio is copied without re-encoding.
        if(ext.equals("mkv")){
            if (max_value == Integer.parseInt(selectedVideos.get(0).duration)) {
                // Tile math: 220 x 3 rows = 660 and 320 x 2 columns = 640 in the middle row,
                // matching the nullsrc size.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][middleleft] overlay=y=220 [tmp3];" +
                        "[tmp3][middleright] overlay=x=320:y=220",
                        "-map", "0:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(1).duration)) {
                // Audio from input 1.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][middleleft] overlay=y=220 [tmp3];" +
                        "[tmp3][middleright] overlay=x=320:y=220",
                        "-map", "1:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(2).duration)) {
                // Audio from input 2.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][middleleft] overlay=y=220 [tmp3];" +
                        "[tmp3][middleright] overlay=x=320:y=220",
                        "-map", "2:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(3).duration)) {
                // Audio from input 3.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][middleleft] overlay=y=220 [tmp3];" +
                        "[tmp3][middleright] overlay=x=320:y=220",
                        "-map", "3:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else {
                // Not reached, because max_value always equals one of the four durations checked.
                cmd = null;
            }

        }else{
            // Re-encode variant of the same layout.
            if (max_value == Integer.parseInt(selectedVideos.get(0).duration)) {
                // Audio of input 0.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][middleleft] overlay=y=220 [tmp3];" +
                        "[tmp3][middleright] overlay=x=320:y=220",
                        "-map", "0:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(1).duration)) {
                // Audio of input 1.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][middleleft] overlay=y=220 [tmp3];" +
                        "[tmp3][middleright] overlay=x=320:y=220",
                        "-map", "1:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(2).duration)) {
                // Audio of input 2.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][middleleft] overlay=y=220 [tmp3];" +
                        "[tmp3][middleright] overlay=x=320:y=220",
                        "-map", "2:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(3).duration)) {
                // Audio of input 3.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][top] overlay [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][middleleft] overlay=y=220 [tmp3];" +
                        "[tmp3][middleright] overlay=x=320:y=220",
                        "-map", "3:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else {
                // Not reached, as in the mkv branch.
                cmd = null;
            }
        }

        // Single return for both branch sets.
        return cmd;
    }

    /**
     * Inputs 0 and 1 share the top row at 320x220 each, at (0,0) and (320,0). Input 2 spans the
     * middle row at y=220 and input 3 the bottom row at y=440, both 640x220. The full-width rows
     * are overlaid first, then the two small top tiles. This builder also serves the plain "4"
     * layout key.
     */
    @SuppressLint("CheckResult")
    private String[] get4C1Cmd(ArrayList<VideoItem> selectedVideos, String output) {

        // Duration parsing has the same rules and failures as in the other four-video builders.
        ArrayList<Integer> durs = new ArrayList<>();
        durs.add(Integer.valueOf(selectedVideos.get(0).duration));
        durs.add(Integer.valueOf(selectedVideos.get(1).duration));
        durs.add(Integer.valueOf(selectedVideos.get(2).duration));
        durs.add(Integer.valueOf(selectedVideos.get(3).duration));
        // Example: durations 3000, 3000, 3000, 3000 give max 3000, and the first check picks input
        // 0's audio.
        int max_value = Collections.max(durs);

        String[] cmd;
        // Extension of the output path chooses the audio handling below.
        String ext =  Helper.getExtension(output);
        // mkv gets -c:a copy.
        if(ext.equals("mkv")){
            if (max_value == Integer.parseInt(selectedVideos.get(0).duration)) {
                // The top two tiles are overlaid last, onto the canvas already holding the middle
                // and bottom rows. The first of them has no x or y, so it lands at 0,0.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][middle] overlay=y=220 [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][topleft] overlay [tmp3];" +
                        "[tmp3][topright] overlay=x=320",

                        "-map", "0:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(1).duration)) {
                // Audio from input 1 when input 0 is shorter than the maximum.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][middle] overlay=y=220 [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][topleft] overlay [tmp3];" +
                        "[tmp3][topright] overlay=x=320",
                        "-map", "1:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(2).duration)) {
                // Audio from input 2 when it beats inputs 0 and 1.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][middle] overlay=y=220 [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][topleft] overlay [tmp3];" +
                        "[tmp3][topright] overlay=x=320",
                        "-map", "2:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(3).duration)) {
                // Audio from input 3, the last candidate.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][middle] overlay=y=220 [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][topleft] overlay [tmp3];" +
                        "[tmp3][topright] overlay=x=320",
                        "-map", "3:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else {
                // Not reached, because max_value is one of the four values compared.
                cmd = null;
            }


        }else{
            // Other extensions: identical graph, default audio encoding.
            if (max_value == Integer.parseInt(selectedVideos.get(0).duration)) {
                // Input 0's audio track.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][middle] overlay=y=220 [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][topleft] overlay [tmp3];" +
                        "[tmp3][topright] overlay=x=320",

                        "-map", "0:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(1).duration)) {
                // Input 1's audio track.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][middle] overlay=y=220 [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][topleft] overlay [tmp3];" +
                        "[tmp3][topright] overlay=x=320",
                        "-map", "1:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(2).duration)) {
                // Input 2's audio track.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][middle] overlay=y=220 [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][topleft] overlay [tmp3];" +
                        "[tmp3][topright] overlay=x=320",
                        "-map", "2:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(3).duration)) {
                // Input 3's audio track.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-i", selectedVideos.get(3).path,
                        "-filter_complex", "nullsrc=size=640x660 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];" +
                        "[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];" +
                        "[base][middle] overlay=y=220 [tmp1];" +
                        "[tmp1][bottom] overlay=y=440 [tmp2];" +
                        "[tmp2][topleft] overlay [tmp3];" +
                        "[tmp3][topright] overlay=x=320",
                        "-map", "3:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else {
                // Not reached.
                cmd = null;
            }

        }
        // Returned to createCollage.
        return cmd;
    }

    /**
     * Three inputs on a 640x560 canvas, with two 280-pixel rows on the left and one full-height
     * column on the right. Input 2 becomes 320x560 at x=320, input 0 is 320x280 at (0,0) and input
     * 1 is 320x280 at (0,280). Audio comes from the longest of the three, lower index first on
     * ties.
     */
    private String[] get2L1RCmd(ArrayList<VideoItem> selectedVideos, String output) {

        // Unlike get1L2RCmd and get2t1Cmd, this builder has no try block, so fewer than three
        // items makes get throw IndexOutOfBoundsException out of the method.
        ArrayList<Integer> durs = new ArrayList<>();
        durs.add(Integer.valueOf(selectedVideos.get(0).duration));
        durs.add(Integer.valueOf(selectedVideos.get(1).duration));
        durs.add(Integer.valueOf(selectedVideos.get(2).duration));
        // Example: durations 8000, 2000, 8000 give max 8000, and input 0 supplies the audio.
        int max_value = Collections.max(durs);

        String[] cmd;
        // Chooses between the copy and re-encode audio variants.
        String ext =  Helper.getExtension(output);
        // Matroska: audio copied unchanged.
        if(ext.equals("mkv")){
            if (max_value == Integer.parseInt(selectedVideos.get(0).duration)) {
                // Heights check out: two left tiles of 280 make 560, matching the tall right tile
                // and the canvas; widths 320 + 320 = 640.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                        "[base][right] overlay=x=320 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][lowerleft] overlay=y=280",
                        "-map", "0:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(1).duration)) {
                // Audio of input 1, used when input 0 is shorter than the maximum.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                        "[base][right] overlay=x=320 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][lowerleft] overlay=y=280",
                        "-map", "1:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(2).duration)) {
                // Audio of input 2, the tall right column, when it outlasts both left tiles.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                        "[base][right] overlay=x=320 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][lowerleft] overlay=y=280",
                        "-map", "2:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else {
                // max_value is one of the three compared durations, so this is not reached.
                cmd = null;
            }

        }else{
            // Same layout, audio encoded with ffmpeg's default for the container.
            if (max_value == Integer.parseInt(selectedVideos.get(0).duration)) {
                // Input 0's audio.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                        "[base][right] overlay=x=320 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][lowerleft] overlay=y=280",
                        "-map", "0:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(1).duration)) {
                // Input 1's audio.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                        "[base][right] overlay=x=320 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][lowerleft] overlay=y=280",
                        "-map", "1:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else if (max_value == Integer.parseInt(selectedVideos.get(2).duration)) {
                // Input 2's audio.
                cmd = new String[]{
                        "-i", selectedVideos.get(0).path,
                        "-i", selectedVideos.get(1).path,
                        "-i", selectedVideos.get(2).path,
                        "-filter_complex", "nullsrc=size=640x560 [base];" +
                        "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                        "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];" +
                        "[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];" +
                        "[base][right] overlay=x=320 [tmp1];" +
                        "[tmp1][upperleft] overlay [tmp2];" +
                        "[tmp2][lowerleft] overlay=y=280",
                        "-map", "2:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                };
            } else {
                // Not reached.
                cmd = null;
            }
        }

        // Handed to executeCommand by createCollage.
        return cmd;
    }

    /**
     * Mirror of get2L1RCmd with a different input order. Input 2 becomes the tall 320x560 left
     * column at (0,0), and inputs 0 and 1 fill the right column at (320,0) and (320,280). When
     * fewer than three items exist, the IndexOutOfBoundsException from get is caught and null is
     * returned.
     */
    @SuppressLint("CheckResult")
    private String[] get1L2RCmd(ArrayList<VideoItem> selectedVideos, String output) {

        // The try covers the duration reads and every branch below; only IndexOutOfBoundsException
        // is caught.
        try{
            // A non-numeric duration still escapes as NumberFormatException, since the catch below
            // does not cover it.
            ArrayList<Integer> durs = new ArrayList<>();
            durs.add(Integer.valueOf(selectedVideos.get(0).duration));
            durs.add(Integer.valueOf(selectedVideos.get(1).duration));
            durs.add(Integer.valueOf(selectedVideos.get(2).duration));
            // Example: durations 1000, 9000, 4000 give max 9000, so input 1, the lower-right tile,
            // supplies the audio.
            int max_value = Collections.max(durs);

            String[] cmd;
            // The extension decides whether -c:a copy is added.
            String ext =  Helper.getExtension(output);
            // Copy branch for mkv output.
            if(ext.equals("mkv")){
                if(max_value == Integer.parseInt(selectedVideos.get(0).duration)){
                    // The tall left tile is drawn first at 0,0, then the two right tiles at x=320;
                    // 280 + 280 = 560 fills the right column.
                    cmd = new String[]{
                            "-i", selectedVideos.get(0).path,
                            "-i", selectedVideos.get(1).path,
                            "-i", selectedVideos.get(2).path,
                            "-filter_complex", "nullsrc=size=640x560 [base];" +
                            "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                            "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];" +
                            "[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];" +
                            "[base][left] overlay [tmp1];" +
                            "[tmp1][upperright] overlay=x=320 [tmp2];" +
                            "[tmp2][lowerright] overlay=x=320:y=280",
                            "-map", "0:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                    };
                }else if(max_value == Integer.parseInt(selectedVideos.get(1).duration)){
                    // Audio of input 1, the lower-right tile.
                    cmd = new String[]{
                            "-i", selectedVideos.get(0).path,
                            "-i", selectedVideos.get(1).path,
                            "-i", selectedVideos.get(2).path,
                            "-filter_complex", "nullsrc=size=640x560 [base];" +
                            "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                            "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];" +
                            "[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];" +
                            "[base][left] overlay [tmp1];" +
                            "[tmp1][upperright] overlay=x=320 [tmp2];" +
                            "[tmp2][lowerright] overlay=x=320:y=280",
                            "-map", "1:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                    };
                }else if(max_value == Integer.parseInt(selectedVideos.get(2).duration)){
                    // Audio of input 2, the tall left tile.
                    cmd = new String[]{
                            "-i", selectedVideos.get(0).path,
                            "-i", selectedVideos.get(1).path,
                            "-i", selectedVideos.get(2).path,
                            "-filter_complex", "nullsrc=size=640x560 [base];" +
                            "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                            "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];" +
                            "[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];" +
                            "[base][left] overlay [tmp1];" +
                            "[tmp1][upperright] overlay=x=320 [tmp2];" +
                            "[tmp2][lowerright] overlay=x=320:y=280",
                            "-map", "2:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                    };
                }else{
                    // Not reached, because max_value equals one of the three durations.
                    cmd=null;
                }

            }else{
                // Re-encode branch, same layout.
                if(max_value == Integer.parseInt(selectedVideos.get(0).duration)){
                    // Input 0's audio.
                    cmd = new String[]{
                            "-i", selectedVideos.get(0).path,
                            "-i", selectedVideos.get(1).path,
                            "-i", selectedVideos.get(2).path,
                            "-filter_complex", "nullsrc=size=640x560 [base];" +
                            "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                            "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];" +
                            "[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];" +
                            "[base][left] overlay [tmp1];" +
                            "[tmp1][upperright] overlay=x=320 [tmp2];" +
                            "[tmp2][lowerright] overlay=x=320:y=280",
                            "-map", "0:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                    };
                }else if(max_value == Integer.parseInt(selectedVideos.get(1).duration)){
                    // Input 1's audio.
                    cmd = new String[]{
                            "-i", selectedVideos.get(0).path,
                            "-i", selectedVideos.get(1).path,
                            "-i", selectedVideos.get(2).path,
                            "-filter_complex", "nullsrc=size=640x560 [base];" +
                            "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                            "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];" +
                            "[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];" +
                            "[base][left] overlay [tmp1];" +
                            "[tmp1][upperright] overlay=x=320 [tmp2];" +
                            "[tmp2][lowerright] overlay=x=320:y=280",
                            "-map", "1:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                    };
                }else if(max_value == Integer.parseInt(selectedVideos.get(2).duration)){
                    // Input 2's audio.
                    cmd = new String[]{
                            "-i", selectedVideos.get(0).path,
                            "-i", selectedVideos.get(1).path,
                            "-i", selectedVideos.get(2).path,
                            "-filter_complex", "nullsrc=size=640x560 [base];" +
                            "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                            "[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];" +
                            "[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];" +
                            "[base][left] overlay [tmp1];" +
                            "[tmp1][upperright] overlay=x=320 [tmp2];" +
                            "[tmp2][lowerright] overlay=x=320:y=280",
                            "-map", "2:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                    };
                }else{
                    // Not reached.
                    cmd=null;
                }
            }

            // Returned from inside the try, so the catch below only runs for an index error.
            return cmd;
        }catch (IndexOutOfBoundsException e){
            // Reached when selectedVideos has fewer than three items.
            return null;
        }

    }

    /**
     * Inputs 0 and 1 fill the top row at 320x280 each, at x=0 and x=320. Input 2, despite the
     * lowerleft label, is scaled to the full 640x280 width and placed at y=280. createCollage uses
     * this for both the "2_top_1_bottom" and "3" keys. Fewer than three items yields null through
     * the catch.
     */
    @SuppressLint("CheckResult")
    private String[] get2t1Cmd(ArrayList<VideoItem> selectedVideos, String output) {
        // Only IndexOutOfBoundsException is caught; parse errors propagate.
        try{
            ArrayList<Integer> durs = new ArrayList<>();
            durs.add(Integer.valueOf(selectedVideos.get(0).duration));
            durs.add(Integer.valueOf(selectedVideos.get(1).duration));
            durs.add(Integer.valueOf(selectedVideos.get(2).duration));
            // Example: durations 7000, 3000, 7000 give max 7000, and the tie goes to input 0.
            int max_value = Collections.max(durs);


            String[] cmd;
            // Extension check for the audio variant.
            String ext =  Helper.getExtension(output);
            // mkv output copies audio unchanged.
            if(ext.equals("mkv")){
                if(max_value == Integer.parseInt(selectedVideos.get(0).duration)){
                    // The full-width bottom tile is overlaid first at y=280, then the two top
                    // tiles; 280 + 280 = 560 matches the canvas height.
                    cmd = new String[]{
                            "-i", selectedVideos.get(0).path,
                            "-i", selectedVideos.get(1).path,
                            "-i", selectedVideos.get(2).path,
                            "-filter_complex", "nullsrc=size=640x560 [base];" +
                            "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                            "[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                            "[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];" +
                            "[base][lowerleft] overlay=y=280 [tmp1];" +
                            "[tmp1][upperleft] overlay [tmp2];" +
                            "[tmp2][upperright] overlay=x=320",
                            "-map", "0:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                    };
                }else if(max_value == Integer.parseInt(selectedVideos.get(1).duration)){
                    // Input 1 supplies audio when input 0 is shorter than the maximum.
                    cmd = new String[]{
                            "-i", selectedVideos.get(0).path,
                            "-i", selectedVideos.get(1).path,
                            "-i", selectedVideos.get(2).path,
                            "-filter_complex", "nullsrc=size=640x560 [base];" +
                            "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                            "[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                            "[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];" +
                            "[base][lowerleft] overlay=y=280 [tmp1];" +
                            "[tmp1][upperleft] overlay [tmp2];" +
                            "[tmp2][upperright] overlay=x=320",
                            "-map", "1:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                    };
                }else if(max_value == Integer.parseInt(selectedVideos.get(2).duration)){
                    // Input 2, the wide bottom tile, supplies audio when it outlasts both top
                    // tiles.
                    cmd = new String[]{
                            "-i", selectedVideos.get(0).path,
                            "-i", selectedVideos.get(1).path,
                            "-i", selectedVideos.get(2).path,
                            "-filter_complex", "nullsrc=size=640x560 [base];" +
                            "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                            "[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                            "[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];" +
                            "[base][lowerleft] overlay=y=280 [tmp1];" +
                            "[tmp1][upperleft] overlay [tmp2];" +
                            "[tmp2][upperright] overlay=x=320",
                            "-map", "2:a?", "-c:a", "copy", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                    };
                }else{
                    // Not reached, because max_value is one of the compared durations.
                    cmd = null;
                }

            }else{
                // Non-mkv: same tiles, audio encoded by ffmpeg's default.
                if(max_value == Integer.parseInt(selectedVideos.get(0).duration)){
                    // Audio from input 0.
                    cmd = new String[]{
                            "-i", selectedVideos.get(0).path,
                            "-i", selectedVideos.get(1).path,
                            "-i", selectedVideos.get(2).path,
                            "-filter_complex", "nullsrc=size=640x560 [base];" +
                            "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                            "[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                            "[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];" +
                            "[base][lowerleft] overlay=y=280 [tmp1];" +
                            "[tmp1][upperleft] overlay [tmp2];" +
                            "[tmp2][upperright] overlay=x=320",
                            "-map", "0:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                    };
                }else if(max_value == Integer.parseInt(selectedVideos.get(1).duration)){
                    // Audio from input 1.
                    cmd = new String[]{
                            "-i", selectedVideos.get(0).path,
                            "-i", selectedVideos.get(1).path,
                            "-i", selectedVideos.get(2).path,
                            "-filter_complex", "nullsrc=size=640x560 [base];" +
                            "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                            "[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                            "[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];" +
                            "[base][lowerleft] overlay=y=280 [tmp1];" +
                            "[tmp1][upperleft] overlay [tmp2];" +
                            "[tmp2][upperright] overlay=x=320",
                            "-map", "1:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                    };
                }else if(max_value == Integer.parseInt(selectedVideos.get(2).duration)){
                    // Audio from input 2.
                    cmd = new String[]{
                            "-i", selectedVideos.get(0).path,
                            "-i", selectedVideos.get(1).path,
                            "-i", selectedVideos.get(2).path,
                            "-filter_complex", "nullsrc=size=640x560 [base];" +
                            "[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];" +
                            "[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];" +
                            "[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];" +
                            "[base][lowerleft] overlay=y=280 [tmp1];" +
                            "[tmp1][upperleft] overlay [tmp2];" +
                            "[tmp2][upperright] overlay=x=320",
                            "-map", "2:a?", "-c:v", "libx264", "-shortest", "-preset", "ultrafast", output, "-hide_banner"
                    };
                }else{
                    // Not reached.
                    cmd = null;
                }
            }
            // Normal return; the catch below handles only short lists.
            return cmd;

        }catch (IndexOutOfBoundsException e){
            // Null for fewer than three selected videos.
            return null;
        }

    }

    /**
     * Stacks two videos top over bottom with vstack. That filter needs both inputs to have the
     * same width, so input 1 is first scaled to input 0's size. -r 30 fixes the output frame rate at 30 fps.
     */
    @SuppressLint("CheckResult")
    private String[] get2vCmd(ArrayList<VideoItem> selectedVideos, String output) {
        // Only items 0 and 1 are read; extra items are ignored and fewer than two throws
        // IndexOutOfBoundsException.
        String[] cmd;
        // mkv decides whether the audio stream is copied.
        String ext =  Helper.getExtension(output);
        if(ext.equals("mkv")){
            // Audio comes from the longer video, and a tie keeps input 0. For example, 7000 vs
            // 9000 maps 1:a?, while 7000 vs 7000 maps 0:a?.
            if (Integer.parseInt(selectedVideos.get(0).duration) < Integer.parseInt(selectedVideos.get(1).duration)) {
                // scale2ref takes input 1 as the stream to resize and input 0 as the reference,
                // emitting [b] resized and [a] the reference passed through; vstack then puts [a],
                // which is input 0, on top of [b]. Unlike the multi-tile builders, no -shortest is
                // passed.
                cmd = new String[]{"-i", selectedVideos.get(0).path, "-i", selectedVideos.get(1).path, "-r", "30", "-filter_complex", "[1:v][0:v]scale2ref[b][a];[a][b]vstack", "-map", "1:a?", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", output, "-hide_banner"};
            } else {
                // Input 0's audio, used when input 0 is at least as long as input 1.
                cmd = new String[]{"-i", selectedVideos.get(0).path, "-i", selectedVideos.get(1).path, "-r", "30", "-filter_complex", "[1:v][0:v]scale2ref[b][a];[a][b]vstack", "-map", "0:a?", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", output, "-hide_banner"};
            }
        }else{
            // Same filters without -c:a copy, so the audio codec is ffmpeg's default for the
            // format.
            if (Integer.parseInt(selectedVideos.get(0).duration) < Integer.parseInt(selectedVideos.get(1).duration)) {
                // Input 1's audio, re-encoded.
                cmd = new String[]{"-i", selectedVideos.get(0).path, "-i", selectedVideos.get(1).path, "-r", "30", "-filter_complex", "[1:v][0:v]scale2ref[b][a];[a][b]vstack", "-map", "1:a?", "-c:v", "libx264", "-preset", "ultrafast", output, "-hide_banner"};
            } else {
                // Input 0's audio, re-encoded.
                cmd = new String[]{"-i", selectedVideos.get(0).path, "-i", selectedVideos.get(1).path, "-r", "30", "-filter_complex", "[1:v][0:v]scale2ref[b][a];[a][b]vstack", "-map", "0:a?", "-c:v", "libx264", "-preset", "ultrafast", output, "-hide_banner"};
            }
        }

        // Never null: both branch pairs assign cmd.
        return cmd;
    }

    /**
     * Runs cmd through mobile-ffmpeg without blocking the caller, and reacts to the return code
     * once ffmpeg exits. Every outcome dismisses loadingDialog first, so the dialog opened by the
     * done button always closes. Success leads to scanning and viewing the file; cancel or failure
     * deletes the output through Helper and shows Helper's error dialog.
     */
    private void executeCommand(String[] cmd, final String output) {
        // The lambda receives the execution id and return code; the id is not used here.
        FFmpeg.executeAsync(cmd, (executionId, returnCode) -> {
            // Success: the file is complete at output.
            if (returnCode == RETURN_CODE_SUCCESS) {
                // Logged under the library's own Config.TAG.
                Log.i(Config.TAG, "Async command execution completed successfully.");
                // Closed before the scan, so the user is not blocked while the media store indexes
                // the file.
                loadingDialog.dismiss();
                MediaScannerConnection.scanFile(context, new String[]{output}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, Uri uri) {
                        Log.e("PATH :: ", "" + path);
                        // onScanCompleted may be called off the main thread, so starting the
                        // viewer is posted to the UI thread.
                        runOnUiThread(() -> {
                            // Helper.getUri supplies the URI for the output file.
                            // FLAG_GRANT_READ_URI_PERMISSION lets whichever viewer handles
                            // ACTION_VIEW read it, and FLAG_ACTIVITY_NEW_TASK is added alongside.
                            startActivity(new Intent(Intent.ACTION_VIEW).setData(Helper.getUri(context, new File(output))).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
                        });
                    }
                });
            } else if (returnCode == RETURN_CODE_CANCEL) {
                // Cancelled run: the dialog closes and the path is handed to Helper.deleteFolder
                // before the error dialog appears.
                loadingDialog.dismiss();
                // Removes whatever ffmpeg wrote so far to the output path.
                Helper.deleteFolder(new File(output));
                Log.i(Config.TAG, "Async command execution cancelled by user.");
                // Helper.showWrongDialog gets both the context and this activity; onBackPressed
                // later dismisses Helper.wrongDialog if it is still showing.
                Helper.showWrongDialog(context, VideoCollageActivity.this);
            } else {
                // Any other return code counts as failure and gets the same cleanup as a cancel.
                loadingDialog.dismiss();
                Helper.deleteFolder(new File(output));
                // The numeric code is kept in the log for diagnosing the failed command.
                Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                Helper.showWrongDialog(context, VideoCollageActivity.this);
            }
        });
    }

    /**
     * Puts two videos side by side with hstack. That filter needs equal input heights, so input 1
     * is first scaled to input 0's size. This method is static and reads only its arguments.
     */
    @SuppressLint("CheckResult")
    public static String[] get2hCmd(ArrayList<VideoItem> selectedVideos, final String output) {
        // Three possible arrays: a fixed 1280x720 fallback, an mkv variant that maps and copies
        // input 0's audio, and a variant with no audio options.
        String[] cmd;
        // Used only to decode one frame of input 0 and read its pixel size.
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        Bitmap bmp;
        // Stays null if anything below fails, which selects the fallback command.
        String bmpSize = null;
        // Any exception, including a bad path or a null frame making getWidth throw, is swallowed.
        try {
            // Reads item 0's path; an empty list throws IndexOutOfBoundsException here, which the
            // catch absorbs, but the fallback command then reads item 0 again outside the try.
            metaRetriever.setDataSource(selectedVideos.get(0).path);
            // getFrameAtTime with no time argument returns a frame near the start of the video.
            bmp = metaRetriever.getFrameAtTime();
            // Builds the WxH form that -s expects, for example "1920x1080".
            bmpSize = bmp.getWidth() + "x" + bmp.getHeight();
        } catch (Exception ignored) {
        }
        // Fallback when the size could not be read: the output size is fixed at 1280x720 and no
        // -map or audio codec is given.
        if (bmpSize == null) {
            // -pix_fmt yuv420p sets the chroma layout that most players accept.
            cmd = new String[]{"-i", selectedVideos.get(0).path, "-i", selectedVideos.get(1).path, "-pix_fmt", "yuv420p", "-s", "1280x720", "-filter_complex", "[1:v][0:v]scale2ref[b][a];[a][b]hstack", "-preset", "ultrafast", output, "-hide_banner"};
        } else {
            // The extension is checked only once the frame size is known.
            String ext =  Helper.getExtension(output);
            if(ext.equals("mkv")){
                // -s rescales the final hstack output to bmpSize. For two 640x360 inputs,
                // scale2ref keeps input 1 at 640x360, hstack makes 1280x360, and -s turns that
                // into 640x360. -map 0:a? with -c:a copy carries input 0's audio over unchanged.
                cmd = new String[]{"-i", selectedVideos.get(0).path, "-i", selectedVideos.get(1).path, "-pix_fmt", "yuv420p", "-s", bmpSize, "-filter_complex", "[1:v][0:v]scale2ref[b][a];[a][b]hstack", "-map", "0:a?", "-c:a", "copy", "-preset", "ultrafast", output, "-hide_banner"};
            }
            else{
                // No -map or -c:a is given, so stream selection and audio encoding follow ffmpeg's
                // defaults.
                cmd = new String[]{"-i", selectedVideos.get(0).path, "-i", selectedVideos.get(1).path, "-pix_fmt", "yuv420p", "-s", bmpSize, "-filter_complex", "[1:v][0:v]scale2ref[b][a];[a][b]hstack", "-preset", "ultrafast", output, "-hide_banner"};
            }
        }
        // Never null: each branch assigns cmd.
        return cmd;
    }

    /**
     * Called once from onCreate and reused for every render.
     */
    private void initLoadingDialog() {
        loadingDialog = new ProgressDialog(context);
        // Not cancelable, so back cannot close it while ffmpeg runs; only executeCommand dismisses
        // it.
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Please wait...");
    }

    /**
     * Rebuilds the adapter from the shared Constant.selectedVideos each time the screen comes
     * back, so any change made to that list while another screen was in front shows up. This
     * activity is passed to the adapter as its OnVideoRemove listener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Logs the shared list size on each resume.
        Log.e("SelectedVidSize : ", "" + Constant.selectedVideos.size());
        // A new adapter is created every time instead of notifying the old one; the argument 1 is
        // handed to SelectedVideoListAdapter as given.
        selectedVideoListAdapter = new SelectedVideoListAdapter(context, Constant.selectedVideos, 1, this);
        // Replacing the adapter redraws the grid from scratch.
        videoCollage_recView.setAdapter(selectedVideoListAdapter);
    }

    /**
     * Handles only the add button. Each layout group has a selection limit: 4 for the four-tile
     * keys and "4", 3 for the three-tile keys and "3", 2 for the two-video keys. At or above the
     * limit an alert is shown; otherwise the user is sent to GalleryVideosActivity, possibly after
     * a full-screen ad. Keys outside these groups do nothing.
     */
    @Override
    public void onClick(View view) {
        // Dispatch by view id, since this activity is the listener for that button.
        int i = view.getId();
        // Any other view id falls through without action.
        if (i == R.id.addVidCollageBtn) {
            // The four-video layouts, including the "4" key that createCollage maps to
            // four_combine_1.
            if (videoCollageType.equals("4") ||
                    videoCollageType.equals("four_combine_1") ||
                    videoCollageType.equals("four_combine_2") ||
                    videoCollageType.equals("four_combine_3") ||
                    videoCollageType.equals("four_combine_4") ||
                    videoCollageType.equals("four_combine_5")
            ) {
                // With four already picked, required_alert_4 is shown and no navigation happens;
                // >= also blocks a list that is already over the limit.
                if (Constant.selectedVideos.size() >= 4) {
                    Helper.show(context, getResources().getString(R.string.required_alert_4));
                } else {

                    // Three ad paths are tried in order: show the preloaded
                    // HelperResizer.interstitialAd, load one now, or skip the ad. Each path, and
                    // the catch, opens GalleryVideosActivity once the ad is dismissed, fails, or
                    // is skipped.
                    try {
                        // The preloaded ad is used only when it exists and fullscreen_videoCollage
                        // is not "11".
                        if (HelperResizer.interstitialAd != null &&
                                !PhotoSlideSplashActivity.fullscreen_videoCollage.equalsIgnoreCase("11")) {

                            // needToShow is raised before the ad appears and lowered again in the
                            // dismiss and failure callbacks.
                            MyApplication.needToShow = true;

                            // The callback is set before show() so the dismiss and failure events
                            // reach it.
                            HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {

                                    // The ad is gone, so the flag goes back down.
                                    MyApplication.needToShow = false;

                                    // Asks HelperResizer to load another interstitial before
                                    // moving on.
                                    HelperResizer.loadInterstitial(getApplicationContext());

                                    // The application context is used for the intent; the gallery
                                    // opens on top of this screen, which stays in the back stack.
                                    Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                    startActivity(resultIntent);

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {

                                    // A failed show is handled like a dismissal: flag down, reload
                                    // requested, gallery opened.
                                    MyApplication.needToShow = false;

                                    HelperResizer.loadInterstitial(getApplicationContext());

                                    Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                    startActivity(resultIntent);

                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                    // Clears the shared reference as soon as the ad is on screen,
                                    // so later checks see null and take another path until that
                                    // field is assigned again.
                                    HelperResizer.interstitialAd = null;

                                }
                            });

                            // show() returns at once; navigation waits for one of the callbacks
                            // above.
                            HelperResizer.interstitialAd.show((VideoCollageActivity.this));

                        } else if (!PhotoSlideSplashActivity.fullscreen_videoCollage.equalsIgnoreCase("11") &&
                                PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {

                            // Second path: no preloaded ad, fullscreen_videoCollage is not "11"
                            // and ads_loading_flg_activity equals "1". An ad is loaded now behind
                            // a non-cancelable wait dialog.
                            final ProgressDialog progressDialog = new ProgressDialog(this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Please Wait...");
                            progressDialog.show();

                            // The ad unit id passed is fullscreen_videoCollage itself, and the
                            // request comes from ConsentSDK.getAdRequest; the result arrives later
                            // through this callback.
                            InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_videoCollage, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitial) {
                                    // The freshly loaded ad gets the same dismiss and failure
                                    // handling as the preloaded one, but it is never stored in
                                    // HelperResizer.
                                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {

                                            // Lowered once the on-demand ad closes.
                                            MyApplication.needToShow = false;

                                            HelperResizer.loadInterstitial(getApplicationContext());

                                            Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                            startActivity(resultIntent);

                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                                            // Failure to show still moves the user on to the
                                            // gallery.
                                            MyApplication.needToShow = false;

                                            HelperResizer.loadInterstitial(getApplicationContext());

                                            Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                            startActivity(resultIntent);

                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {}
                                    });

                                    // Unlike the preloaded path, the flag is raised only after
                                    // loading succeeds.
                                    MyApplication.needToShow = true;
                                    // The wait dialog is closed only after show() is called, so it
                                    // covers the gap until the ad appears.
                                    interstitial.show(VideoCollageActivity.this);

                                    // The isShowing check avoids dismissing a dialog that is no
                                    // longer displayed.
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                                    // On load failure the dialog closes, a new interstitial is
                                    // requested and the user goes straight to the gallery.
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();

                                    // Requests the next interstitial even though this one failed.
                                    HelperResizer.loadInterstitial(getApplicationContext());

                                    Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                    startActivity(resultIntent);

                                }
                            });

                        } else {

                            // Third path: the flags rule out ads here; a load is still requested
                            // through HelperResizer before navigating.
                            HelperResizer.loadInterstitial(getApplicationContext());

                            Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                            startActivity(resultIntent);

                        }
                    } catch (Exception e) {

                        // Only exceptions thrown synchronously in this try land here; errors
                        // inside the later ad callbacks do not.
                        HelperResizer.loadInterstitial(getApplicationContext());

                        Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                        startActivity(resultIntent);

                    }

                }
            } else if (videoCollageType.equals("3") || videoCollageType.equals("2_top_1_bottom") ||
                    videoCollageType.equals("1_left_2_right") || videoCollageType.equals("2_left_1_right")) {
                // Three-video layouts; with three already picked, required_alert_3 is shown and
                // the picker is not opened.
                if (Constant.selectedVideos.size() >= 3) {
                    // No navigation and no ad when the limit is reached.
                    Helper.show(context, getResources().getString(R.string.required_alert_3));
                } else {
                    // Same three-step ad flow as the four-video group, ending on
                    // GalleryVideosActivity.
                    try {
                        // Preloaded ad first, under the same condition as above.
                        if (HelperResizer.interstitialAd != null &&
                                !PhotoSlideSplashActivity.fullscreen_videoCollage.equalsIgnoreCase("11")) {

                            // Flag raised before the preloaded ad is shown.
                            MyApplication.needToShow = true;

                            // Callback registered first so dismissal or failure leads to the
                            // gallery.
                            HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {

                                    MyApplication.needToShow = false;

                                    HelperResizer.loadInterstitial(getApplicationContext());

                                    Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                    startActivity(resultIntent);

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {

                                    MyApplication.needToShow = false;

                                    HelperResizer.loadInterstitial(getApplicationContext());

                                    Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                    startActivity(resultIntent);

                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                    // The reference is cleared once the ad is visible, so it is
                                    // not shown a second time.
                                    HelperResizer.interstitialAd = null;

                                }
                            });

                            // Navigation happens in the callbacks, not after this call.
                            HelperResizer.interstitialAd.show((VideoCollageActivity.this));

                        } else if (!PhotoSlideSplashActivity.fullscreen_videoCollage.equalsIgnoreCase("11") &&
                                PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {

                            // On-demand load guarded by a wait dialog that the user cannot cancel.
                            final ProgressDialog progressDialog = new ProgressDialog(this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Please Wait...");
                            progressDialog.show();

                            // The load result arrives asynchronously through the callback below.
                            InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_videoCollage, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitial) {
                                    // Dismiss and failure both continue to the gallery.
                                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {

                                            MyApplication.needToShow = false;

                                            HelperResizer.loadInterstitial(getApplicationContext());

                                            Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                            startActivity(resultIntent);

                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                                            MyApplication.needToShow = false;

                                            HelperResizer.loadInterstitial(getApplicationContext());

                                            Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                            startActivity(resultIntent);

                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {}
                                    });

                                    // Raised just before showing the freshly loaded ad.
                                    MyApplication.needToShow = true;
                                    interstitial.show(VideoCollageActivity.this);

                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                                    // Closes the wait dialog before falling back to direct
                                    // navigation.
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();

                                    HelperResizer.loadInterstitial(getApplicationContext());

                                    Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                    startActivity(resultIntent);

                                }
                            });

                        } else {

                            // No ad path: request a load and open the gallery straight away.
                            HelperResizer.loadInterstitial(getApplicationContext());

                            Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                            startActivity(resultIntent);

                        }
                    } catch (Exception e) {

                        // Synchronous setup errors fall back to opening the gallery.
                        HelperResizer.loadInterstitial(getApplicationContext());

                        Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                        startActivity(resultIntent);

                    }

                }
            } else if (videoCollageType.equals("2horizontal")) {
                // Side-by-side layout allows two videos; at two, the min_song_alert message is
                // shown.
                if (Constant.selectedVideos.size() >= 2) {
                    // The message comes from the min_song_alert string resource and no navigation
                    // follows.
                    Helper.show(context, getResources().getString(R.string.min_song_alert));
                } else {
                    // Same ad flow as the other groups.
                    try {
                        // Preloaded ad branch.
                        if (HelperResizer.interstitialAd != null &&
                                !PhotoSlideSplashActivity.fullscreen_videoCollage.equalsIgnoreCase("11")) {

                            MyApplication.needToShow = true;

                            HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {

                                    MyApplication.needToShow = false;

                                    HelperResizer.loadInterstitial(getApplicationContext());

                                    Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                    startActivity(resultIntent);

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {

                                    MyApplication.needToShow = false;

                                    HelperResizer.loadInterstitial(getApplicationContext());

                                    Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                    startActivity(resultIntent);

                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                    HelperResizer.interstitialAd = null;

                                }
                            });

                            // The gallery opens only after the ad's callbacks fire.
                            HelperResizer.interstitialAd.show((VideoCollageActivity.this));

                        } else if (!PhotoSlideSplashActivity.fullscreen_videoCollage.equalsIgnoreCase("11") &&
                                PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {

                            // Wait dialog while an ad loads on demand.
                            final ProgressDialog progressDialog = new ProgressDialog(this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Please Wait...");
                            progressDialog.show();

                            // Asynchronous load; both the success and failure callbacks navigate.
                            InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_videoCollage, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitial) {
                                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {

                                            MyApplication.needToShow = false;

                                            HelperResizer.loadInterstitial(getApplicationContext());

                                            Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                            startActivity(resultIntent);

                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                                            MyApplication.needToShow = false;

                                            HelperResizer.loadInterstitial(getApplicationContext());

                                            Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                            startActivity(resultIntent);

                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {}
                                    });

                                    // Flag raised before showing the loaded ad.
                                    MyApplication.needToShow = true;
                                    interstitial.show(VideoCollageActivity.this);

                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                                    // On load failure the wait dialog is closed first.
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();

                                    HelperResizer.loadInterstitial(getApplicationContext());

                                    Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                    startActivity(resultIntent);

                                }
                            });

                        } else {

                            // Direct navigation when ads are not used here.
                            HelperResizer.loadInterstitial(getApplicationContext());

                            Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                            startActivity(resultIntent);

                        }
                    } catch (Exception e) {

                        // Fallback navigation after a synchronous error.
                        HelperResizer.loadInterstitial(getApplicationContext());

                        Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                        startActivity(resultIntent);

                    }

                }
            } else if (videoCollageType.equals("2vertical")) {
                // Stacked layout, also limited to two videos with the same alert.
                if (Constant.selectedVideos.size() >= 2) {
                    // Reached with two or more picks; the picker stays closed.
                    Helper.show(context, getResources().getString(R.string.min_song_alert));
                } else {
                    // Same ad flow again, ending on GalleryVideosActivity.
                    try {
                        // Preloaded ad branch, with the same conditions as in the other groups.
                        if (HelperResizer.interstitialAd != null &&
                                !PhotoSlideSplashActivity.fullscreen_videoCollage.equalsIgnoreCase("11")) {

                            MyApplication.needToShow = true;

                            HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {

                                    MyApplication.needToShow = false;

                                    HelperResizer.loadInterstitial(getApplicationContext());

                                    Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                    startActivity(resultIntent);

                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {

                                    MyApplication.needToShow = false;

                                    HelperResizer.loadInterstitial(getApplicationContext());

                                    Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                    startActivity(resultIntent);

                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                    HelperResizer.interstitialAd = null;

                                }
                            });

                            // show() returns at once; the callbacks handle navigation.
                            HelperResizer.interstitialAd.show((VideoCollageActivity.this));

                        } else if (!PhotoSlideSplashActivity.fullscreen_videoCollage.equalsIgnoreCase("11") &&
                                PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {

                            // Wait dialog for the on-demand load.
                            final ProgressDialog progressDialog = new ProgressDialog(this);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Please Wait...");
                            progressDialog.show();

                            // Load callback decides between showing the ad and going straight on.
                            InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_videoCollage, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitial) {
                                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {

                                            MyApplication.needToShow = false;

                                            HelperResizer.loadInterstitial(getApplicationContext());

                                            Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                            startActivity(resultIntent);

                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                                            MyApplication.needToShow = false;

                                            HelperResizer.loadInterstitial(getApplicationContext());

                                            Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                            startActivity(resultIntent);

                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {}
                                    });

                                    // Flag raised before show.
                                    MyApplication.needToShow = true;
                                    interstitial.show(VideoCollageActivity.this);

                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                                    // Dialog closed on load failure.
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();

                                    HelperResizer.loadInterstitial(getApplicationContext());

                                    Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                                    startActivity(resultIntent);

                                }
                            });

                        } else {

                            // No ad: load request, then gallery.
                            HelperResizer.loadInterstitial(getApplicationContext());

                            Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                            startActivity(resultIntent);

                        }
                    } catch (Exception e) {

                        // Exception fallback straight to the gallery.
                        HelperResizer.loadInterstitial(getApplicationContext());

                        Intent resultIntent = new Intent(getApplicationContext(), GalleryVideosActivity.class);
                        startActivity(resultIntent);

                    }

                }
            }
        }
    }

    /**
     * Overrides back entirely: super.onBackPressed is never called, and the activity closes
     * through finish() at the end of whichever ad path runs. The shared selection is cleared
     * first, so leaving discards every pick. The header back arrow also lands here.
     */
    @Override
    public void onBackPressed() {
        // Helper.wrongDialog, shown after a failed render, is closed first so it does not stay
        // attached to a finishing activity.
        if (Helper.wrongDialog != null && Helper.wrongDialog.isShowing()) {
            Helper.wrongDialog.dismiss();
        }
        // Empties the shared list before any ad, so the next visit to this screen starts with no
        // selection.
        Constant.clearList();
        // Same three ad paths as the add button, with finish() in place of opening the gallery.
        try {
            // Preloaded ad only when present and fullscreen_videoCollage is not "11".
            if (HelperResizer.interstitialAd != null &&
                    !PhotoSlideSplashActivity.fullscreen_videoCollage.equalsIgnoreCase("11")) {

                // Raised before the ad shows and lowered in its callbacks.
                MyApplication.needToShow = true;

                // Registered before show() so closing the ad triggers finish().
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        MyApplication.needToShow = false;

                        HelperResizer.loadInterstitial(getApplicationContext());

                        // finish runs only after the ad closes, so the ad appears over this screen
                        // first.
                        finish();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                        MyApplication.needToShow = false;

                        HelperResizer.loadInterstitial(getApplicationContext());

                        // A failed show still closes the screen.
                        finish();

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                        // Cleared once shown, so this ad object is not shown again.
                        HelperResizer.interstitialAd = null;

                    }
                });

                // The activity stays open until one of the callbacks calls finish().
                HelperResizer.interstitialAd.show((VideoCollageActivity.this));

            } else if (!PhotoSlideSplashActivity.fullscreen_videoCollage.equalsIgnoreCase("11") &&
                    PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {

                // On-demand path: a wait dialog covers the ad load.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();

                // Asynchronous load; success shows the ad, failure closes the screen directly.
                InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_videoCollage, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitial) {
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                MyApplication.needToShow = false;

                                HelperResizer.loadInterstitial(getApplicationContext());

                                // Closes the screen after the loaded ad is dismissed.
                                finish();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                                MyApplication.needToShow = false;

                                HelperResizer.loadInterstitial(getApplicationContext());

                                finish();

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {}
                        });

                        // Raised just before the loaded ad is shown.
                        MyApplication.needToShow = true;
                        interstitial.show(VideoCollageActivity.this);

                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                        // The wait dialog is closed before finishing on load failure.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        HelperResizer.loadInterstitial(getApplicationContext());

                        // Leaves without an ad when loading failed.
                        finish();

                    }
                });

            } else {

                // Ads ruled out by the flags: request a load and close the screen.
                HelperResizer.loadInterstitial(getApplicationContext());

                finish();

            }
        } catch (Exception e) {

            // Synchronous errors still close the screen.
            HelperResizer.loadInterstitial(getApplicationContext());

            finish();

        }

    }

    /**
     * Called by the adapter with the removed tile's position. The removal is posted to the UI
     * thread, then onResume is called directly to build a fresh adapter over the shorter list
     * instead of notifying the old one.
     */
    @Override
    public void onVideoRemoveListener(final int pos) {
        // Posting keeps the list change and the grid rebuild on the main thread, whichever thread
        // the adapter called from.
        runOnUiThread(() -> {
            // remove(int) deletes by index; a pos outside 0 to size-1 throws
            // IndexOutOfBoundsException.
            Constant.selectedVideos.remove(pos);
            // onResume reassigns this field right after, so the old adapter is discarded either
            // way.
            selectedVideoListAdapter = null;
            // Called by hand, onResume only re-runs its body here; no lifecycle transition takes
            // place.
            onResume();
        });
    }
}
