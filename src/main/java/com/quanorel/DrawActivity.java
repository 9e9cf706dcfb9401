/*
 * Lets the user paint or erase strokes over the bitmap held in Utils.tempbitmap, and on apply
 * stores a snapshot of the image and its strokes back into that same static field. onCreate shows
 * the bitmap in an ImageView and places a DrawWithUndoRedoView of the same size on top of it
 * inside rl_main. Buttons, seek bars and two rows of thumbnails then pass mode, size, color and
 * undo/redo requests to that view. The thumbnail rows are built by AsyncTasks that post their work
 * to the UI thread. Utils.tempbitmap must be set before the activity starts, because its size is
 * read at once.
 */
package com.quanorel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.example.fotoeditor.R;

import java.util.ArrayList;

public class DrawActivity extends Activity implements View.OnClickListener
{

	Bitmap bitmap;
	DrawWithUndoRedoView drawView;
	Button erase, brush;

	/**
	 * DRAW and ERASE are the mode codes that DrawWithUndoRedoView compares against 0 and 1.
	 */
	int DRAW = 0, ERASE = 1;
	int MODE = DRAW;

	/**
	 * These hold the latest seek bar values; they reach the view only when the user releases a bar
	 * or picks a size thumbnail.
	 */
	int brushSize, eraserSize;

	SeekBar brushSeekbar, eraserSeekbar;

