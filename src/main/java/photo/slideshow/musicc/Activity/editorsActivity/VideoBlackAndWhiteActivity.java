/*
 * Lets the user pick one of thirteen grayscale patterns for the first selected video, tries it out
 * on a single thumbnail frame, then applies it to the whole video with FFmpeg. onCreate reads the
 * video path and builds the pattern strip. setBitmap then saves a JPEG thumbnail and at once
 * renders pattern 0 onto it. Each tap in the strip stores its index in i and reruns setCommand on
 * that same thumbnail, so previews never touch the video. The done button runs createBW_video with
 * the last stored index; on success it deletes the preview image, registers the new video with the
 * media scanner and, after an optional interstitial ad, opens SavedVideosActivity and finishes.
 * The shared loadingDialog is shown before tap-triggered previews and before export, and the
 * FFmpeg callbacks dismiss it.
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
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.Adapter.BlackWhiteImageAdapter;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.interfaces.OnBWImageClick;
import photo.slideshow.musicc.utils.Constant;

/**
 * Acts as the OnBWImageClick listener handed to BlackWhiteImageAdapter, so taps on the pattern
 * thumbnails arrive in onBwImageClickListener with the tapped index.
 */
public class VideoBlackAndWhiteActivity extends AppCompatActivity implements OnBWImageClick {
    /**
     * JPEG thumbnail of the video that every preview command reads as input; it stays null when
     * the thumbnail could not be made or saved, and onBwImageClickListener then skips rendering.
     */
    public File newFilePath;
    TextView actName;
    ImageView vidRotate_Header_back, done;

