/*
 * An activity that turns the slide images in SlideShowMakerPage's shared list into one MP4.
 * onCreate reads the slide size and the preview from the first slide. The transition row and the
 * sticker, text and music pickers then fill the fields that makeVideo reads. Sticker and text
 * results redraw a transparent overlay preview through getOverlay, and the same method is used
 * again to write the overlay file. makeVideo builds an ffmpeg argument list and runs it
 * asynchronously. On success it waits for a media scan before opening SavedVideosActivity; on
 * failure it deletes the output and shows a toast.
 */
package photo.slideshow.musicc.SlideShowMaker.Activity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import photo.slideshow.musicc.Activity.MusicSelectPage;
import photo.slideshow.musicc.Activity.editorsActivity.SavedVideosActivity;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.Adapter.Ad_Transition;
import photo.slideshow.musicc.SlideShowMaker.InterfaceFol.OnMyCommonItem;
import photo.slideshow.musicc.SlideShowMaker.Model.Transition;
import photo.slideshow.musicc.SlideShowMaker.MyConstant;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import photo.slideshow.musicc.Utilitys.MyUtils;
import photo.slideshow.musicc.utils.Constant;

/**
 * Makes the slideshow video from the slides ImagePresetCrop wrote to SlideUtil.allfinaledit: a
 * transition between slides, an optional sticker and text drawn over every slide, and music (the
 * one picked in MusicSelectPage, or the bundled audio from the "audio" extra). The video is made
 * with one ffmpeg command into MyConstant.getSlideShowVideoPath, then the Slideshow tab of
 * SavedVideosActivity is opened.
 */
public class SlideShowMakerPage extends AppCompatActivity {
    /**
     * The activity as a Context, used from anonymous listeners and callbacks where this would
     * refer to the listener.
     */
    Context cn = this;

    /**
     * Request codes that onActivityResult uses to tell the three picker results apart.
     */
    private static final int REQ_STICKER = 1;
    private static final int REQ_TEXT = 2;
    private static final int REQ_MUSIC = 3;

    /**
     * Every slide is on screen for SLIDE_SEC seconds, so the video lasts slides x SLIDE_SEC seconds
     * with or without a transition; a transition takes TRANSITION_SEC of the next slide's time.
     */
    public static final int SLIDE_SEC = 3;
    /**
     * Used both as the xfade duration and as the extra input length each non-last slide gets.
     */
    public static final int TRANSITION_SEC = 1;

    ImageView btnnext, ivpreview, ivoverlay;
    TextView btnsticker, btntext, btnmusic, txtmusic;
    RecyclerView recyclerView;
    Ad_Transition ad_transition;
    /**
     * Backs the transition adapter; built once in init.
     */
    ArrayList<Transition> allTransition = new ArrayList<>();