	public LinearLayout llh;
	ArrayList<LinearLayout> thumbColorList = new ArrayList<LinearLayout>();
	public LinearLayout llh2;
	RelativeLayout rl_main;
	private Button undo, redo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_draw);

		bitmap = Utils.tempbitmap;
		drawView = new DrawWithUndoRedoView(this);		
		// Sizing the overlay to the bitmap keeps the strokes lined up with the image pixels
		// beneath it.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				bitmap.getWidth(), bitmap.getHeight());
		drawView.setLayoutParams(lp);

		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);

		imageView.setImageBitmap(bitmap);

		rl_main.addView(drawView);

		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.apply_btn).setOnClickListener(this);

		erase = ((Button) findViewById(R.id.erase_btn));
		erase.setOnClickListener(this);

		brush = ((Button) findViewById(R.id.draw_btn));
		brush.setOnClickListener(this);

		llh = ((LinearLayout) findViewById(R.id.llh));
		llh.setGravity(Gravity.CENTER);
		new addColorThumbsToHs().execute();

		llh2 = ((LinearLayout) findViewById(R.id.llh2));
		llh2.setGravity(Gravity.CENTER);
		new addThumbsToHs().execute();

		brushSeekbar = (SeekBar) findViewById(R.id.brush_seekBar);
		eraserSeekbar = (SeekBar) findViewById(R.id.eraser_seekBar);
		brushSeekbar.setOnSeekBarChangeListener(brushSeekChangeListener);
		eraserSeekbar.setOnSeekBarChangeListener(eraserSeekChangeListener);
		// Setting the progress fires onProgressChanged, so both fields become 10 here. The view
		// keeps its own default of 20 until onStopTrackingTouch or a thumbnail click pushes a size
		// to it.
		brushSeekbar.setProgress(10);
		eraserSeekbar.setProgress(10);

		undo = ((Button) findViewById(R.id.undo_btn));
		redo = ((Button) findViewById(R.id.redo_btn));
		undo.setOnClickListener(this);
		redo.setOnClickListener(this);
		
		resize();

	}

	private void resize() {
		
		// Gives all four tool buttons the same size values through SlideUtil.
		SlideUtil.setsize(this, erase, 286, 98);
		SlideUtil.setsize(this, brush, 286, 98);
		SlideUtil.setsize(this, undo, 286, 98);
		SlideUtil.setsize(this, redo, 286, 98);
		
	}

	SeekBar.OnSeekBarChangeListener brushSeekChangeListener = new SeekBar.OnSeekBarChangeListener()
	{

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// The size is pushed only on release, so dragging the bar updates just the field.
			drawView.setBrushSize(brushSize);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onProgressChanged(SeekBar s, int pro, boolean fromUser)
		{
			brushSize = pro;
		}
	};

	SeekBar.OnSeekBarChangeListener eraserSeekChangeListener = new SeekBar.OnSeekBarChangeListener()
	{

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			drawView.setEraserSize(eraserSize);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onProgressChanged(SeekBar s, int pro, boolean fromUser)
		{
			eraserSize = pro;
		}
	};

	@Override
	public void onClick(View v)
	{

		int id = v.getId();

		switch (id)
		{
		case R.id.close_btn:
			setResult(RESULT_CANCELED);
			finish();
			break;

		case R.id.apply_btn:
			// Hands the combined result back through the shared static field before finishing with
			// RESULT_OK.
			Utils.tempbitmap = getFrameBitmap();
			setResult(RESULT_OK);
			finish();
			break;

		case R.id.draw_btn:
			// Only one of the two mode buttons is visible at a time, and it is the mode the user
			// can switch to.
			brush.setVisibility(View.GONE);
			erase.setVisibility(View.VISIBLE);
			MODE = DRAW;
			drawView.setMode(MODE);
			break;

		case R.id.erase_btn:
			brush.setVisibility(View.VISIBLE);
			erase.setVisibility(View.GONE);
			MODE = ERASE;
			drawView.setMode(MODE);
			break;

		case R.id.undo_btn:
			drawView.onClickUndo();
			break;
			
		case R.id.redo_btn:
			drawView.onClickRedo();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds one tappable thumbnail per entry in Utils.mStrokeSizer into llh2, tagging each one
	 * with its index.
	 */
	private class addThumbsToHs extends AsyncTask<Void, Void, Void>
	{
		int i = 0;

		@Override
		protected Void doInBackground(Void... params)
		{

			if (Looper.myLooper() == null)
			{
				Looper.prepare();
			}

			// Views may only be created and attached on the UI thread, so the whole build runs
			// there and the background thread only posts it.
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{

					final int size = Utils.mStrokeSizer.length;

					for (i = 0; i < size; i++)
					{

						LinearLayout thumbnail = new LinearLayout(
								getApplicationContext());
						thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						thumbnail.setPadding(5, 5, 5, 5);
						thumbnail.setGravity(Gravity.CENTER);
						thumbnail.setTag(i);
						thumbnail
								.setOnClickListener(onThumbClick);

						ImageView image = new ImageView(getApplicationContext());
						image.setImageResource(Utils.mStrokeSizer[i]);
						image.setColorFilter(Color.WHITE);
						thumbnail.addView(image);

						llh2.addView(thumbnail);

					}

				}
			});

			return null;
		}

	}

	/**
	 * Highlights the tapped size thumbnail, resets all the others, and then gives the brush and
	 * the eraser the same size.
	 */
	View.OnClickListener onThumbClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			for (int i = 0; i < llh2.getChildCount(); i++)
			{
				if (v == llh2.getChildAt(i))
				{
					ImageView im = (ImageView) ((LinearLayout) llh2
							.getChildAt(i)).getChildAt(0);
					// Relies on mStrokeSelected using the same indices as mStrokeSizer, which is
					// the order the thumbnails were added in.
					im.setImageResource(Utils.mStrokeSelected[i]);
					im.setColorFilter(getResources().getColor(
							R.color.seekselected));
				}
				else
				{
					ImageView im = (ImageView) ((LinearLayout) llh2
							.getChildAt(i)).getChildAt(0);
					im.setImageResource(Utils.mStrokeSizer[i]);
					im.setColorFilter(Color.WHITE);
				}

			}

			int id = Integer.parseInt(v.getTag() + "");

			id = id + 1;

			// The size is (index + 1) * 10, so tag index 0 gives 10 and tag index 2 gives 30.
			brushSize = eraserSize = id * 10;

			drawView.setBrushSize(brushSize);
			drawView.setEraserSize(brushSize);
			// setProgress also fires onProgressChanged, which writes the same value back into the
			// fields.
			brushSeekbar.setProgress(brushSize);
			eraserSeekbar.setProgress(brushSize);
		}
	};

	/**
	 * Builds one color thumbnail per entry in Utils.mDrawColor into llh, tagging each one with its
	 * index and also keeping it in thumbColorList.
	 */
	private class addColorThumbsToHs extends AsyncTask<Void, Void, Void>
	{
		int i = 0;

		@Override
		protected Void doInBackground(Void... params)
		{

			if (Looper.myLooper() == null)
			{
				Looper.prepare();
			}

			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{

					final int size = Utils.mDrawColor.length;

					for (i = 0; i < size; i++)
					{

						LinearLayout thumbnail = new LinearLayout(
								getApplicationContext());
						thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						thumbnail.setPadding(5, 5, 5, 5);
						thumbnail.setGravity(Gravity.CENTER);
						thumbnail.setTag(i);
						thumbnail.setOnClickListener(onColorThumbClick);

						ImageView image = new ImageView(getApplicationContext());
						image.setImageResource(Utils.mDrawColor[i]);
						thumbnail.addView(image);

						thumbColorList.add(thumbnail);
						llh.addView(thumbnail);

					}
				}
			});

			return null;
		}

	}

	View.OnClickListener onColorThumbClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			// The tag is the thumbnail's index into mpaintColor, so mpaintColor needs at least as
			// many entries as mDrawColor.
			int ordinal = Integer.parseInt(v.getTag() + "");

			drawView.setColor(Utils.mpaintColor[ordinal]);

		}
	};

	/**
	 * Captures rl_main, so the result contains the image view and the stroke overlay drawn
	 * together.
	 */
	private Bitmap getFrameBitmap()
	{

		rl_main.setDrawingCacheEnabled(true);

		// Takes a bitmap from the cache before caching is turned off again.
		Bitmap bitmap = Bitmap.createBitmap(rl_main.getDrawingCache());

		rl_main.setDrawingCacheEnabled(false);

		return bitmap;
	}

}
