/*
 * Lets the user put text and image stickers over the first frame of a video, then burns that layer
 * into the video with FFmpeg. onCreate takes the first entry of Constant.selectedVideos and runs
 * an asynchronous FFmpeg job that extracts frame one. GenerateBitmap then shows that frame in
 * preview_image. Stickers built by setTextSticker (text rendered through textAsBitmap) or
 * onActivityResult (picked image) are stacked in main_frame by addStickerView. The done button
 * snapshots main_frame to a PNG in getStickerBitmap and hands it to video_watermark, which
 * overlays it on the video and then runs an optional interstitial ad before opening
 * SavedVideosActivity.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.sticker.view.BubbleInputDialog;
import photo.slideshow.musicc.sticker.view.BubbleTextView;
import photo.slideshow.musicc.sticker.view.StickerView;
import photo.slideshow.musicc.utils.Constant;

import top.defaults.colorpicker.ColorPickerView;

/**
 * Implements View.OnClickListener only for the AddLogo and AddText buttons; every other control
 * gets a lambda in onCreate, and most of the editing state lives in the fields below, shared
 * between those listeners.
 */
public class VideoWatermarkActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to 1 by AddLogo and to 2 by AddText; onActivityResult only accepts a result whose code
     * equals the current value, so a picker result arriving after AddText was pressed is ignored.
     */
    public int requestCode = 0;
    ImageView vidRotate_Header_back;
    TextView actName;
    Context context;
    Dialog colorDialog;

    public LinearLayout choose_clr_card;
    LinearLayout okCancelLayout;

    ImageView done, align_center_card, align_left_card, align_right_card, drop_icon;

    Typeface typeface;

    ImageView confirm_image, cancel_image, AddLogo, AddText;
    Spinner font_spinner;
    public RelativeLayout relativeLayout1, relativeLayout2;
    public ArrayList<Typeface> typefaceArrayList;
    /**
     * Colour used for new text stickers; onCreate sets it to -1, which as an ARGB int is
     * 0xFFFFFFFF (opaque white), and the colour dialog's OK button replaces it.
     */
    int colorCode;
    public EditText customEditText;
    /**
     * Holds "left", "center" or "right" from the last alignment button pressed; the same press
     * also sets the matching gravity on customEditText.
     */
    public String left = "left";
    /**
     * PNG snapshot of main_frame written by getStickerBitmap; it is the second FFmpeg input in
     * video_watermark and is deleted once that job ends, whatever the outcome.
     */
    File image_file_path;
    ProgressDialog loadingDialog;
    /**
     * Absolute path of the JPEG frame that the first FFmpeg job writes inside fileTempMirrorDir;
     * GenerateBitmap decodes it from here.
     */
    String fileOut;
    /**
     * JPEG copy of the preview frame saved as mirror_preview.jpg by GenerateBitmap.getBitmap, or
     * null when that write threw.
     */
    public File lastBitmapFile;
    public File fileTempMirrorDir;
    /**
     * Decoded first frame of the video shown in preview_image; zeroBitmap is assigned the same
     * Bitmap object, not a copy.
     */
    public Bitmap bitmap;
    public Bitmap bitmap2;
    private String videoPath;
    ColorPickerView colorPickerView;
    GenerateBitmap generateBitmap;
    public Bitmap currentBitmap;
    public StringBuilder tempFileName;
    public Bitmap zeroBitmap;

    /**
     * Must run after context is assigned, which onCreate does just before calling it. The dialog
     * cannot be cancelled by the user; getStickerBitmap shows it and every FFmpeg outcome or
     * snapshot failure dismisses it.
     */
    private void initLoadingDialog() {
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Please wait...");
    }

    public ImageView preview_image;
    /**
     * Sticker that currently receives edit mode. It starts as a StickerView created in onCreate
     * that is never added to main_frame, and onEdit replaces it with whichever sticker the user
     * touches.
     */
    StickerView mCurrentView;
    FrameLayout main_frame;
    FrameLayout main_frame2;
    public String stickerImagePath = "";
    /**
     * Stickers currently inside main_frame, in the order they were added; onDeleteClick removes
     * entries and hides mCurrentView once the list is empty.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    private BubbleInputDialog mBubbleInputDialog;
    private StickerView mCurrentEditTextView;
    /**
     * Elapsed-realtime timestamp of the last accepted tap on done, used for the two-second
     * debounce.
     */
    private long mLastClickTime = 0;


    /**
     * Binds views and listeners, starts the frame-extraction job and fills the font lists.
     * Constant.selectedVideos must hold at least one entry, because index 0 is read without a
     * check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_watermark);
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initLoadingDialog();
        // Same asset as index 0 of typefaceArrayList, so text typed before any font is picked
        // matches the spinner's first entry.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        // -1 is opaque white as a colour int, so text stickers default to white until the colour
        // dialog changes it.
        colorCode = -1;
        actName = (TextView) findViewById(R.id.settitle);
        actName.setText(context.getResources().getString(R.string.watermark));
        vidRotate_Header_back = (ImageView) findViewById(R.id.btnback);
        vidRotate_Header_back.setOnClickListener(v -> onBackPressed());

        done = (ImageView) findViewById(R.id.btnnext);
        AddLogo = (ImageView) findViewById(R.id.AddLogo);
        AddText = (ImageView) findViewById(R.id.AddText);
        font_spinner = (Spinner) findViewById(R.id.spinner);
        align_left_card = (ImageView) findViewById(R.id.align_left_card);
        align_center_card = (ImageView) findViewById(R.id.align_center_card);
        align_right_card = (ImageView) findViewById(R.id.align_right_card);
        customEditText = (EditText) findViewById(R.id.add_edittext);
        confirm_image = (ImageView) findViewById(R.id.confirm_image);
        cancel_image = (ImageView) findViewById(R.id.cancel_image);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.bottom_parent_relative);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.bottom_relative);
        choose_clr_card = (LinearLayout) findViewById(R.id.choose_clr_card);
        drop_icon = (ImageView) findViewById(R.id.drop_icon);

        Helper.setSize(AddLogo, 424, 140, true);
        Helper.setSize(AddText, 424, 140, true);

        Helper.setSize(cancel_image, 70, 70, true);
        Helper.setSize(confirm_image, 70, 70, true);

        Helper.setSize(align_left_card, 214, 136, true);
        Helper.setSize(align_center_card, 214, 136, true);
        Helper.setSize(align_right_card, 214, 136, true);
        Helper.setSize(choose_clr_card, 300, 136, true);

        Helper.setSize(font_spinner, 987, 136, true);
        Helper.setSize(drop_icon, 41, 25, true);

        // Each alignment button sets both the stored label in left and the live gravity of the
        // edit field, keeping the two in step.
        align_left_card.setOnClickListener(view -> {
            left = "left";
            customEditText.setGravity(Gravity.LEFT);
        });

        align_center_card.setOnClickListener(view -> {
            left = "center";
            customEditText.setGravity(Gravity.CENTER);
        });

        align_right_card.setOnClickListener(view -> {
            left = "right";
            customEditText.setGravity(Gravity.RIGHT);
        });

        confirm_image.setOnClickListener(view -> setTextSticker());

        // Slides the text panel right by the width of relativeLayout1 over 700 ms; visibility
        // becomes GONE right after the animation starts, mirroring the slide-in done by AddText in
        // onClick.
        cancel_image.setOnClickListener(view -> {
            TranslateAnimation animate = new TranslateAnimation(0, relativeLayout1.getWidth(), 0, 0);
            animate.setDuration(700);
            relativeLayout2.startAnimation(animate);
            relativeLayout2.setVisibility(View.GONE);
        });

        choose_clr_card.setOnClickListener(view -> showColorDialog());

        // Ignores taps that come within 2000 ms of the last accepted one; for example, a tap at
        // 10000 ms is accepted, one at 11500 ms is dropped (1500 < 2000), and one at 12100 ms is
        // accepted. This keeps a double tap from starting two snapshot and encode runs.
        done.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            getStickerBitmap();
        });
        AddLogo.setOnClickListener(this);
        AddText.setOnClickListener(this);

        // Only the first selected video is edited; the rest of the list is not read here.
        videoPath = Constant.selectedVideos.get(0).path;

        main_frame = (FrameLayout) findViewById(R.id.main_frame);
        main_frame2 = (FrameLayout) findViewById(R.id.main_frame2);
        preview_image = (ImageView) findViewById(R.id.preview_image);

        mCurrentView = new StickerView(context);

        // Both the extracted frame and GenerateBitmap's mirror_preview.jpg go into this directory,
        // so it is created up front.
        fileTempMirrorDir = new File(Helper.watermarkTempDir(context));
        if (!fileTempMirrorDir.exists()) {
            fileTempMirrorDir.mkdirs();
        }
        tempFileName = Helper.createTempFileName("image_preview", ".jpg");
        fileOut = new File(fileTempMirrorDir, tempFileName.toString()).getAbsolutePath();

        // A leftover file with the same name is removed first; the "-y" flag below would also let
        // FFmpeg overwrite it.
        File fileTemp = new File(fileOut);
        if (fileTemp.exists()) {
            fileTemp.delete();
        }
        // Reads the video from its start and writes exactly one frame ("-vframes 1") to fileOut;
        // the .jpg extension of fileOut selects the image output.
        String[] commands = {"-y", "-i", videoPath, "-ss", "00:00:00", "-vframes", "1", "-preset", "ultrafast", fileOut};
        generateBitmap = new GenerateBitmap(fileTempMirrorDir, tempFileName);
        // Runs in the background; only a success return code leads to decoding the frame, while
        // cancel and failure show a short message and leave preview_image empty.
        FFmpeg.executeAsync(commands, (executionId, returnCode) -> {
            if (returnCode == RETURN_CODE_SUCCESS) {
                generateBitmap.getBitmap(fileOut);
            } else if (returnCode == RETURN_CODE_CANCEL) {
                Helper.show(context, "cancel");
            } else {
                Helper.show(context, "failed");
            }
        });

        // Tapping the frame outside a sticker takes the current sticker out of edit mode.
        main_frame.setOnClickListener(v -> mCurrentView.setInEdit(false));

        // Must stay index-aligned with stringArrayList below: the spinner position picks both the
        // label and the typeface, and each list holds 17 entries.
        typefaceArrayList = new ArrayList<>();
        // This local typeface hides the field of the same name, which is why the spinner listener
        // writes through VideoWatermarkActivity.this.typeface.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        Typeface typeface2 = Typeface.createFromAsset(getAssets(), "fonts/1.ttf");
        Typeface typeface3 = Typeface.createFromAsset(getAssets(), "fonts/2.ttf");
        Typeface typeface4 = Typeface.createFromAsset(getAssets(), "fonts/3.ttf");
        Typeface typeface5 = Typeface.createFromAsset(getAssets(), "fonts/4.ttf");
        Typeface typeface6 = Typeface.createFromAsset(getAssets(), "fonts/5.ttf");

        Typeface typeface7 = Typeface.createFromAsset(getAssets(), "fonts/6.ttf");
        Typeface typeface8 = Typeface.createFromAsset(getAssets(), "fonts/7.ttf");
        Typeface typeface9 = Typeface.createFromAsset(getAssets(), "fonts/11.ttf");
        Typeface typeface10 = Typeface.createFromAsset(getAssets(), "fonts/13.ttf");
        Typeface typeface11 = Typeface.createFromAsset(getAssets(), "fonts/14.ttf");
        Typeface typeface12 = Typeface.createFromAsset(getAssets(), "fonts/17.ttf");

        Typeface typeface13 = Typeface.createFromAsset(getAssets(), "fonts/18.ttf");
        Typeface typeface14 = Typeface.createFromAsset(getAssets(), "fonts/21.ttf");
        Typeface typeface15 = Typeface.createFromAsset(getAssets(), "fonts/22.ttf");
        Typeface typeface16 = Typeface.createFromAsset(getAssets(), "fonts/24.ttf");
        Typeface typeface17 = Typeface.createFromAsset(getAssets(), "fonts/25.ttf");

        typefaceArrayList.add(typeface);
        typefaceArrayList.add(typeface2);
        typefaceArrayList.add(typeface3);
        typefaceArrayList.add(typeface4);
        typefaceArrayList.add(typeface5);
        typefaceArrayList.add(typeface6);
        typefaceArrayList.add(typeface7);
        typefaceArrayList.add(typeface8);
        typefaceArrayList.add(typeface9);
        typefaceArrayList.add(typeface10);
        typefaceArrayList.add(typeface11);
        typefaceArrayList.add(typeface12);
        typefaceArrayList.add(typeface13);
        typefaceArrayList.add(typeface14);
        typefaceArrayList.add(typeface15);
        typefaceArrayList.add(typeface16);
        typefaceArrayList.add(typeface17);

        ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add(getResources().getString(R.string.Roboto_Regular));
        stringArrayList.add(getResources().getString(R.string.Bellota_Italic));
        stringArrayList.add(getResources().getString(R.string.Bellota_Light));
        stringArrayList.add(getResources().getString(R.string.Bellota));
        stringArrayList.add(getResources().getString(R.string.BenchNine_Bold));
        stringArrayList.add(getResources().getString(R.string.Benguiat_Bold));
        stringArrayList.add(getResources().getString(R.string.Benguiat_Bold_Italic));
        stringArrayList.add(getResources().getString(R.string.Beyond_Wonderland));
        stringArrayList.add(getResources().getString(R.string.Billabong));
        stringArrayList.add(getResources().getString(R.string.BirchStd));
        stringArrayList.add(getResources().getString(R.string.Bitter_Bold));
        stringArrayList.add(getResources().getString(R.string.Blackoak));
        stringArrayList.add(getResources().getString(R.string.Black_Rose));
        stringArrayList.add(getResources().getString(R.string.Blazed));
        stringArrayList.add(getResources().getString(R.string.Bleeding_Cowboys));
        stringArrayList.add(getResources().getString(R.string.Blood_Crow));
        stringArrayList.add(getResources().getString(R.string.Blood_Crow_Italic));

        // The adapter renders each label in its own font, reading typefaceArrayList by the same
        // position as the label.
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(VideoWatermarkActivity.this, R.layout.video_item_drop_down_list_item, R.id.text_title, stringArrayList);
        font_spinner.setAdapter(spinnerAdapter);

        font_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Updates both the preview in the edit field and the field typeface that
                // setTextSticker passes to textAsBitmap.
                customEditText.setTypeface(typefaceArrayList.get(position));
                VideoWatermarkActivity.this.typeface = typefaceArrayList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mBubbleInputDialog = new BubbleInputDialog(context);

        // The callback casts the view it receives to BubbleTextView, so it must only be given such
        // views, or the cast throws ClassCastException.
        mBubbleInputDialog.setCompleteCallBack(new BubbleInputDialog.CompleteCallBack() {
            @Override
            public void onComplete(View view, String text) {
                BubbleTextView bubbleTextView = (BubbleTextView) view;
                bubbleTextView.setText(text);
            }
        });
    }

    /**
     * Builds a new dialog on every call. setLayout(-1, -1) means MATCH_PARENT in both directions,
     * and the no-title feature is requested before setContentView, which Android requires.
     */
    private void showColorDialog() {
        colorDialog = new Dialog(context);
        colorDialog.getWindow().setLayout(-1, -1);
        colorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        colorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        colorDialog.setContentView(R.layout.color_dialog);
        LinearLayout c_cardView = (LinearLayout) colorDialog.findViewById(R.id.c_cardView);
        colorPickerView = (ColorPickerView) colorDialog.findViewById(R.id.colorPickerView);
        okCancelLayout = (LinearLayout) colorDialog.findViewById(R.id.okCancelLayout);
        LinearLayout okCancelLayout = (LinearLayout) colorDialog.findViewById(R.id.okCancelLayout);
        ImageView cancel_color = (ImageView) colorDialog.findViewById(R.id.cancel_color);
        ImageView ok_color = (ImageView) colorDialog.findViewById(R.id.ok_color);

        Helper.setSize(c_cardView, 940, 1340, true);
        Helper.setSize(okCancelLayout, 940, 143, false);
        Helper.setSize(cancel_color, 373, 143, false);
        Helper.setSize(ok_color, 373, 143, false);

        // The picker starts from the colour that the newly inflated view reports, not from
        // colorCode.
        colorPickerView.setInitialColor(colorPickerView.getColor());
        colorPickerView.setOnlyUpdateOnTouchEventUp(true);

        cancel_color.setOnClickListener(view -> colorDialog.dismiss());

        // Applies the picked colour to the swatch, to colorCode for future text stickers and to
        // the edit field; stickers already added are bitmaps and keep their old colour.
        ok_color.setOnClickListener(view -> {
            int neColor = colorPickerView.getColor();
            choose_clr_card.setBackgroundColor(neColor);
            colorCode = neColor;
            customEditText.setTextColor(neColor);
            colorDialog.dismiss();
        });
        colorDialog.show();
    }

    /**
     * Hides the text panel at once, without the slide used by cancel. An empty entry only shows a
     * toast; any other text becomes a 200-px bitmap in the current colour and typeface and is
     * added as a new sticker.
     */
    private void setTextSticker() {
        relativeLayout2.setVisibility(View.GONE);
        String text = customEditText.getText().toString();
        if (text.equals("")) {
            Helper.show(context, "Please add text");
        } else {
            Bitmap b1 = textAsBitmap(text, 200, colorCode, typeface);
            mCurrentView.setVisibility(View.VISIBLE);
            addStickerView(b1);
        }
    }

    /**
     * Receives the temp folder and file name, but getBitmap works only from the path passed to it
     * and from the activity's fields.
     */
    public class GenerateBitmap {

        public final File folderPath;
        public final StringBuilder sb_fileName;

        public GenerateBitmap(File folderPath, StringBuilder sb_fileName) {

            this.folderPath = folderPath;
            this.sb_fileName = sb_fileName;

        }

        /**
         * Decodes the extracted frame, shows it, and re-encodes it as mirror_preview.jpg at JPEG
         * quality 90. If decoding yields null, the compress call throws inside the try; the catch
         * then leaves lastBitmapFile null.
         */
        public void getBitmap(String fileOut) {

            File jpgFile = new File(fileOut);
            bitmap = BitmapFactory.decodeFile(jpgFile.getAbsolutePath(), new BitmapFactory.Options());

            zeroBitmap = bitmap;

            preview_image.setImageBitmap(bitmap);
            File fileDir = new File(Helper.watermarkTempDir(context));
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // A fixed name, so each call replaces the previous preview copy rather than adding
            // files.
            File getBitmapFile = new File(fileDir, "mirror_preview.jpg");
            if (getBitmapFile.exists()) {
                getBitmapFile.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(getBitmapFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                getBitmapFile = null;
            }
            lastBitmapFile = getBitmapFile;
        }
    }

    /**
     * Takes sticker edit mode off, shows the loading dialog and captures main_frame's drawing
     * cache. It then saves the capture as watermark_image2.png and starts video_watermark only if
     * that file was written.
     */
    private void getStickerBitmap() {
        mCurrentView.setInEdit(false);
        loadingDialog.show();
        main_frame.setDrawingCacheEnabled(false);
        main_frame.buildDrawingCache();
        Bitmap bitmap = main_frame.getDrawingCache();
        // Reset before each attempt so that a failed capture or write cannot reuse the file from
        // an earlier run; the null check below then shows the error dialog.
        image_file_path = null;
        if (bitmap != null) {
            File myDir = new File(Helper.watermarkImgDir(context));
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            // The fixed name means each run overwrites the previous snapshot, after any existing
            // copy is deleted just below.
            final File file = new File(new File(myDir, "watermark_image2.png").getPath());

            if (file != null && file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output; the
                // format keeps the image exactly as captured.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                mCurrentView.destroyDrawingCache();
                image_file_path = file;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (image_file_path == null) {
            loadingDialog.dismiss();
            Helper.showWrongDialog(context, VideoWatermarkActivity.this);
            return;
        }
        video_watermark();
    }

    /**
     * imagePath holds the output video path from Helper.getWatermarkPath, despite its name.
     * image_file_path must already point to the written snapshot, which getStickerBitmap ensures
     * before calling.
     */
    public final void video_watermark() {

        File videoFile = new File(Helper.getWatermarkPath(context));
        final String imagePath = videoFile.getAbsolutePath();

        // Scale the overlay image to the video frame, draw it on top and keep the audio if present
        String[] watermark_invideo = {"-y", "-i", videoPath, "-i", image_file_path.getAbsolutePath(), "-filter_complex", "[1][0]scale2ref[i][m];[m][i]overlay[v]", "-map", "[v]", "-map", "0:a?", "-ac", "2", "-preset", "ultrafast", imagePath};

        // In the command above, scale2ref resizes input 1 (the PNG) to the size of input 0 (the
        // video) and labels the results [i] and [m]. Overlay then draws [i] on [m] at the top-left
        // corner. The "?" in "0:a?" makes the audio mapping optional, and "-ac 2" outputs two
        // audio channels.
        FFmpeg.executeAsync(watermark_invideo, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // Deletes the snapshot, closes the loading dialog and registers the new file with
                // the media scanner as video. The scan callback switches to the UI thread before
                // showing ads or starting activities.
                if (returnCode == RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "Async command execution completed successfully.");
                    Helper.deleteFolder(image_file_path);
                    loadingDialog.dismiss();
                    MediaScannerConnection.scanFile(context, new String[]{imagePath}, new String[]{"video/*"}, (s, uri) -> runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Three branches. A preloaded ad is shown if one exists and
                                // fullscreen_watermark is not "11". Otherwise, if
                                // ads_loading_flg_activity is "1", an ad is loaded now. In every
                                // other case the flow goes straight on. Each path, including the
                                // catch, ends by opening SavedVideosActivity with fragment
                                // position 18 and finishing.
                                if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_watermark.equalsIgnoreCase("11")) {
                                    // needToShow is set to true while an ad is on screen and back
                                    // to false in the dismiss and show-failure callbacks.
                                    MyApplication.needToShow = true;
                                    HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            intent.putExtra(Constant.getFragmentPosition, 18);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            MyApplication.needToShow = false;
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            intent.putExtra(Constant.getFragmentPosition, 18);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Clears the shared preloaded ad once it is on screen;
                                            // a replacement is requested through loadInterstitial
                                            // after dismissal.
                                            HelperResizer.interstitialAd = null;
                                        }
                                    });
                                    HelperResizer.interstitialAd.show(VideoWatermarkActivity.this);
                                }else if (!PhotoSlideSplashActivity.fullscreen_watermark.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                                    // Non-cancellable wait dialog covering the time spent loading
                                    // an ad on demand; it is dismissed whether the load succeeds
                                    // or fails.
                                    ProgressDialog dialog = new ProgressDialog(VideoWatermarkActivity.this);
                                    dialog.setCancelable(false);
                                    dialog.setMessage("Please Wait...");
                                    dialog.show();

                                    // The fullscreen_watermark string is passed as the ad unit id,
                                    // with the request built by ConsentSDK.
                                    InterstitialAd.load(VideoWatermarkActivity.this, PhotoSlideSplashActivity.fullscreen_watermark, ConsentSDK.getAdRequest(VideoWatermarkActivity.this), new InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    MyApplication.needToShow = false;
                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                    Intent intent = new Intent(context, SavedVideosActivity.class);
                                                    intent.putExtra(Constant.getFragmentPosition, 18);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                    MyApplication.needToShow = false;
                                                    HelperResizer.loadInterstitial(getApplicationContext());
                                                    Intent intent = new Intent(context, SavedVideosActivity.class);
                                                    intent.putExtra(Constant.getFragmentPosition, 18);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {

                                                }
                                            });
                                            MyApplication.needToShow = true;
                                            interstitialAd.show(VideoWatermarkActivity.this);
                                            // Dismissed after show() is called, so the wait dialog
                                            // does not stay behind the ad.
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            HelperResizer.loadInterstitial(getApplicationContext());
                                            Intent intent = new Intent(context, SavedVideosActivity.class);
                                            intent.putExtra(Constant.getFragmentPosition, 18);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                }else {
                                    // Taken when ads are off for this screen or no on-demand load
                                    // is configured; it still requests a preload for later
                                    // screens.
                                    HelperResizer.loadInterstitial(getApplicationContext());
                                    Intent intent = new Intent(context, SavedVideosActivity.class);
                                    intent.putExtra(Constant.getFragmentPosition, 18);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (Exception e) {
                                // Any exception in the ad flow falls back to the same
                                // preload-and-navigate steps as the plain branch.
                                HelperResizer.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(context, SavedVideosActivity.class);
                                intent.putExtra(Constant.getFragmentPosition, 18);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }));
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    // On cancel, both the snapshot and any partial output video are deleted before
                    // the error dialog is shown.
                    Helper.deleteFolder(image_file_path);
                    Helper.deleteFolder(new File(imagePath));
                    loadingDialog.dismiss();
                    Log.i(Config.TAG, "Async command execution cancelled by user.");
                    Helper.showWrongDialog(context, VideoWatermarkActivity.this);
                } else {
                    // Failure is handled like cancel, except that the return code is logged for
                    // diagnosis.
                    Helper.deleteFolder(image_file_path);
                    Helper.deleteFolder(new File(imagePath));
                    loadingDialog.dismiss();
                    Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    Helper.showWrongDialog(context, VideoWatermarkActivity.this);
                }
            }
        });
    }

    /**
     * Handles only AddLogo and AddText; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens a chooser for any image through ACTION_GET_CONTENT; the picked image comes
            // back to onActivityResult under request code 1.
            case R.id.AddLogo:
                requestCode = 1;
                MyApplication.needToShow = true;
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Slides the text panel in from the right, from relativeLayout1's width to 0 over 700
            // ms, the reverse of the cancel animation.
            case R.id.AddText:
                MyApplication.needToShow = true;
                requestCode = 2;
                TranslateAnimation animate = new TranslateAnimation(
                        relativeLayout1.getWidth(),
                        0,
                        0,
                        0);
                animate.setDuration(700);
                relativeLayout2.startAnimation(animate);
                relativeLayout2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Turns a picked image into a sticker. The URI string from the result is parsed and decoded
     * through MediaStore. On IOException the stack trace is printed and bm stays null. Results
     * with a null intent or an empty data string add nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            if (null != data) {
                stickerImagePath = data.getDataString();
                Log.d("TAG", "stickerImagePath: " + stickerImagePath);
                if (null != stickerImagePath && stickerImagePath.length() > 0) {
                    Bitmap bm = null;
                    try {
                        Uri uri = Uri.parse(stickerImagePath);
                        bm = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mCurrentView.setVisibility(View.VISIBLE);
                    addStickerView(bm);
                    MyApplication.needToShow = false;
                }
            }
        }
    }

    /**
     * Renders one line of text into a bitmap just large enough to hold it. For example, if
     * measureText gives 412.6 and ascent/descent give -185.5 and 48.8, then width = (int)(413.1) =
     * 413 and height = (int)(185.5 + 48.8 + 0.5) = 234. Empty text measures 0 wide and
     * createBitmap rejects a zero width, which setTextSticker avoids by rejecting "".
     */
    public Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface face) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(face);
        paint.setTextAlign(Paint.Align.LEFT);
        // Drawing at y = baseline puts the tallest glyph parts at the top edge of the bitmap
        // instead of above it.
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Wraps a bitmap in a new StickerView that fills main_frame and records it in mViews. Its
     * listener keeps mViews in step on delete and moves edit mode on edit.
     */
    private void addStickerView(Bitmap resource) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(resource);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Both the list and the frame must drop the view, so that mViews.size() reflects
                // what is still visible.
                mViews.remove(stickerView);
                main_frame.removeView(stickerView);
                if (mViews.size() == 0) {
                    mCurrentView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        main_frame.addView(stickerView, layoutParams);
        mViews.add(stickerView);
    }

    /**
     * Gives edit mode to a single sticker: both tracked views are taken out of edit mode first,
     * and either may be null.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Closes the error dialog if it is showing, otherwise clears Constant's lists. In both cases
     * it then runs the same ad flow as after saving, ending in finish() instead of opening
     * SavedVideosActivity.
     */
    @Override
    public void onBackPressed() {
        if (Helper.wrongDialog != null && Helper.wrongDialog.isShowing()) {
            Helper.wrongDialog.dismiss();
        } else {
            Constant.clearList();
        }
        try {
            // The branch conditions and ad callbacks match those in video_watermark, so any change
            // to the ad rules should be made in both places.
            if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_watermark.equalsIgnoreCase("11")) {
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
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(VideoWatermarkActivity.this);
            }else if (!PhotoSlideSplashActivity.fullscreen_watermark.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setCancelable(false);
                dialog.setMessage("Please Wait...");
                dialog.show();

                InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_watermark, ConsentSDK.getAdRequest(this), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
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
                        interstitialAd.show(VideoWatermarkActivity.this);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        HelperResizer.loadInterstitial(getApplicationContext());
                        finish();
                    }
                });
            }else {
                HelperResizer.loadInterstitial(getApplicationContext());
                finish();
            }
        } catch (Exception e) {
            HelperResizer.loadInterstitial(getApplicationContext());
            finish();
        }
    }

    /**
     * Supplies font names to the spinner. getView and getDropDownView both build their rows
     * through ViewHolder, so the closed spinner and its list both show each name in its own
     * typeface.
     */
    public class SpinnerAdapter extends ArrayAdapter<String> {

        public ArrayList<String> fontList;
        public LayoutInflater layoutInflater;

        public SpinnerAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> fontList) {
            super(context, resource, textViewResourceId, fontList);
            this.fontList = fontList;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return ViewHolder(convertView, position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return ViewHolder(convertView, position);
        }

        public final View ViewHolder(View convertView, int position) {
            // A new row is inflated on every call; convertView is not reused, only stored as the
            // row's tag.
            layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View spinner_drop_view = layoutInflater.inflate(R.layout.video_item_drop_down_list_item, null, false);
            TextView titleText = (TextView) spinner_drop_view.findViewById(R.id.text_title);
            // getResources() here resolves to the enclosing activity's resources.
            titleText.setTextColor(getResources().getColor(R.color.white));
            // Reads typefaceArrayList by the same position as fontList, so the two lists must keep
            // equal length and order.
            titleText.setTypeface(typefaceArrayList.get(position));
            titleText.setTextSize(14);
            spinner_drop_view.setTag(convertView);
            titleText.setText(fontList.get(position));
            return spinner_drop_view;
        }

    }

}
