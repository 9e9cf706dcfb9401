/*
 * Lets the user paint a mask over a frame bitmap and apply it as a crop. onCreate takes the bitmap
 * from ImageEditorActivity.getFrameBitmap, shows it in an ImageView and lays a
 * DrawWithUndoRedoView of the same pixel size over it. It also wires buttons, two seek bars and a
 * row of stroke-size thumbnails built by an AsyncTask. Mode, undo, redo and size changes are
 * forwarded to the draw view. Apply masks the bitmap with the view's drawing cache, cuts the
 * region given by the static rect and returns it through Utils.tempbitmap with RESULT_OK; close
 * returns RESULT_CANCELED.
 */
package crop.customViews;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.escrow.BitmapUtils.Utils;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import com.escrow.editorpack.ImageEditorActivity;
import com.example.fotoeditor.R;

public class PaintAndCropActivity extends Activity implements View.OnClickListener {
	/**
	 * This class only reads these bounds, right after calling drawView.setRectF().
	 */
	public static RectF rect = new RectF();
	Button erase, draw;
	/**
	 * Mode codes passed to drawView.setMode: DRAW is 0, ERASE is 1.
	 */
	int DRAW = 0, ERASE = 1, MODE = 0;

	int screenWidth = Utils.width;
	int screenHeight = Utils.height;

	DrawWithUndoRedoView drawView;

	Bitmap bitmap;

	SeekBar brushSeekbar, eraserSeekbar;
	RelativeLayout lastVG;
	/**
	 * Pixel size of the frame bitmap, set in onCreate; it sizes both the draw view and the output
	 * bitmap.
	 */
	public static int bWidth, bHeight;
	public LinearLayout llh;
	int brushSize, eraserSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.setContentView(R.layout.activity_paint_and_crop);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		RelativeLayout holderLayout = (RelativeLayout) findViewById(R.id.rl_main);

		bitmap = ImageEditorActivity.getFrameBitmap();
		bWidth = bitmap.getWidth();
		bHeight = bitmap.getHeight();

		// Sizing the view to the bitmap in pixels lines its drawing cache up pixel for pixel with
		// the bitmap at (0,0) on apply.
		drawView = new DrawWithUndoRedoView(this);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(bWidth, bHeight);
		drawView.setLayoutParams(params1);

		ImageView bit = (ImageView) findViewById(R.id.imageView1);
		bit.setImageBitmap(bitmap);