    /**
     * Pattern thumbnails for the strip, in the same order as the filter branches in setCommand and
     * createBW_video. Index 0 is whole-frame grayscale and indexes 1 to 12 select the striped
     * variants, so adding or reordering an entry here must be matched in both filter chains.
     */
    int[] bwList = {R.drawable.frame_default, R.drawable.frame_1, R.drawable.frame_2,
            R.drawable.frame_3,
            R.drawable.frame_4,
            R.drawable.frame_5,
            R.drawable.frame_6,
            R.drawable.frame_7,
            R.drawable.frame_8,
            R.drawable.frame_9,
            R.drawable.frame_10,
            R.drawable.frame_11,
            R.drawable.frame_12};
    /**
     * One non-cancelable dialog shared by preview and export; onBwImageClickListener and
     * createBW_video show it, and every branch of both FFmpeg callbacks dismisses it.
     */
    ProgressDialog loadingDialog;
    LinearLayout bwListLayout;
    Context context;
    BlackWhiteImageAdapter blackWhiteImageAdapter;
    public ImageView preview_image;
    /**
     * Path of the first entry in Constant.selectedVideos; both the thumbnail and the full export
     * read from it.
     */
    String videoPath;
    /**
     * Output path of the last successful preview render. executeVideoCommand deletes that file
     * once export finishes, fails or is cancelled; the field stays null if no preview render
     * succeeded.
     */
    String bitmapFilePath;
    /**
     * Currently selected pattern index. It starts at 0, so the first preview and an export made
     * without any tap both use whole-frame grayscale.
     */
    private int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen window plus keep-screen-on, so the display does not sleep while a long
        // full-video encode runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_black_and_white);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // context is read later inside the FFmpeg and ad callbacks, so it is captured once here,
        // before initLoadingDialog, which needs it to build the dialog.
        context = this;
        initLoadingDialog();
        actName = findViewById(R.id.settitle);
        actName.setText(context.getResources().getString(R.string.blackWhite));
        // The header arrow routes through onBackPressed, so it gets the same dialog cleanup and ad
        // handling as the system back key.
        vidRotate_Header_back = (ImageView) findViewById(R.id.btnback);
        vidRotate_Header_back.setOnClickListener(view -> {
            onBackPressed();
        });
        done = (ImageView) findViewById(R.id.btnnext);
        // Done is debounced: a tap within 2000 ms of the previous accepted tap is ignored. For
        // example, taps at elapsedRealtime 10000 and 11500 start only one export, because 1500 <
        // 2000, which keeps a double tap from launching two encodes to the same output.
        done.setOnClickListener(view -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            createBW_video();

        });
        // Assumes at least one video was selected before this screen opens; an empty list throws
        // here. Only the first selection is edited.
        videoPath = Constant.selectedVideos.get(0).path;
        bwListLayout = findViewById(R.id.bwListLayout);
        // Changes the strip container's height in place through its existing LayoutParams, using
        // the value Helper.setHeight returns for 227.
        ViewGroup.LayoutParams lytParams = bwListLayout.getLayoutParams();
        lytParams.height = Helper.setHeight(227);
        preview_image = (ImageView) findViewById(R.id.preview_image);
        RecyclerView recyclerView = findViewById(R.id.blackwhite_recyceler);
        // Horizontal, non-reversed strip of pattern thumbnails.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // The RecyclerView's own size does not depend on its items, so it can skip re-measuring
        // itself when items change.
        recyclerView.setHasFixedSize(true);
        // The adapter gets the drawable list and this activity as its click listener, so its
        // indexes are bwList indexes.
        blackWhiteImageAdapter = new BlackWhiteImageAdapter(context, bwList, this);
        recyclerView.setAdapter(blackWhiteImageAdapter);
        // Runs last because it writes into preview_image and may start an FFmpeg render whose
        // callback uses the views and dialog set up above.
        setBitmap();
    }

    /**
     * Created once and reused; setCancelable(false) stops a back press from hiding it while an
     * encode is still running.
     */
    private void initLoadingDialog() {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Please wait...");

    }

    /**
     * Takes a MINI_KIND frame from the video, shows it at once as the unprocessed preview, and
     * saves it as black_white_effect.jpg so FFmpeg has a still image to filter. A null thumbnail
     * falls back to the launcher icon and leaves newFilePath null, which disables pattern previews
     * but not export.
     */
    private void setBitmap() {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap != null) {
            preview_image.setImageBitmap(bitmap);
            File dirPhoto = new File(Helper.bwImgDir(context));
            // mkdirs creates the whole folder chain if it is missing. An existing file with the
            // same name is deleted so the JPEG is written fresh.
            if (!dirPhoto.exists()) {
                dirPhoto.mkdirs();
            }
            File file = new File(dirPhoto, "black_white_effect.jpg");
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // JPEG at quality 90. The stream is flushed and closed inside the try, so a failed
                // write takes the catch path.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write nulls the file, so newFilePath stays null and no preview command
                // runs against a partial image.
                file = null;
            }
            newFilePath = file;

            if (newFilePath != null) {
                // i is still 0 at this point, so the first render is whole-frame grayscale. No
                // dialog is shown for this render, although the callback still calls dismiss.
                setCommand(i);
            }
        } else {
            preview_image.setImageResource(R.mipmap.ic_launcher);
        }
    }

    // Neutral chroma (lutyuv u=v=128) renders the selected strips in grayscale
    private void setCommand(int pos) {

        // Builds the preview filter for pattern pos and runs it on the saved thumbnail, writing
        // applied_black_white_effect.jpg in the same folder. The earlier output is deleted first
        // and "-y" also allows overwriting, so each tap replaces the single preview file.
        File dirPhoto = new File(Helper.bwImgDir(context));
        if (!dirPhoto.exists()) {
            dirPhoto.mkdirs();
        }
        File file = new File(dirPhoto, "applied_black_white_effect.jpg");
        if (file.exists()) {
            file.delete();
        }
        // newFilePath must be non-null here; both callers check it before calling.
        String input = newFilePath.getAbsolutePath();
        String output = file.getAbsolutePath();

        // Index 0 grays the whole frame with a single filter. Every other index crops the frame
        // into equal bands, grays some of them and stacks the bands back in their original order.
        if (pos == 0) {
            String[] cmd = {"-y", "-i", input, "-filter_complex", "lutyuv=u=128:v=128", "-preset",
                    "ultrafast", output, "-hide_banner"};
            // With no -map, the graph's single unlabeled output goes to the output JPEG.
            executePreviewCommand(cmd, file.getAbsolutePath());
        } else {
            // Pattern chain: 1 and 2 gray the top or bottom half (crop in_h/2, then vstack), 3 and
            // 4 the left or right half (crop in_w/2, then hstack), 5 the outer two of three rows,
            // and 6 the middle of three columns. Indexes 7 to 12 gray the odd-numbered bands of 5,
            // 7 or 9 rows (odd indexes, vstack) or columns (even indexes, hstack). Example,
            // pattern 5 on a 1080x1920 frame: in_h/3 is 640, so the crops start at y 0, 640 and
            // 1280; rows one and three pass through lutyuv, and vstack=inputs=3 restores
            // 1080x1920. Any index outside 0 to 12 yields an empty filter string.
            String[] cmd = {"-y", "-i", input, "-filter_complex",
                    pos == 1 ? "[0]crop=in_w:in_h/2:0:0[topcut];[0]crop=in_w:in_h/2:0:in_h/2[bottomcut];[topcut]" +
                            "lutyuv=u=128:v=128[top];[top][bottomcut]vstack" :

                            pos == 2 ? "[0]crop=in_w:in_h/2:0:0[topcut];[0]crop=in_w:in_h/2:0:in_h/2[bottomcut];[bottomcut]" +
                                    "lutyuv=u=128:v=128[bottom];[topcut][bottom]vstack" :

                                    pos == 3 ? "[0]crop=in_w/2:in_h:0:0[leftcut];[0]crop=in_w/2:in_h:in_w/2:0[right];[leftcut]" +
                                            "lutyuv=u=128:v=128[left];[left][right]hstack" :

                                            pos == 4 ? "[0]crop=in_w/2:in_h:0:0[left];[0]crop=in_w/2:in_h:in_w/2:0[rightcut];[rightcut]" +
                                                    "lutyuv=u=128:v=128[right];[left][right]hstack" :

                                                    pos == 5 ? "[0]crop=in_w:in_h/3:0:0[topcut];[0]crop=in_w:in_h/3:0:in_h/3[middlecut];[0]crop=in_w:in_h/3:0:(in_h/3)*2" +
                                                            "[bottomcut];[topcut]lutyuv=u=128:v=128[top];[bottomcut]lutyuv=u=128:v=128[bottom];[top][middlecut][bottom]vstack=inputs=3" :

                                                            pos == 6 ? "[0]crop=in_w/3:in_h:0:0[topcut];[0]crop=in_w/3:in_h:in_w/3:0[middlecut];[0]crop=in_w/3:in_h:(in_w/3)*2:0" +
                                                                    "[bottomcut];[middlecut]lutyuv=u=128:v=128[middle];[topcut][middle][bottomcut]hstack=inputs=3" :

                                                                    pos == 7 ? "[0]crop=in_w:in_h/5:0:0[firstcut];[0]crop=in_w:in_h/5:0:in_h/5[secondcut];[0]crop=in_w:in_h/5:0:(in_h/5)*2[thirdcut];[0" +
                                                                            "]crop=in_w:in_h/5:0:(in_h/5)*3[fourthcut];[0]crop=in_w:in_h/5:0:(in_h/5)*4[fifthcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]" +
                                                                            "lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[first][secondcut][third][fourthcut][fifth]vstack=inputs=5" :

                                                                            pos == 8 ? "[0]crop=in_w/5:in_h:0:0[firstcut];[0]crop=in_w/5:in_h:in_w/5:0[secondcut];[0]crop=in_w/5:in_h:(in_w/5)*2:0[thirdcut]" +
                                                                                    ";[0]crop=in_w/5:in_h:(in_w/5)*3:0[fourthcut];[0]crop=in_w/5:in_h:(in_w/5)*4:0[fifthcut];" +
                                                                                    "[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[first][sec" +
                                                                                    "ondcut][third][fourthcut][fifth]hstack=inputs=5" :

                                                                                    pos == 9 ? "[0]crop=in_w:in_h/7:0:0[firstcut];[0]crop=in_w:in_h/7:0:in_h/7[secondcut];[0]crop=in_w:in_h/7:0:(in_h/7)*2" +
                                                                                            "[thirdcut];[0]crop=in_w:in_h/7:0:(in_h/7)*3[fourthcut];[0]crop=in_w:in_h/7:0:(in_h/7)*4[fifthcut];[0]c" +
                                                                                            "rop=in_w:in_h/7:0:(in_h/7)*5[sixthcut];[0]crop=in_w:in_h/7:0:(in_h/7)*6[seventhcut];[firstcut]l" +
                                                                                            "utyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[" +
                                                                                            "fifth];[seventhcut]lutyuv=u=128:v=128[seven];[first][secondcut][third][fourthcut][fifth][si" +
                                                                                            "xthcut][seven]vstack=inputs=7" :

                                                                                            pos == 10 ? "[0]crop=in_w/7:in_h:0:0[firstcut];[0]crop=in_w/7:in_h:in_w/7:in_h[secondcut];[0]crop=in_w/7:in_h:(in_w/7)*2:in_h" +
                                                                                                    "[thirdcut];[0]crop=in_w/7:in_h:(in_w/7)*3:in_h[fourthcut];[0]crop=in_w/7:in_h:(in_w/7)*4:in_h[fifthcut];" +
                                                                                                    "[0]crop=in_w/7:in_h:(in_w/7)*5:in_h[sixthcut];[0]crop=in_w/7:in_h:(in_w/7)*6:in_h[sevent" +
                                                                                                    "hcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcut]" +
                                                                                                    "lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[first][secondcut][third" +
                                                                                                    "][fourthcut][fifth][sixthcut][seven]hstack=inputs=7" :

                                                                                                    pos == 11 ? "[0]crop=in_w:in_h/9:0:0[firstcut];[0]crop=in_w:in_h/9:0:in_h/9[secondcut];[0]" +
                                                                                                            "crop=in_w:in_h/9:0:(in_h/9)*2[thirdcut];[0]crop=in_w:in_h/9:0:(in_h/9)*3[fourthcut];[0]c" +
                                                                                                            "rop=in_w:in_h/9:0:(in_h/9)*4[fifthcut];[0]crop=in_w:in_h/9:0:(in_h/9)*5[sixthcut];" +
                                                                                                            "[0]crop=in_w:in_h/9:0:(in_h/9)*6[seventhcut];[0]crop=in_w:in_h/9:0:(in_h/9)*7[eighthcut];[" +
                                                                                                            "0]crop=in_w:in_h/9:0:(in_h/9)*8[ninethcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]l" +
                                                                                                            "utyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[se" +
                                                                                                            "venthcut]lutyuv=u=128:v=128[seven];[ninethcut]lutyuv=u=128:v=1" +
                                                                                                            "28[nine];[first][secondcut][third][fourthcut][fifth][sixt" +
                                                                                                            "hcut][seven][eighthcut][nine]vstack=inputs=9" :

                                                                                                            pos == 12 ? "[0]crop=in_w/9:in_h:0:0[firstcut];[0]crop=in_w/9:in_h:in_w/9:in_h[secondcut];[0]" +
                                                                                                                    "crop=in_w/9:in_h:(in_w/9)*2:in_h[thirdcut];[0]crop=in_w/9:in_h:(in_w/" +
                                                                                                                    "9)*3:in_h[fourthcut];[0]crop=in_w/9:in_h:(in_w/9)*4:in_h[fifthcut];[0]cro" +
                                                                                                                    "p=in_w/9:in_h:(in_w/9)*5:in_h[sixthcut];[0]crop=in_w/9:in_h:(in_w/9)*" +
                                                                                                                    "6:in_h[seventhcut];[0]crop=in_w/9:in_h:(in_w/9)*7:in_h[eighthcut];[0]cr" +
                                                                                                                    "op=in_w/9:in_h:(in_w/9)*8:in_h[ninethcut];[firstcut]lutyuv" +
                                                                                                                    "=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[f" +
                                                                                                                    "ifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=" +
                                                                                                                    "128:v=128[seven];[ninethcut]lutyuv=u=128:v=128[nine];[f" +
                                                                                                                    "irst][secondcut][third][fourthcut][fifth][sixthcut][seven" +
                                                                                                                    "][eighthcut][nine]hstack=inputs=9" : "", "-preset", "ultrafast",
                    output, "-hide_banner"};
            // Both preview variants go through the same callback, which decodes the written JPEG
            // into preview_image.
            executePreviewCommand(cmd, file.getAbsolutePath());
        }
    }

    /**
     * Runs a preview command with FFmpeg.executeAsync; path is the expected output file. On
     * success it decodes that file into the preview and remembers it in bitmapFilePath. On cancel
     * or any other return code it removes the file, dismisses the dialog and shows Helper's error
     * dialog, and bitmapFilePath keeps its earlier value.
     */
    private void executePreviewCommand(String[] cmd, final String path) {
        FFmpeg.executeAsync(cmd, (executionId, returnCode) -> {
            if (returnCode == RETURN_CODE_SUCCESS) {
                Log.i(Config.TAG, "Async command execution completed successfully.");
                // Decoded with default options at full size. decodeFile returns null rather than
                // throwing when the file cannot be decoded, and setImageBitmap(null) would then
                // clear the preview.
                Bitmap bm = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
                preview_image.setImageBitmap(bm);
                bitmapFilePath = path;
                loadingDialog.dismiss();
            } else if (returnCode == RETURN_CODE_CANCEL) {
                // The output of the failed or cancelled run is removed through Helper.deleteFolder
                // before the error dialog appears.
                Helper.deleteFolder(new File(path));
                loadingDialog.dismiss();
                Log.i(Config.TAG, "Async command execution cancelled by user.");
                // Inside the lambda, this is the activity itself, which showWrongDialog receives
                // along with context.
                Helper.showWrongDialog(context, this);
            } else {
                Helper.deleteFolder(new File(path));
                loadingDialog.dismiss();
                Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                Helper.showWrongDialog(context, this);
            }
        });
    }

    /**
     * Handles a tap on pattern pos: highlights it in the adapter, records it in i for the next
     * export, and re-renders the preview only when a thumbnail exists. executePreviewCommand
     * dismisses the dialog shown here whatever the outcome.
     */
    @Override
    public void onBwImageClickListener(int pos) {
        blackWhiteImageAdapter.updateEffect(pos);
        // Stored before the null check, so a tapped pattern still applies to the export even when
        // no thumbnail could be made.
        i = pos;
        if (newFilePath == null) {
            return;
        }
        loadingDialog.show();
        setCommand(pos);
    }

    /**
     * Applies the pattern in i to the full video and writes to the path from
     * Helper.getBlackWhitePath. The dialog shown here is dismissed in executeVideoCommand's callback.
     */
    private void createBW_video() {
        loadingDialog.show();
        // The output file path comes straight from Helper.getBlackWhitePath. The input is the
        // original video, not the thumbnail.
        File dirPhoto = new File(Helper.getBlackWhitePath(context));
        String output = dirPhoto.getAbsolutePath();
        String input = videoPath;

        // Same thirteen patterns as setCommand, with two differences: crops read [0:v], so only
        // the video stream enters the graph, and the final stack is labeled [outv] so it can be
        // mapped explicitly.
        if (i == 0) {
            // Whole-frame grayscale for index 0. Video comes from the filter graph [outv]. "-map
            // 0:a?" takes the input's audio, if any, as is with "-c:a copy" (no re-encode).
            String[] cmd = {"-i", input, "-filter_complex", "[0:v]lutyuv=u=128:v=128[outv]",
                    "-map", "[outv]", "-map", "0:a?",
                    "-c:a", "copy", "-preset", "" +
                    "ultrafast", output, "-hide_banner"};
            executeVideoCommand(cmd, output);

        } else {
            // For indexes 1 to 12, the graph output and the audio are mapped the same way as for
            // index 0. Example, pattern 7 on a 720x1280 video: in_h/5 is 256, so the rows start at
            // y 0, 256, 512, 768 and 1024; rows one, three and five are grayed, and
            // vstack=inputs=5 rebuilds 720x1280. Changing a pattern means editing both this chain
            // and the matching one in setCommand, or the preview and the export will differ.
            String[] cmd =
                    {
                            "-i",
                            input,
                            "-filter_complex",
                            i == 1 ? "[0:v]crop=in_w:in_h/2:0:0[topcut];[0:v]crop=in_w:in_h/2:0:in_h/2[bottomcut];[topcut]" +
                                    "lutyuv=u=128:v=128[top];[top][bottomcut]vstack[outv]" :

                                    i == 2 ?
                                            "[0:v]crop=in_w:in_h/2:0:0[topcut];[0:v]crop=in_w:in_h/2:0:in_h/2[bottomcut];[bottomcut]" +
                                                    "lutyuv=u=128:v=128[bottom];[topcut][bottom]vstack[outv]" :

                                            i == 3 ?
                                                    "[0:v]crop=in_w/2:in_h:0:0[leftcut];[0:v]crop=in_w/2:in_h:in_w/2:0[right];[leftcut]" +
                                                            "lutyuv=u=128:v=128[left];[left][right]hstack[outv]" :

                                                    i == 4 ?
                                                            "[0:v]crop=in_w/2:in_h:0:0[left];[0:v]crop=in_w/2:in_h:in_w/2:0[rightcut];[rightcut]" +
                                                                    "lutyuv=u=128:v=128[right];[left][right]hstack[outv]" :

                                                            i == 5 ?
                                                                    "[0:v]crop=in_w:in_h/3:0:0[topcut];" +
                                                                            "[0:v]crop=in_w:in_h/3:0:in_h/3[middlecut];[0:v]crop=in_w:in_h/3:0:(in_h/3)*2" +
                                                                            "[bottomcut];[topcut]lutyuv=u=128:v=128[top];" +
                                                                            "[bottomcut]lutyuv=u=128:v=128[bottom];[top][middlecut][bottom]vstack=inputs=3[outv]" :

                                                                    i == 6 ?
                                                                            "[0:v]crop=in_w/3:in_h:0:0[topcut];" +
                                                                                    "[0:v]crop=in_w/3:in_h:in_w/3:0[middlecut];[0:v]crop=in_w/3:in_h:(in_w/3)*2:0" +
                                                                                    "[bottomcut];[middlecut]lutyuv=u=128:v=128[middle];[topcut][middle][bottomcut]hstack=inputs=3[outv]" :

                                                                            i == 7 ?
                                                                                    "[0:v]crop=in_w:in_h/5:0:0[firstcut];" +
                                                                                            "[0:v]crop=in_w:in_h/5:0:in_h/5[secondcut];[0:v]crop=in_w:in_h/5:0:(in_h/5)*2" +
                                                                                            "[thirdcut];[0:v]crop=in_w:in_h/5:0:(in_h/5)*3[fourthcut];[0:v]crop=in_w:in_h/" +
                                                                                            "5:0:(in_h/5)*4[fifthcut];[firstcut]lutyuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third]" +
                                                                                            ";[fifthcut]lutyuv=u=128:v=128[fifth];[first][secondcut][third][fourthcut][fi" +
                                                                                            "fth]vstack=inputs=5[outv]" :

                                                                                            i == 8 ?
                                                                                                    "[0:v]crop=in_w/5:in_h:0:0[firstcut];[0:v]crop=" +
                                                                                                            "in_w/5:in_h:in_w/5:0[secondcut];" +
                                                                                                            "[0:v]crop=in_w/5:in_h:(in_w/5)*2:0[thirdcut];[" +
                                                                                                            "0:v]crop=in_w/5:in_h:(in_w/5)*3:0[fourthcut];" +
                                                                                                            "[0:v]crop=in_w/5:in_h:(in_w/5)*4:0[fifthcut]" +
                                                                                                            ";[firstcut]lutyuv=u=128:v=128[first];[thirdc" +
                                                                                                            "ut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=" +
                                                                                                            "128:v=128[fifth];[first][secondcut][third][fourthcut]" +
                                                                                                            "[fifth]hstack=inputs=5[outv]" :

                                                                                                    i == 9 ?
                                                                                                            "[0:v]crop=in_w:in_h/7:0:0[firstcut];[0:v]crop=" +

                                                                                                                    "in_w:in_h/7:0:in_h/7[secondcut];[0:v]crop=in_w:in_h/7:0" +

                                                                                                                    ":(in_h/7)*2[thirdcut];[0:v]crop=in_w:in_h/7:0:(in_h/7)*3" +

                                                                                                                    "[fourthcut];[0:v]crop=in_w:in_h/7:0:(in_h/7)*4[fifthcut];" +

                                                                                                                    "[0:v]crop=in_w:in_h/7:0:(in_h/7)*5[sixthcut];[0:v]crop=i" +

                                                                                                                    "n_w:in_h/7:0:(in_h/7)*6[seventhcut];[firstcut]lutyuv=u=128" +

                                                                                                                    ":v=128[first];[thirdcut]lutyuv=u=128:v=128[third];" +

                                                                                                                    "[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v" +

                                                                                                                    "=128[seven];[first][secondcut][third][fourthcut][fifth][sixthcut" +

                                                                                                                    "][seven]vstack=inputs=7[outv]" :

                                                                                                                    i == 10 ?
                                                                                                                            "[0:v]crop=in_w/7:in" +

                                                                                                                                    "_h:0:0[firstcut];[0:v]crop=in_w/7:in_h:in_w/7:in_h[secondcut]" +

                                                                                                                                    ";[0:v]crop=in_w/7:in_h:(in_w/7)*2:in_h[thirdcut];[0:v]crop=in_w/7:in" +

                                                                                                                                    "_h:(in_w/7)*3:in_h[fourthcut];[0:v]crop=in_w/7:in_h:(in_w/7)*4:in_h[f" +

                                                                                                                                    "ifthcut];[0:v]crop=in_w/7:in_h:(in_w/7)*5:in_h[sixthcut];[0:v]crop=i" +

                                                                                                                                    "n_w/7:in_h:(in_w/7)*6:in_h[seventhcut];[firstcut]lut" +

                                                                                                                                    "yuv=u=128:v=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifthcu" +

                                                                                                                                    "t]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128[seven];[f" +

                                                                                                                                    "irst][secondcut][third][fourthcut][fifth][sixth" +

                                                                                                                                    "cut][seven]hstack=inputs=7[outv]" :

                                                                                                                                i == 11 ?
                                                                                                                                    "[0:v]crop=in_w:in_h/" +

                                                                                                                                            "9:0:0[firstcut];[0:v]crop=in_w:in_h/9:0:in_h/9[secondcut" +

                                                                                                                                            "];[0:v]crop=in_w:in_h/9:0:(in_h/9)*2[thirdcut];[0:v]" +

                                                                                                                                            "crop=in_w:in_h/9:0:(in_h/9)*3[fourthcut];[0:v]crop" +

                                                                                                                                            "=in_w:in_h/9:0:(in_h/9)*4[fifthcut];[0:v]cro" +

                                                                                                                                            "p=in_w:in_h/9:0:(in_h/9)*5[sixthcut];[0:v]cro" +

                                                                                                                                            "p=in_w:in_h/9:0:(in_h/9)*6[seventhcut];[0:v]crop=in" +

                                                                                                                                            "_w:in_h/9:0:(in_h/9)*7[eighthcut];[0:v]crop=in_w:in_h" +

                                                                                                                                            "/9:0:(in_h/9)*8[ninethcut];[firstcut]lutyuv=u=128:v" +

                                                                                                                                            "=128[first];[thirdcut]lutyuv=u=128:v=128[third];[fifth" +

                                                                                                                                            "cut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u" +

                                                                                                                                            "=128:v=128[seven];[ninethcut]lutyuv=u=128:v=12" +

                                                                                                                                            "8[nine];[first][secondcut][third][fourthcut][fifth][si" +

                                                                                                                                            "xthcut][seven][eighthcut][nine]vstack=inputs=9[outv]" :

                                                                                                                                        i == 12 ?
                                                                                                                                                "[0:v]crop=in_w/9:in_h:0:0[firstcut];" +

                                                                                                                                                        "[0:v]crop=in_w/9:in_h:in_w/9:in_h[secondcut];[0:v]crop=in" +

                                                                                                                                                        "_w/9:in_h:(in_w/9)*2:in_h[thirdcut];[0:v]crop=in_w/9:in_h" +

                                                                                                                                                        ":(in_w/9)*3:in_h[fourthcut];[0:v]crop=in_w/9:in_h:(in_w/9)*4:" +

                                                                                                                                                        "in_h[fifthcut];[0:v]crop=in_w/9:in_h:(in_w/9)*5:in_h[sixthcut];[0:v]crop=in" +

                                                                                                                                                        "_w/9:in_h:(in_w/9)*6:in_h[seventhcut];[0:v]crop=in_w/9:in_h:(in_w/9)*7:in_h[eighthcut]" +

                                                                                                                                                        ";[0:v]crop=in_w/9:in_h:(in_w/9)*8:in_h[ninethcut];[firstcut]lutyuv=u=128:v=128[first];[thirdc" +

                                                                                                                                                        "ut]lutyuv=u=128:v=128[third];[fifthcut]lutyuv=u=128:v=128[fifth];[seventhcut]lutyuv=u=128:v=128" +

                                                                                                                                                        "[seven];[ninethcut]lutyuv=u=128:v=128[nine];[first][secondcut][third][fourthcut][fifth][" +

                                                                                                                                                        "sixthcut][seven][eighthcut][nine]hstack=inputs=9[outv]" : "",

                            "-map",
                            "[outv]",
                            "-map",
                            "0:a?",
                            "-c:a",
                            "copy",
                            "-preset",
                            "ultrafast",
                            output,
                            "-hide_banner"
                    };
            // The output path is also the path handed to the media scanner on success.
            executeVideoCommand(cmd, output);
        }
    }
    private void executeVideoCommand(String[] cmd, final String path) {
        FFmpeg.executeAsync(cmd, (executionId, returnCode) -> {
            if (returnCode == RETURN_CODE_SUCCESS) {
                Log.i(Config.TAG, "Async command execution completed successfully.");
                // bitmapFilePath is null when no preview render succeeded, so the delete is
                // guarded.
                if (bitmapFilePath != null) {
                    Helper.deleteFolder(new File(bitmapFilePath));
                }
                loadingDialog.dismiss();
                // The scan puts the exported video into MediaStore before the saved-videos screen
                // opens.
                MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    // There are three ways to leave after export. A cached
                                    // interstitial is shown unless fullscreen_blckWhite equals
                                    // "11". If none is cached but that check passes and
                                    // ads_loading_flg_activity is "1", a new one is loaded on the
                                    // spot. Otherwise navigation happens at once. Each exit,
                                    // including the catch, opens SavedVideosActivity with
                                    // Constant.getFragmentPosition set to 15 and finishes this
                                    // activity.
                                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_blckWhite.equalsIgnoreCase("11")) {
                                        // Set before showing; the dismiss and failed-to-show
                                        // callbacks reset it to false.
                                        MyApplication.needToShow = true;
                                        HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                            // Navigation waits for the ad to close. A new
                                            // interstitial is requested first so that one may be
                                            // cached for later use.
                                            public void onAdDismissedFullScreenContent() {
                                                MyApplication.needToShow = false;
                                                HelperResizer.loadInterstitial(getApplicationContext());
                                                Intent i = new Intent(context, SavedVideosActivity.class);
                                                i.putExtra(Constant.getFragmentPosition, 15);
                                                startActivity(i);
                                                finish();
                                            }

                                            // A failure to show is treated like a dismissal, so
                                            // the user is not left on this screen after a
                                            // successful export.
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                MyApplication.needToShow = false;
                                                HelperResizer.loadInterstitial(getApplicationContext());
                                                Intent i = new Intent(context, SavedVideosActivity.class);
                                                i.putExtra(Constant.getFragmentPosition, 15);
                                                startActivity(i);
                                                finish();
                                            }

                                            // Clearing the shared reference once the ad is shown
                                            // stops the same ad object from being shown again;
                                            // loadInterstitial in the other callbacks requests a
                                            // replacement.
                                            public void onAdShowedFullScreenContent() {
                                                HelperResizer.interstitialAd = null;
                                            }
                                        });
                                        // The ad is shown with this activity as its host.
                                        HelperResizer.interstitialAd.show(VideoBlackAndWhiteActivity.this);
                                    } else if (!PhotoSlideSplashActivity.fullscreen_blckWhite.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                                        // A non-cancelable dialog covers the wait for the
                                        // on-demand load; both load callbacks dismiss it if it is
                                        // still showing.
                                        final ProgressDialog progressDialog = new ProgressDialog(VideoBlackAndWhiteActivity.this);
                                        progressDialog.setCancelable(false);
                                        progressDialog.setMessage("Please Wait...");
                                        progressDialog.show();
                                        // fullscreen_blckWhite is passed as the ad unit id here,
                                        // and the request comes from ConsentSDK.getAdRequest.
                                        InterstitialAd.load(VideoBlackAndWhiteActivity.this, PhotoSlideSplashActivity.fullscreen_blckWhite, ConsentSDK.getAdRequest(VideoBlackAndWhiteActivity.this), new InterstitialAdLoadCallback() {

                                            // The freshly loaded ad is shown directly and never
                                            // stored in HelperResizer.interstitialAd, so its
                                            // onAdShowedFullScreenContent has nothing to clear.
                                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                                    public void onAdDismissedFullScreenContent() {
                                                        MyApplication.needToShow = false;
                                                        HelperResizer.loadInterstitial(getApplicationContext());
                                                        Intent i = new Intent(context, SavedVideosActivity.class);
                                                        i.putExtra(Constant.getFragmentPosition, 15);
                                                        startActivity(i);
                                                        finish();
                                                    }

                                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                        MyApplication.needToShow = false;
                                                        HelperResizer.loadInterstitial(getApplicationContext());
                                                        Intent i = new Intent(context, SavedVideosActivity.class);
                                                        i.putExtra(Constant.getFragmentPosition, 15);
                                                        startActivity(i);
                                                        finish();
                                                    }

                                                    public void onAdShowedFullScreenContent() {
                                                    }
                                                });
                                                // Set after the callbacks are attached and just
                                                // before show; the dismiss and failed-to-show
                                                // callbacks reset it.
                                                MyApplication.needToShow = true;
                                                interstitialAd.show(VideoBlackAndWhiteActivity.this);
                                                // The wait dialog is dismissed only after show is
                                                // called, so it stays up until the ad takes over.
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }

                                            // A load failure goes straight to the saved-videos
                                            // screen, while loadInterstitial still requests an ad
                                            // for later use.
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                HelperResizer.loadInterstitial(getApplicationContext());
                                                Intent i = new Intent(context, SavedVideosActivity.class);
                                                i.putExtra(Constant.getFragmentPosition, 15);
                                                startActivity(i);
                                                finish();
                                            }
                                        });
                                    } else {
                                            // No-ad path: requests an ad for later, then navigates
                                            // immediately.
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent i = new Intent(context, SavedVideosActivity.class);
                                            i.putExtra(Constant.getFragmentPosition, 15);
                                            startActivity(i);
                                            finish();
                                        }

                                } catch (Exception e) {
                                    // Any exception in the ad code falls back to the same
                                    // navigation, so a finished export still leads to the
                                    // saved-videos screen.
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    Intent i = new Intent(context, SavedVideosActivity.class);
                                    i.putExtra(Constant.getFragmentPosition, 15);
                                    startActivity(i);
                                    finish();
                                }
                            }
                        });
                    }
                });

            } else if (returnCode == RETURN_CODE_CANCEL) {
                // Cancel and failure both delete the preview JPEG and leave the user here with
                // Helper's error dialog; bitmapFilePath itself is not cleared.
                if (bitmapFilePath != null) {
                    Helper.deleteFolder(new File(bitmapFilePath));
                }
                loadingDialog.dismiss();
                Log.i(Config.TAG, "Async command execution cancelled by user.");
                Helper.showWrongDialog(context, this);
            } else {
                if (bitmapFilePath != null) {
                    Helper.deleteFolder(new File(bitmapFilePath));
                }
                loadingDialog.dismiss();
                Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                Helper.showWrongDialog(context, this);
            }
        });
    }

    /**
     * Runs the base back handling first, then either closes Helper's error dialog if it is showing
     * or clears the shared selection in Constant. It then makes the same ad choice as after
     * export, but only finishes, with no navigation: cached ad, on-demand load or immediate
     * finish, and the catch also finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // While the error dialog is showing, the selection in Constant is kept; Constant.clearList
        // runs only when the dialog is not showing.
        if (Helper.wrongDialog != null && Helper.wrongDialog.isShowing()) {
            Helper.wrongDialog.dismiss();

        } else {
            Constant.clearList();
        }
        try {
            // Same checks as after export: the cached ad unless fullscreen_blckWhite is "11",
            // otherwise an on-demand load when ads_loading_flg_activity is "1".
            if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_blckWhite.equalsIgnoreCase("11")) {
                MyApplication.needToShow = true;
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    // Finishing waits for the ad to be dismissed; a new interstitial is requested
                    // first.
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    // A failure to show finishes the activity the same way as a dismissal.
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }

                    // Clears the shared reference so the ad that was shown is not reused.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(VideoBlackAndWhiteActivity.this);
            } else if (!PhotoSlideSplashActivity.fullscreen_blckWhite.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                // Non-cancelable wait dialog while the on-demand ad loads; both load callbacks
                // dismiss it.
                final ProgressDialog progressDialog = new ProgressDialog(VideoBlackAndWhiteActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                InterstitialAd.load(VideoBlackAndWhiteActivity.this, PhotoSlideSplashActivity.fullscreen_blckWhite, ConsentSDK.getAdRequest(VideoBlackAndWhiteActivity.this), new InterstitialAdLoadCallback() {
                    // The loaded ad is shown directly without being cached. needToShow is set just
                    // before show and reset in its dismiss and failure callbacks.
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
                        interstitialAd.show(VideoBlackAndWhiteActivity.this);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    // A load failure finishes immediately, after requesting an ad for later use.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }
                });
            } else {
                    // No-ad path: requests an ad for later use and finishes.
                    HelperResizer.loadInterstitial(getApplicationContext());
                    finish();
            }
        } catch (Exception e) {
                // Any exception in the ad code still finishes the activity.
                HelperResizer.loadInterstitial(getApplicationContext());
                finish();
        }
    }

    /**
     * Time of the last accepted done tap, taken from SystemClock.elapsedRealtime, which keeps
     * counting through deep sleep and ignores wall-clock changes. It starts at 0, so the first tap
     * passes once the device has been up for more than two seconds.
     */
    private long mLastClickTime = 0;
}
