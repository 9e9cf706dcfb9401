/*
 * Hosts a FreeCropView sized to Utils.tempbitmap and centred on screen, and wires the apply, undo,
 * redo and back buttons to it. The result is passed through the static Utils.tempbitmap, not
 * through a result intent. A caller therefore reads that field once the result code arrives.
 */
package crop.customViews;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.escrow.BitmapUtils.Utils;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import com.example.fotoeditor.R;

/**
 * Full-screen free crop over Utils.tempbitmap. On apply it writes the crop back into
 * Utils.tempbitmap and returns RESULT_OK, or RESULT_CANCELED when there was no outline to crop.
 */
public class FreeCropActivity extends Activity {

    Button undo, redo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_free_crop);

        RelativeLayout rl_main = (RelativeLayout) findViewById(R.id.rl_main);

        // Utils.tempbitmap must be set before launch. The container takes the bitmap's pixel width
        // and height, so the drawing area matches the image size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.tempbitmap.getWidth(), Utils.tempbitmap.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        rl_main.setLayoutParams(params);

        final FreeCropView cv = new FreeCropView(getApplicationContext());

        rl_main.addView(cv);

        findViewById(R.id.apply_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Overwrites the shared bitmap even when the crop returns null, so after
                        // RESULT_CANCELED the original image is no longer in Utils.tempbitmap.
                        Utils.tempbitmap = cv.getCropedBitmap();
                        setResult(Utils.tempbitmap != null ? RESULT_OK : RESULT_CANCELED);
                        finish();
                    }
                });

        // These fields serve only resize; the click listeners below look the buttons up again by
        // id.
        undo = (Button) findViewById(R.id.undo_btn);
        redo = (Button) findViewById(R.id.redo_btn);

        findViewById(R.id.undo_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cv.undoAction();
                    }
                });
        findViewById(R.id.redo_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cv.redoAction();
                    }
                });

        findViewById(R.id.btnBack).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

        // resize depends on undo and redo being assigned above, so it has to come after those
        // lookups.
        resize();

    }

    private void resize() {
        SlideUtil.setsize(this, undo, 286, 98);
        SlideUtil.setsize(this, redo, 286, 98);
    }
}