		holderLayout.addView(drawView);

		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.apply_btn).setOnClickListener(this);
		erase = (Button) findViewById(R.id.erase_btn);
		erase.setOnClickListener(this);
		draw = (Button) findViewById(R.id.draw_btn);
		draw.setOnClickListener(this);

		llh = (LinearLayout) findViewById(R.id.llh);
		llh.setGravity(Gravity.CENTER);

		new addThumbsToHs().execute();
		
		brushSeekbar = (SeekBar) findViewById(R.id.brush_seekBar);
		eraserSeekbar = (SeekBar) findViewById(R.id.eraser_seekBar);

		brushSeekbar.setOnSeekBarChangeListener(brushSeekChangeListener);
		eraserSeekbar.setOnSeekBarChangeListener(eraserSeekChangeListener);

		// If the bar's range allows it, this fires onProgressChanged and stores 10, but the view
		// gets the size only when a drag ends or a thumbnail is tapped.
		brushSeekbar.setProgress(10);
		eraserSeekbar.setProgress(10);

		undo = (Button) findViewById(R.id.undo_btn);
		redo = (Button) findViewById(R.id.redo_btn);
		undo.setOnClickListener(this);
		redo.setOnClickListener(this);
		resize();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.close_btn) {

			setResult(RESULT_CANCELED);
			finish();

		} else if (view.getId() == R.id.apply_btn) {
			drawView.setRectF();
			// The drawing cache goes down first, and SRC_IN keeps bitmap pixels only where the
			// cache has alpha, that is, where the user painted.
			Bitmap b = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(b);
			drawView.setDrawingCacheEnabled(true);
			Paint paint = new Paint();
			canvas.drawBitmap(drawView.getDrawingCache(), 0, 0, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, 0, 0, paint);

			// Example: bounds (-5, 20, 300, 900) on a 400 by 800 bitmap give x 0, y 20 and width
			// 305, while the height of 880 is trimmed to 780.
			int x = (int) rect.left;
			int y = (int) rect.top;
			int newWidth = (int) (rect.right - rect.left);
			int newHeight = (int) (rect.bottom - rect.top);

			// Negative offsets snap to 0; width and height are trimmed so that the crop stays
			// inside the bitmap.
			if (y < 0)
				y = 0;
			if (x < 0)
				x = 0;

			if ((x + newWidth) > bWidth) {
				newWidth = bWidth - x;
			}

			if ((y + newHeight) > bHeight) {
				newHeight = bHeight - y;
			}

			// Nothing painted leaves no region to cut, and the photo stays as it was.
			if (newWidth <= 0 || newHeight <= 0) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}

			// The cut goes back through the shared Utils.tempbitmap field, not the result intent.
			Utils.tempbitmap = Bitmap.createBitmap(b, x, y, newWidth, newHeight);
			setResult(RESULT_OK);
			finish();

		} else if (view.getId() == R.id.draw_btn) {
			// Only the button for the other mode stays visible.
			draw.setVisibility(View.GONE);
			erase.setVisibility(View.VISIBLE);
			MODE = DRAW;
			drawView.setMode(MODE);
		} else if (view.getId() == R.id.erase_btn) {
			draw.setVisibility(View.VISIBLE);
			erase.setVisibility(View.GONE);
			MODE = ERASE;
			drawView.setMode(MODE);

		} else if (view.getId() == R.id.undo_btn) {
			drawView.onClickUndo();

		} else if (view.getId() == R.id.redo_btn) {
			drawView.onClickRedo();

		}
	}

	View.OnClickListener onThumbClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The tapped thumbnail gets its selected drawable and tint, and the others are reset;
			// child index i matches the Utils array index because thumbnails are added in array
			// order.
			for (int i = 0; i < llh.getChildCount(); i++) {
				if (v == llh.getChildAt(i)) {

					ImageView tickIBV = (ImageView) ((LinearLayout) llh.getChildAt(i)).getChildAt(0);

					tickIBV.setImageResource(Utils.mStrokeSelected[i]);
					tickIBV.setColorFilter(getResources().getColor(R.color.seekselected));
				} else {
					ImageView tickIBV = (ImageView) ((LinearLayout) llh.getChildAt(i)).getChildAt(0);

					tickIBV.setImageResource(Utils.mStrokeSizer[i]);
					tickIBV.setColorFilter(Color.WHITE);
				}
			}

			// The tag is the thumbnail's index, so the size is index times 10: tag 2 gives 20 for
			// both brush and eraser.
			int tag = Integer.parseInt("" + v.getTag());
			brushSize =eraserSize = tag * 10;
			drawView.setBrushSize(brushSize);
			drawView.setEraserSize(brushSize);
			brushSeekbar.setProgress(brushSize);
			eraserSeekbar.setProgress(eraserSize);

		}
	};
	private Button redo;
	private Button undo;

	/**
	 * The background work only posts to the UI thread, where the views must be built; the loop
	 * stops at count − 1, so the last mStrokeSizer entry gets no thumbnail.
	 */
	private class addThumbsToHs extends AsyncTask<Void, Void, Void> {

		int i;

		@Override
		protected Void doInBackground(Void... params) {

			if (Looper.myLooper() == null) {
				Looper.prepare();
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int count = Utils.mStrokeSizer.length;
					for (i = 0; i < count - 1; i++) {

						LinearLayout fl = new LinearLayout(getApplicationContext());
						fl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
						fl.setGravity(Gravity.CENTER);
						fl.setTag(i);
						fl.setOnClickListener(onThumbClick);

						ImageView im = new ImageView(getApplicationContext());
						im.setImageResource(Utils.mStrokeSizer[i]);
						im.setColorFilter(Color.WHITE);

						fl.addView(im);
						llh.addView(fl);

					}
				}
			});
			return null;
		}
	}

	/**
	 * Progress is stored while dragging and pushed to the view only on release, so each drag sends
	 * the view one size change.
	 */
	SeekBar.OnSeekBarChangeListener brushSeekChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			drawView.setBrushSize(brushSize);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			brushSize = progress;
		}
	};

	SeekBar.OnSeekBarChangeListener eraserSeekChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			drawView.setEraserSize(eraserSize);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			eraserSize = progress;
		}
	};

	private void resize() {

		// Resize pencil
		SlideUtil.setsize(this, erase, 286, 98);
		SlideUtil.setsize(this, draw, 286, 98);

		// Resize undoredo
		SlideUtil.setsize(this, undo, 286, 98);
		SlideUtil.setsize(this, redo, 286, 98);
	}
}