    /**
     * Null means "Default": the slides follow each other with plain cuts.
     */
    Transition transition = null;
    /**
     * Asset path "sticker/<name>" returned by StickerSelectPage, or null.
     */
    String stickerPath = null;
    /**
     * No text is drawn while this is null; textcolor and typeface matter only once text is set.
     */
    String text = null;
    int textcolor = Color.WHITE;
    Typeface typeface = Typeface.DEFAULT;
    /**
     * "" means no music. It must be non-null, since showMusic and makeVideo call length() on it.
     */
    String musicPath;
    /**
     * The pixel size of the first slide; the overlay bitmap uses it, so overlay=0:0 lines up
     * exactly.
     */
    int slideWidth, slideHeight;
    /**
     * Created fresh on each makeVideo and closed in both ffmpeg outcomes.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.slideshow_maker_page);
        SlideUtil.setback(cn);
        SlideUtil.settitle(cn, "Slideshow");

        // The bundled audio copied by ImagePresetCrop, or "" when it was not ready.
        musicPath = getIntent().getStringExtra("audio");

        init();
        click();

        // All slides have the same size; the first one gives it and is the preview.
        String first = SlideUtil.allfinaledit.get(0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(first, options);
        slideWidth = options.outWidth;
        slideHeight = options.outHeight;
        // A second, full decode is needed for the preview, because the bounds-only decode returns
        // no bitmap.
        ivpreview.setImageBitmap(BitmapFactory.decodeFile(first));
        showMusic();
    }

    private void init() {
        btnnext = findViewById(R.id.btnnext);
        ivpreview = findViewById(R.id.ivpreview);
        ivoverlay = findViewById(R.id.ivoverlay);
        btnsticker = findViewById(R.id.btnsticker);
        btntext = findViewById(R.id.btntext);
        btnmusic = findViewById(R.id.btnmusic);
        txtmusic = findViewById(R.id.txtmusic);
        recyclerView = findViewById(R.id.recyclerView);
        // A horizontal list, so the transitions scroll sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(cn, LinearLayoutManager.HORIZONTAL, false));

        // The name gives the thumbnail in assets TransitionThumbs/ (see Ad_Transition) and, with
        // the spaces removed, the ffmpeg xfade transition.
        String[] names = {"Fade", "Fade Black", "Wipe Left", "Wipe Right", "Slide Left", "Slide Right", "Circle Open", "Dissolve"};
        for (String name : names) {
            allTransition.add(new Transition(name));
        }
        ad_transition = new Ad_Transition(cn, allTransition, new OnMyCommonItem() {
            @Override
            public void OnMyClick1(int pos, Object obj) {
                // Keeps whatever item the adapter reports; makeVideo reads it to pick the xfade
                // name.
                transition = (Transition) obj;
            }

            @Override
            public void OnMyClick2(int pos, Object obj) {

            }
        });
        recyclerView.setAdapter(ad_transition);
    }

    private void click() {
        btnsticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(cn, StickerSelectPage.class), REQ_STICKER);
            }
        });
        btntext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(cn, TextStickerPage.class), REQ_TEXT);
            }
        });
        btnmusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MusicSelectPage is told this is not the video maker; the chosen path returns
                // under REQ_MUSIC.
                startActivityForResult(new Intent(cn, MusicSelectPage.class).putExtra("isvideomaker", false), REQ_MUSIC);
            }
        });
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a complete new build with the current fields.
                makeVideo();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every field and the overlay as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQ_STICKER) {
            // Replaces any earlier sticker, since only one sticker is drawn.
            stickerPath = data.getStringExtra("path");
        } else if (requestCode == REQ_TEXT) {
            text = data.getStringExtra("text");
            textcolor = data.getIntExtra("color", Color.WHITE);
            String font = data.getStringExtra("font");
            // The Default font row returns null; any other row returns "fonts/<name>".
            typeface = font == null ? Typeface.DEFAULT : Typeface.createFromAsset(getAssets(), font);
        } else if (requestCode == REQ_MUSIC) {
            // The music does not change the overlay, so the return skips the redraw below.
            musicPath = data.getStringExtra("path");
            showMusic();
            return;
        }
        // Reached only after a sticker or text result, and rebuilds the whole overlay from the
        // current fields.
        ivoverlay.setImageBitmap(getOverlay());
    }

    private void showMusic() {
        // Shows only the file name, or "No Music" when the path is empty.
        txtmusic.setText(musicPath.length() > 0 ? new File(musicPath).getName() : "No Music");
    }

    /**
     * Draws the sticker (top left, a third of the slide width) and the text (centred near the
     * bottom) on a transparent bitmap of the slide size, so it lies exactly over every slide.
     */
    private Bitmap getOverlay() {
        // A new ARGB_8888 bitmap is fully transparent, so only the sticker and text cover the
        // slide.
        Bitmap bitmap = Bitmap.createBitmap(slideWidth, slideHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (stickerPath != null) {
            try {
                InputStream ins = getAssets().open(stickerPath);
                Bitmap sticker = BitmapFactory.decodeStream(ins);
                ins.close();
                // For a 1080-wide slide, the margin is 54 and the size is 360. A 200 by 100
                // sticker lands in x 54 to 414 and y 54 to 234, because 360*100/200 = 180.
                int margin = slideWidth / 20;
                int size = slideWidth / 3;
                // A null source rectangle means the whole sticker is scaled into the target, with
                // its height kept in proportion to its width.
                canvas.drawBitmap(sticker, null, new Rect(margin, margin, margin + size, margin + size * sticker.getHeight() / sticker.getWidth()), null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (text != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(textcolor);
            paint.setTypeface(typeface);
            paint.setTextAlign(Paint.Align.CENTER);
            // Starts at a tenth of the slide width, for example 108 px on a 1080-wide slide.
            paint.setTextSize(slideWidth / 10f);
            // A long text is made smaller so it fits in 90% of the slide width.
            float textWidth = paint.measureText(text);
            if (textWidth > slideWidth * 0.9f) {
                // If the text measures 1200 at 108 px on a 1080 slide, the size becomes
                // 108*972/1200, which is about 87.5, so the width becomes 972.
                paint.setTextSize(paint.getTextSize() * slideWidth * 0.9f / textWidth);
            }
            // With CENTER alignment, x is the middle of the text; y is the baseline at 90 percent
            // of the height.
            canvas.drawText(text, slideWidth / 2f, slideHeight * 0.9f, paint);
        }
        return bitmap;
    }

    /**
     * One ffmpeg command: every slide is a looped image input, joined with xfade (or concat for
     * Default), the sticker/text PNG is overlaid, and the music is cut to the video length.
     */
    private void makeVideo() {
        // Not cancelable, so the user cannot leave the screen while ffmpeg runs.
        progressDialog = new ProgressDialog(cn);
        progressDialog.setMessage("Wait for making Slideshow");
        progressDialog.setCancelable(false);
        progressDialog.show();

        ArrayList<String> slides = SlideUtil.allfinaledit;
        int count = slides.size();
        // The target length, for example 5 slides times 3 s = 15 s; it is applied as -t on the
        // output.
        int total = count * SLIDE_SEC;
        ArrayList<String> cmd = new ArrayList<>();
        // -y lets ffmpeg overwrite an existing file without asking.
        cmd.add("-y");
        for (int i = 0; i < count; i++) {
            // With a transition, every slide but the last runs TRANSITION_SEC longer, the time the
            // next slide takes to come in.
            int sec = (transition != null && i < count - 1) ? SLIDE_SEC + TRANSITION_SEC : SLIDE_SEC;
            // Each still image loops at 25 fps for sec seconds. With 3 slides and a transition,
            // the inputs last 4, 4 and 3 s.
            cmd.add("-loop");
            cmd.add("1");
            cmd.add("-framerate");
            cmd.add("25");
            cmd.add("-t");
            cmd.add("" + sec);
            cmd.add("-i");
            cmd.add(slides.get(i));
        }

        String filter;
        // For a single slide, the null filter only renames the stream to [v], so the overlay step
        // below can use the same label.
        if (count == 1) {
            filter = "[0:v]null[v]";
        } else if (transition == null) {
            filter = "";
            for (int i = 0; i < count; i++) {
                filter += "[" + i + ":v]";
            }
            filter += "concat=n=" + count + ":v=1:a=0[v]";
        } else {
            // Lowercases the name and removes spaces, so "Fade Black" becomes "fadeblack" and
            // "Circle Open" becomes "circleopen".
            String xfade = transition.mName.toLowerCase().replace(" ", "");
            filter = "";
            String last = "[0:v]";
            // Chains the inputs through xfade with offsets at i*SLIDE_SEC. For 3 slides the chain
            // is [0:v][1:v]offset 3 into [x1], then [x1][2:v]offset 6 into [v]. The lengths are
            // 4+4-1 = 7 and then 7+3-1 = 9, which equals 3 slides times 3 s.
            for (int i = 1; i < count; i++) {
                String out = i == count - 1 ? "[v]" : "[x" + i + "]";
                filter += last + "[" + i + ":v]xfade=transition=" + xfade + ":duration=" + TRANSITION_SEC + ":offset=" + (i * SLIDE_SEC) + out + ";";
                last = out;
            }
            // Removes the trailing ";" left by the loop, because more filter parts are added after
            // a new ";".
            filter = filter.substring(0, filter.length() - 1);
        }

        // Tracks the index of the next ffmpeg input. The overlay becomes input count, and the
        // music becomes count or count+1 depending on whether the overlay was added.
        int input = count;
        if (stickerPath != null || text != null) {
            try {
                // A fixed name in the temporary folder, so each build overwrites the previous
                // overlay.
                File overlay = new File(MyConstant.getInstance().getImageVideoTmpFolder(cn), "overlay.png");
                FileOutputStream fos = new FileOutputStream(overlay);
                getOverlay().compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                cmd.add("-i");
                cmd.add(overlay.getAbsolutePath());
                // The overlay has the slide size, so 0:0 covers the frame exactly; yuv420p is set
                // for the libx264 output.
                filter += ";[v][" + input + ":v]overlay=0:0,format=yuv420p[out]";
                input++;
            } catch (IOException e) {
                e.printStackTrace();
                filter += ";[v]format=yuv420p[out]";
            }
        } else {
            filter += ";[v]format=yuv420p[out]";
        }

        // Music is added only when the path is non-empty and the file exists; otherwise the video
        // has no audio track.
        boolean music = musicPath.length() > 0 && new File(musicPath).exists();
        if (music) {
            cmd.add("-i");
            cmd.add(musicPath);
        }
        cmd.add("-filter_complex");
        cmd.add(filter);
        cmd.add("-map");
        cmd.add("[out]");
        if (music) {
            cmd.add("-map");
            // Because input was advanced past the overlay, this points at the music input's audio.
            cmd.add(input + ":a");
            cmd.add("-c:a");
            cmd.add("aac");
        }
        // The name carries a timestamp down to the second, so two builds in the same second share
        // one name and the second overwrites the first.
        final String output = new File(MyConstant.getInstance().getSlideShowVideoPath(cn),
                "SlideShow_" + MyUtils.gettimestring(System.currentTimeMillis(), "dd_MM_yyyy_HH_mm_ss") + ".mp4").getAbsolutePath();
        cmd.add("-c:v");
        cmd.add("libx264");
        cmd.add("-preset");
        cmd.add("ultrafast");
        cmd.add("-pix_fmt");
        cmd.add("yuv420p");
        cmd.add("-r");
        cmd.add("25");
        // Caps the output at slides times SLIDE_SEC, so longer music is cut at the end of the
        // video.
        cmd.add("-t");
        cmd.add("" + total);
        cmd.add(output);

        Log.d("Command", cmd.toString());
        // Returns at once; the lambda receives ffmpeg's return code when the run ends.
        FFmpeg.executeAsync(cmd.toArray(new String[0]), (executionId, returnCode) -> {
            if (returnCode == RETURN_CODE_SUCCESS) {
                // The Slideshow tab lists this folder from MediaStore, so it opens once the scan
                // is done.
                MediaScannerConnection.scanFile(cn, new String[]{output}, new String[]{"video/*"}, (path, uri) -> runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Intent intent = new Intent(cn, SavedVideosActivity.class);
                        // Position 0 selects the first tab of SavedVideosActivity.
                        intent.putExtra(Constant.getFragmentPosition, 0);
                        startActivity(intent);
                        // Finishing removes this editor, so going back from the saved list does
                        // not return to it.
                        finish();
                    }
                }));
            } else {
                Log.e("AAA", "ffmpeg failed with rc=" + returnCode);
                // Deletes whatever partial output ffmpeg left, so no broken file stays in the
                // slideshow folder.
                new File(output).delete();
                progressDialog.dismiss();
                MyUtils.Toast(cn, "fail to make Video");
            }
        });
    }
}
