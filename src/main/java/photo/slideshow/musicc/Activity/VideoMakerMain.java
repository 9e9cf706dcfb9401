/*
 * Previews a slideshow of the images saved in a temporary folder and then encodes them into an
 * MP4, optionally with a filter, a frame overlay, a per-photo duration and a music track. Preview
 * playback is driven by animate(), which calls itself from each animation's end callback and uses
 * lastImageIndex and isPlay to know where it is. The chosen filter and frame live in the static
 * fields Utils.filterIndex and Utils.framePostion, so the preview and the export always read the
 * same choice. Export runs ProcessImage, which renders each photo with the filter and frame back
 * into the folder, then ProcessVideo, which runs the encoder command. When encoding succeeds, an
 * interstitial ad may be shown before VideoViewActivity opens.
 */
package photo.slideshow.musicc.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import photo.slideshow.musicc.Adapter.Ad_Filter;
import photo.slideshow.musicc.Adapter.Ad_Frame;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.SlideShowMaker.InterfaceFol.OnMy3CommonItem;
import photo.slideshow.musicc.SlideShowMaker.InterfaceFol.OnMyCommonItem;
import photo.slideshow.musicc.SlideShowMaker.MyConstant;
import photo.slideshow.musicc.SlideShowMaker.SlideUtil;
import photo.slideshow.musicc.Utilitys.MyUtils;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.filter.IF1977Filter;
import photo.slideshow.musicc.filter.IFAmaroFilter;
import photo.slideshow.musicc.filter.IFHefeFilter;
import photo.slideshow.musicc.filter.IFHudsonFilter;
import photo.slideshow.musicc.filter.IFInkwellFilter;
import photo.slideshow.musicc.filter.IFLomoFilter;
import photo.slideshow.musicc.filter.IFLordKelvinFilter;
import photo.slideshow.musicc.filter.IFNashvilleFilter;
import photo.slideshow.musicc.filter.IFRiseFilter;
import photo.slideshow.musicc.filter.IFSierraFilter;
import photo.slideshow.musicc.filter.IFToasterFilter;
import photo.slideshow.musicc.filter.IFValenciaFilter;
import photo.slideshow.musicc.filter.IFWaldenFilter;
import photo.slideshow.musicc.filter.IFXprollFilter;
import photo.slideshow.musicc.object.FramePointSet;
import photo.slideshow.musicc.object.MusicModel;
import photo.slideshow.musicc.utils.BitmapCompression;
import photo.slideshow.musicc.utils.PhotoSlideMakerCmd;
import photo.slideshow.musicc.utils.Utils;
import photo.slideshow.musicc.webservice.DownloadData;
import photo.slideshow.musicc.webservice.HsItem;
import photo.slideshow.musicc.webservice.MyDownloadListener;
import photo.slideshow.musicc.webservice.PrefetchData;
import photo.slideshow.musicc.webservice.onDataLoad;

/**
 * Hosts the whole editor screen. It listens to both seek bars (the interval bar and the music
 * offset bar), to remote frame-list results and to frame downloads. Views are bound in FindByID(),
 * which onCreate must call before any click handler can run.
 */
public class VideoMakerMain extends AppCompatActivity implements
         SeekBar.OnSeekBarChangeListener,onDataLoad,MyDownloadListener {

	/**
	 * Holds the live activity in a static field; it is used as the Context for bitmap decoding,
	 * progress dialogs and starting the result screen.
	 */
	public static Activity mContext;
	/**
	 * Music position in milliseconds, recorded only when a running preview is stopped while the
	 * player is playing.
	 */
	public static int currentSeek;
	/**
	 * Request code that onActivityResult handles by loading the returned audio Uri;
	 * MusicSelectPage itself is launched with REQ_MUSIC.
	 */
	public static final int BACK_FROM_MUSIC = 99;
	private static final int REQ_MUSIC = 10;
	Context cn = this;
	MediaPlayer mediaPlayer = null;
	TextView txtInterval,tvseekUserSec,txtMovieLentgh,txtHeader;
	SeekBar sbInterval,sbvideo,seekMusic;
	int screenheight,screenwidth;
	/**
	 * Seconds per photo as text, e.g. "2" or "2.5". animate() parses it as the hold time, and
	 * ProcessVideo builds the input frame rate "1/" + usersec from it.
	 */
	String usersec = "2";
	private int thumbIndex;
	ImageView slide_0,slide_frame;
	Button recordButton,btnCloseMusic,slidePlay;
	/**
	 * Index of the photo that was last shown by the preview chain; -1 means the preview is stopped
	 * or at its start.
	 */
	int lastImageIndex = -1;
	FrameLayout flPreview,flRec;
        Ad_Frame ad_frame;
        Ad_Filter ad_filter; 
	String mExtension;
	public String ext = ".jpg";
	Animation slide_out;
	/**
	 * Slideshow length in seconds, equal to photo count times seconds per photo; e.g. 5 photos at
	 * 2.5 s gives 12.5.
	 */
	float MovieLength;
	Handler handler = new Handler();
	/**
	 * True from the moment Create is pressed until encoding finishes; the back button ignores
	 * presses while it is set.
	 */
	boolean isProcessing = false;
	boolean isBackFromMusic = false,isPlay = false;
	RelativeLayout llSelectedMusic,HsList,HsFrameList;
	/**
	 * True once a track is loaded into mediaPlayer; ProcessVideo checks it to choose between the
	 * image-only command and the command with audio.
	 */
	boolean addMusic = false;
	String userVideoName = "";
	GPUImage mGpuImage;
	RecyclerView recyclerViewFilter,recyclerViewFrame ,recyclerView;   
	int selectedFilter,selectedFrame,selectedTrans;
	Button btnBack;
	LinearLayout llSeek;
	TextView tvStartVideo,tvEndVideo,tvMusicTrackName,tvTrackDuration;
	int frameWidth;
	
	String startTime;
	
	Handler playbackHandler = new Handler();
	int duration = 0;                                                  	
	/**
	 * Start offset into the music in milliseconds, set from seekMusic; the preview pauses the
	 * player at it and the export trims the audio from it.
	 */
	int seekTime = 0;
	/**
	 * Preview bitmaps decoded from the slide files in sorted name order; its size is the photo
	 * count used in every length calculation.
	 */
	ArrayList <Bitmap> bArr = new ArrayList<Bitmap>();
	private boolean isMusicLoading = true;
	private boolean isFilterClicked;
	String[] names;
	ArrayList<String> fileList;
	ArrayList<FrameLayout> hsViewsList = new ArrayList<FrameLayout>();
	ArrayList<FrameLayout> hsViewsFilterList = new ArrayList<FrameLayout>();
   ArrayList<ImageView> listDownloadIV = new ArrayList<ImageView>();

    ArrayList<Bitmap> allfilter = new ArrayList<>();
   ArrayList<HsItem> allframe = new ArrayList<>();

    /**
     * Kept so that the frame-list callbacks can check isCancelled() before adding entries.
     */
    private addFrameThumbToHs framesHsTask;
    ArrayList<LinearLayout> ivFilterEffect;
    ArrayList<LinearLayout> ivThumbEffect;

   ImageView selectmusic,btnFilter,btnFrame,btnSecond;
   private boolean addEffectThumbsAsync;

   DisplayImageOptions optsFull;
   DisplayImageOptions optsThumb;   
   private ImageLoader imageLoader;

	/**
	 * Shared two-second debounce for the music and Create buttons, so a tap on either within 2000
	 * ms of the other is also ignored.
	 */
	private long mLastClickTime = 0;
	View.OnClickListener onclickbtnback = new View.OnClickListener()
	{
		public void onClick(View v)
		{
					if(!isProcessing)
					{
						onBackPressed();
					}
		}
	};
	
	
	/**
	 * Toggles preview playback. Starting shows photo 0, starts the music and begins stepping the
	 * progress bar; stopping resets to photo 0 and pauses the music.
	 */
	View.OnClickListener onclickPlaySlide=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		   try{
			   isBackFromMusic = false;
			   if (!isPlay) {
				   slidePlay.setBackgroundResource(R.drawable.pause_btn);
				   // Loads the bitmaps lazily if onResume did not already load them.
				   if(bArr.size() <= 0) {
					   getSelectionListtoDisplay();
				   }

				   if(bArr.size() > 0) {
					   slide_0.setImageBitmap(bArr.get(0));
					   // lastImageIndex is normally -1 here, so the chain starts at index 0, which
					   // differs from lastImageIndex and so starts a real playback.
					   animate(slide_0, lastImageIndex+1, false);
					   if (mediaPlayer != null)
						   mediaPlayer.start();

					   // The video bar works in milliseconds; e.g. MovieLength 10.0 gives a max of
					   // 10000, which the updater reaches in 100 steps of 100 ms.
					   int mVidoeMax = Math.round(MovieLength * 1000);
					   sbvideo.setMax(mVidoeMax);
					   sbvideo.setProgress(0);
					   playbackHandler.postDelayed(imgVideoPlayUpdatetion, 100);
				   }else{
					   Toast.makeText(getApplicationContext(), "image copy failed", Toast.LENGTH_SHORT).show();
				   }
			   } else {
				   if (bArr.size() > 0) {
					   slidePlay.setBackgroundResource(R.drawable.play_unpresed);
					   slide_0.setImageBitmap(bArr.get(0));
					   lastImageIndex = -1;
					   // Passing img equal to lastImageIndex (-1) makes animate() show photo 0
					   // once and end the chain instead of advancing.
					   animate(slide_0, lastImageIndex, false);
					   playbackHandler.removeCallbacks(imgVideoPlayUpdatetion);
					   sbvideo.setProgress(0);
					   if (mediaPlayer != null) {
						   if (mediaPlayer.isPlaying()) {
							   currentSeek = mediaPlayer.getCurrentPosition();
							   mediaPlayer.pause();
						   }
					   }
				   }
			   }
			   // Flipped only after the branch runs, so the branch tests the state before the tap.
			   isPlay = !isPlay;
		   }catch (Exception e) {
		   }
		}
	};
	

	/**
	 * Opens the music picker or, when a track is already loaded, only shows the selected-track
	 * panel. Any running preview is stopped first so the picker opens with the player paused.
	 */
	View.OnClickListener onclickbtnAddMusic = new View.OnClickListener() {

		public void onClick(View v) {
			if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			slidePlay.setBackgroundResource(R.drawable.play_unpresed);
			HsFrameList.setVisibility(View.GONE);
			HsList.setVisibility(View.GONE);
			llSeek.setVisibility(View.GONE);
			if (addMusic == true) {
				llSelectedMusic.setVisibility(View.VISIBLE);
			} else {
				isFilterClicked = false;
				btnFrame.setClickable(true);

				try {
					if (mediaPlayer != null)
						mediaPlayer.pause();

					if (isPlay) {
						lastImageIndex = -1;
						animate(slide_0, lastImageIndex, false);
						isPlay = false;
						playbackHandler.removeCallbacks(imgVideoPlayUpdatetion);
						sbvideo.setProgress(0);
					}
				} catch (Exception e) {
				}

				resetBottomClick();
				selectmusic.setImageResource(R.drawable.muaic_presed_15);
				hideAllHS();

				flRec.setVisibility(View.VISIBLE);
				try {
					// The preloaded shared interstitial is used unless fullscreen_videoMaker
					// equals "11". Every outcome (dismissed, failed to show, failed to load,
					// exception, no ad) ends by reloading an ad and launching MusicSelectPage, so
					// the picker opens in all cases.
					if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoMaker.equalsIgnoreCase("11")) {
						MyApplication.needToShow = true;
						HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								MyApplication.needToShow = false;
								HelperResizer.loadInterstitial(getApplicationContext());
								startActivityForResult(new Intent(cn, MusicSelectPage.class).putExtra("isvideomaker", true), REQ_MUSIC);

							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								MyApplication.needToShow = false;
								HelperResizer.loadInterstitial(getApplicationContext());
								startActivityForResult(new Intent(cn, MusicSelectPage.class).putExtra("isvideomaker", true), REQ_MUSIC);
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Clears the shared reference once shown, so the same ad object is
								// not shown twice.
								HelperResizer.interstitialAd = null;
							}
						});
						HelperResizer.interstitialAd.show(VideoMakerMain.this);
					} else if (!PhotoSlideSplashActivity.fullscreen_videoMaker.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
						final ProgressDialog progressDialog = new ProgressDialog(VideoMakerMain.this);
						progressDialog.setCancelable(false);
						progressDialog.setMessage("Please Wait...");
						progressDialog.show();
						InterstitialAd.load(VideoMakerMain.this, PhotoSlideSplashActivity.fullscreen_videoMaker,
								ConsentSDK.getAdRequest(VideoMakerMain.this),
								new InterstitialAdLoadCallback() {
									@Override
									public void onAdLoaded(@androidx.annotation.NonNull InterstitialAd interstitialAd) {
										interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
											@Override
											public void onAdDismissedFullScreenContent() {
												MyApplication.needToShow = false;
												HelperResizer.loadInterstitial(getApplicationContext());
												startActivityForResult(new Intent(cn, MusicSelectPage.class).putExtra("isvideomaker", true), REQ_MUSIC);

											}

											@Override
											public void onAdFailedToShowFullScreenContent(AdError adError) {
												MyApplication.needToShow = false;
												HelperResizer.loadInterstitial(getApplicationContext());
												startActivityForResult(new Intent(cn, MusicSelectPage.class).putExtra("isvideomaker", true), REQ_MUSIC);
											}

											@Override
											public void onAdShowedFullScreenContent() {
											}
										});
										MyApplication.needToShow = true;
										interstitialAd.show(VideoMakerMain.this);

										if(progressDialog.isShowing()){
											progressDialog.dismiss();
										}

									}

									@Override
									public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError loadAdError) {
										if(progressDialog.isShowing()){
											progressDialog.dismiss();
										}
										HelperResizer.loadInterstitial(getApplicationContext());
										startActivityForResult(new Intent(cn, MusicSelectPage.class).putExtra("isvideomaker", true), REQ_MUSIC);

									}
								});
					} else {
						HelperResizer.loadInterstitial(getApplicationContext());
						startActivityForResult(new Intent(cn, MusicSelectPage.class).putExtra("isvideomaker", true), REQ_MUSIC);
					}
				} catch (Exception e){
					HelperResizer.loadInterstitial(getApplicationContext());
					startActivityForResult(new Intent(cn, MusicSelectPage.class).putExtra("isvideomaker", true), REQ_MUSIC);
				}
			}
		}
	};
	
	/**
	 * Builds the frame adapter over allframe. Position 0 removes the frame, and other positions
	 * set Utils.framePostion and resize the photo view to the frame's window.
	 */
	private void serframe()
	{
		ad_frame = new Ad_Frame(cn, allframe, new OnMy3CommonItem() {
			@Override
			public void OnMyClick1(final int p, Object obj) {
				selectedFrame = p;
				if (mediaPlayer != null) {
					mediaPlayer.pause();
					mediaPlayer.seekTo(seekTime);
				}
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				isPlay = false;

				// Restores a full-size, centred photo with no overlay, which is the layout that
				// framePostion -1 stands for.
				if (p == 0) {
					Utils.framePostion = -1;
					FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					slide_0.setLayoutParams(lParams);
					slide_0.setScaleType(ScaleType.FIT_CENTER);
					slide_frame.setImageBitmap(null);
				} else {
					Utils.framePostion = p;
					final HsItem hsItem = allframe.get(p);
					if (hsItem.isAvailable) {
						int flPreviewWidth = flPreview.getWidth();
						int flPreviewHeight = flPreview.getHeight();
						// mapFrame only knows the built-in positions 1 to 6; it returns null for
						// any other position, and the photo then fills the preview.
						FramePointSet fps = mapFrame(flPreviewWidth, flPreviewHeight);
						if (fps == null) {
							FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
							slide_0.setLayoutParams(lParams);
							slide_0.setScaleType(ScaleType.FIT_CENTER);
						} else {
							int w = fps.width;
							int h = fps.height;
							FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(w, h);
							lParams.setMargins(fps.left, fps.top, 0, 0);
							slide_0.setLayoutParams(lParams);
							slide_0.setScaleType(ScaleType.FIT_XY);
						}
						try {
							slide_frame.setImageBitmap(BitmapCompression.decodeSampledBitmapFromAssets(mContext, hsItem.path.replace("assets://", ""), Utils.width, Utils.width));
						} catch (IOException e) {
							setOfflineFrame();
						}
					} else {
						// Not yet downloaded: the remote folder is the item path without its
						// trailing "/<filename>.png". When the download completes,
						// onDownloadCompleted receives the result.
						String urlPath = hsItem.path.replace("/" + hsItem.filename + ".png", "");
						String fileName = hsItem.filename;
						new DownloadData(VideoMakerMain.this, urlPath, fileName).execute();
					}
				}
			}

			@Override
			public void OnMyClick2(int p, Object ob) {

			}

			@Override
			public void OnMyClick3(int p, Object obj) {

			}
		});
		recyclerViewFrame.setAdapter(ad_frame);
	}
        
	/**
	 * Lists device audio files from MediaStore (display name and data path) and stores their count
	 * in audioCount.
	 */
	private ArrayList<MusicModel> getMusic()
	{
        ArrayList<MusicModel> musicSrcs = new ArrayList<MusicModel>();
        Cursor musicFile = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA}, null, null, null);
        if (musicFile.moveToFirst()){
            do {
                String musicName = musicFile.getString(0);
                if (musicName != null) {
                    String ext1= getFileExt(musicName);
                   if(ext1 != null && ext1.contains("mp3") || ext1.contains("a")){
                        musicSrcs.add(new MusicModel(musicFile.getString(0), musicFile.getString(1)));
                    }
                }
            } while (musicFile.moveToNext());
        }
        audioCount = musicSrcs.size();
        return musicSrcs;
    }
        
	/**
	 * Returns the text after the last dot, e.g. "song.mp3" gives "mp3". Names of three characters
	 * or fewer come back unchanged; a name with no dot also comes back whole, because lastIndexOf
	 * returns -1 and the substring then starts at 0.
	 */
	public static String getFileExt(String str)
	{
			 try {
					 if (str.length() > 3)
						 return str.substring(str.lastIndexOf(".") + 1, str.length());
			 } catch (Exception e) {
			 }
			  return str;
	}

	
	/**
	 * Binds every view and listener. Several listeners fire during setup, so the fields they touch
	 * must already exist.
	 */
	private void FindByID()
	{
		tvseekUserSec = (TextView) findViewById(R.id.tvSeekUserSec);

		txtMovieLentgh = (TextView)findViewById(R.id.tvEndVideo1);
		txtHeader = (TextView) findViewById(R.id.tvHeader);

		sbvideo = (SeekBar)findViewById(R.id.sbVideo);
		
		txtInterval = (TextView) findViewById(R.id.tvInterval);
		sbInterval = (SeekBar) findViewById(R.id.sbInterval);
		sbInterval.setOnSeekBarChangeListener(this);
		// Progress is tenths of a second, so 20 means 2.0 s per photo, matching the default
		// usersec. The listener is already attached, so onProgressChanged runs now, while bArr is
		// still empty.
		sbInterval.setProgress(20);
		sbInterval.setMax(100);
		slide_0 = (ImageView) findViewById(R.id.slide_1);
		slide_frame = (ImageView) findViewById(R.id.slide_frame);
		// A frame opened from the online list is shown straight away from its downloaded folder.
		if (Utils.isFromOnlineFrame) {
			slide_frame.setImageBitmap(BitmapCompression.getResizedBitmap(BitmapFactory.decodeFile(Utils.onlineFramePath + "/frame.png"), Utils.width, Utils.width));
		}
		slidePlay = (Button)findViewById(R.id.btnPlay);

		slide_0.setOnClickListener( onclickPlaySlide );
		slidePlay.setOnClickListener(onclickPlaySlide);

		flPreview = (FrameLayout) findViewById(R.id.flPreview);
		flPreview.setBackgroundColor(MyApplication.getBackColor());
		recordButton = (Button)findViewById(R.id.RecordButton);
		recordButton.setOnClickListener(onclickBtnCreate);
		selectmusic = (ImageView)findViewById(R.id.selectmusic);
		selectmusic.setOnClickListener(onclickbtnAddMusic);
		tvMusicTrackName = (TextView)findViewById(R.id.tvMusicTrackName);
		tvTrackDuration = (TextView)findViewById(R.id.tvTrackDuration);
		llSelectedMusic = (RelativeLayout)findViewById(R.id.llSelctedMusic);
		btnCloseMusic = (Button)findViewById(R.id.btnCloseMusic);
		btnCloseMusic.setOnClickListener(onclickclosemusic);


		btnBack = (Button) findViewById(R.id.btnCreateBack);
		btnBack.setOnClickListener(onclickbtnback);

		btnFilter = (ImageView) findViewById(R.id.btnFilter);
		btnFilter.setOnClickListener(onclickFilterList);
		btnFrame = (ImageView) findViewById(R.id.btnFrame);
		btnFrame.setOnClickListener(onclickFrameList);
		btnSecond = (ImageView) findViewById(R.id.btnSecond);
		btnSecond.setOnClickListener(onclickSecond);
		HsList = (RelativeLayout)findViewById(R.id.hsFilterList);

		HsFrameList = (RelativeLayout)findViewById(R.id.hsFrameList);

		seekMusic = (SeekBar) findViewById(R.id.sbMusic);
		seekMusic.setOnSeekBarChangeListener(this);
		tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
		tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);

		llSeek = (LinearLayout) findViewById(R.id.llSeekbar);
		
		recyclerViewFilter = findViewById(R.id.recyclerViewFilter);
		recyclerViewFrame = findViewById(R.id.recyclerViewFrame);
		recyclerViewFrame.setLayoutManager(new LinearLayoutManager(cn, LinearLayoutManager.HORIZONTAL, false));
		recyclerViewFilter.setLayoutManager(new LinearLayoutManager(cn, LinearLayoutManager.HORIZONTAL, false));

		resize();
	}

	private void resize() {
		SlideUtil.setsize(cn, btnFilter, 270, 180);
		SlideUtil.setsize(cn, btnFrame, 270, 180);
		SlideUtil.setsize(cn, selectmusic, 270, 180);
		SlideUtil.setsize(cn, btnSecond, 270, 180);
		SlideUtil.setsize(cn, slidePlay, 96, true);
		SlideUtil.setsize(cn,  btnCloseMusic, 30,  true);
	}
	
	/**
	 * Hides the filter strip, the duration panel and the selected-music panel together.
	 */
	private void hideAllHS() {
		recyclerViewFilter.setVisibility(View.GONE);
		llSeek.setVisibility(View.GONE);
		llSelectedMusic.setVisibility(View.GONE);
	}
        
	/**
	 * Applies the frame at Utils.framePostion from local storage. It can be called from a
	 * background thread, so both view updates are posted with runOnUiThread.
	 */
	private void setOfflineFrame() {
		final HsItem hsItem = allframe.get(Utils.framePostion);
		final String fPath = hsItem.path.replace("file://", "");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				slide_frame.setImageBitmap(BitmapCompression.decodeSampledBitmapFromLocal(mContext, fPath, Utils.width, Utils.width));
			}
		});

		// dimen.txt sits beside frame.png, and its first line holds four whitespace-separated
		// percentages: left, top, right, bottom.
		String dimenPath = (new File(hsItem.path).getParentFile().getPath() + "/dimen.txt").replace("file:", "");
		FramePointSet fps = new FramePointSet();
		fps.left = 0;
		fps.top = 0;
		// These full-screen values are kept when dimen.txt is missing or unreadable.
		fps.width = Utils.width;
		fps.height = Utils.height;
		Log.d("word", "fps w: " + Utils.width);
		try {
			BufferedReader bReader = new BufferedReader(new InputStreamReader(new FileInputStream(dimenPath)));
			int[] dimenArr = toIntArray(bReader.readLine());
			Log.d("word", "flpreview width: " + flPreview.getHeight());
			// All four insets are percentages of frameWidth, treating the preview as square; e.g.
			// frameWidth 1000 and "10 20 10 20" give left 100, top 200, width 800, height 600.
			fps.left  = (frameWidth * dimenArr[0]) / 100;
			fps.top   = (frameWidth * dimenArr[1]) / 100;
			int right = (frameWidth * dimenArr[2]) / 100;
			int bot   = (frameWidth * dimenArr[3]) / 100;
			fps.width = frameWidth - (fps.left + right);
			fps.height = frameWidth - (fps.top + bot);
			Log.d("word", "fps w: " + fps.width);
			bReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		final FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(fps.width, fps.height);
		lParams.setMargins(fps.left, fps.top, 0, 0);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				slide_0.setLayoutParams(lParams);
				slide_0.setScaleType(ScaleType.FIT_XY);
			}
		});
	}
        
	/**
	 * Runs after a frame download: it marks the list item available, points it at the local
	 * frame.png, refreshes the adapter and lays the photo view into the frame's window.
	 */
	private void setOfflineFrame(String path) {
		String fileDir = path.replace("/" + "file:", "");
		String frameFPath = fileDir + "/frame.png";
		String dimenFPath = fileDir + "/dimen.txt";
		allframe.get(Utils.framePostion).isAvailable = true;
		allframe.get(Utils.framePostion).path = fileDir + "/frame.png";
		ad_frame.notifyDataSetChanged();
		slide_frame.setImageBitmap(BitmapCompression.decodeSampledBitmapFromLocal(mContext, frameFPath, Utils.width, Utils.width));

		FramePointSet fps = new FramePointSet();
		fps.left = 0;
		fps.top = 0;
		fps.width = Utils.width;
		fps.height = Utils.height;
		try {
			BufferedReader bReader = new BufferedReader(new InputStreamReader(new FileInputStream(dimenFPath)));
			int[] dimenArr = toIntArray(bReader.readLine());
			// Unlike the other overload, horizontal insets use the preview width and vertical
			// insets use the preview height; e.g. 1080x900 and "10 10 10 10" give left 108, top
			// 90, width 864, height 720.
			fps.left  = (flPreview.getWidth() * dimenArr[0]) / 100;
			fps.top   = (flPreview.getHeight() * dimenArr[1]) / 100;
			int right = (flPreview.getWidth() * dimenArr[2]) / 100;
			int bot   = (flPreview.getHeight() * dimenArr[3]) / 100;
			fps.width = flPreview.getWidth() - (fps.left + right);
			fps.height = flPreview.getHeight() - (fps.top + bot);
			bReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(fps.width, fps.height);
		lParams.setMargins(fps.left, fps.top, 0, 0);
		slide_0.setLayoutParams(lParams);
		slide_0.setScaleType(ScaleType.FIT_XY);
	}

	/**
	 * Splits on single whitespace characters and parses each token; a token that is not a number,
	 * including the empty token between two spaces, becomes -1. E.g. "5 10 x 5" gives [5, 10, -1,
	 * 5]. Callers read indices 0 to 3, so the line needs at least four tokens.
	 */
	public int[] toIntArray(String xy) {
		String delims = "\\s";
		String[] strArr = xy.split(delims);
		int[] xyArr = new int[strArr.length];
		for (int i=0; i<strArr.length; i++) {
			try {
				xyArr[i] = Integer.parseInt(strArr[i]);
			} catch (NumberFormatException e) {
				xyArr[i] = -1;
			}
		}
		return xyArr;
	}
	
	/**
	 * Collects absolute paths of the slide files in name order, skipping slide_00000.jpg.
	 * Zero-padded names make name order the same as number order.
	 */
	private void getFileList(String path)
	{
		fileList = new ArrayList<>();
		File fileDir = new File(path);
		if(fileDir.exists()){
			File[] files = fileDir.listFiles(new MyFileNameFilter());
			if(files != null) {
				Arrays.sort(files);
				int fileSize = files.length;
				if(fileSize > 0 ) {
					for(int i=0;i<fileSize;i++){
						if(!files[i].getName().equals("slide_00000.jpg"))
							fileList.add(files[i].getAbsolutePath());
					}
				}
			}
		}
	}
	
	/**
	 * Renders Utils.bitmap onto a square of screenwidth pixels filled with the app background
	 * colour. The photo is filtered if asked, then centred or stretched into the frame window, and
	 * the frame image is drawn last and scaled over the whole canvas, so its transparent window
	 * shows the photo.
	 */
	private Bitmap createScaledImage(boolean isFrame, boolean isFilter)
	{
		Paint p = new Paint();
	    p.setColor(MyApplication.getBackColor());
	    Bitmap bm = Bitmap.createBitmap(screenwidth, screenwidth, Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.drawRect(0, 0, screenwidth, screenwidth, p);
		HsItem hsItem1 = null;
		FramePointSet fPointSet = null;
		if (isFrame) {
			hsItem1 = allframe.get(Utils.framePostion);
			// Asset frames (paths without the package name) use the built-in mapFrame insets;
			// frames stored in the app's files directory carry their own dimen.txt.
			if (!hsItem1.path.contains(this.getPackageName())) {
				fPointSet = mapFrame(screenwidth, screenwidth);
			} else {
				fPointSet = getOfflineFramePoint(hsItem1);
			}
		}
		if (isFilter && isFrame) {
			// fList index comes from Utils.filterIndex, which is already shifted so that it
			// excludes the "Default" entry.
			mGpuImage.setFilter(fList.get(Utils.filterIndex));
			mGpuImage.setImage(Utils.bitmap);
			Utils.bitmap = mGpuImage.getBitmapWithFilterApplied();
			if (fPointSet == null) {
				// With no known window, the photo is resized and centred; half the canvas size
				// minus half the bitmap size gives the top-left corner.
				Bitmap tmpBitmap = BitmapCompression.getResizedBitmap(Utils.bitmap);
				canvas.drawBitmap(tmpBitmap, (canvas.getWidth()/2 - tmpBitmap.getWidth()/2), (canvas.getHeight()/2 - tmpBitmap.getHeight()/2), null);				
			} else {
				Bitmap tmpBitmap = Bitmap.createScaledBitmap(Utils.bitmap, fPointSet.width, fPointSet.height, false);
				canvas.drawBitmap(tmpBitmap, fPointSet.left, fPointSet.top, null);				
			}
			try {
				if (!hsItem1.path.contains(this.getPackageName())) {
					Bitmap bm_frame = Bitmap.createScaledBitmap(BitmapCompression.decodeSampledBitmapFromAssets(mContext, hsItem1.path.replace("assets://", ""), Utils.width, Utils.width), screenwidth, screenwidth, false);
					canvas.drawBitmap(bm_frame,0,0, null);
				} else {
					String fPath = hsItem1.path.replace("file://", "");
					Bitmap bm_frame = Bitmap.createScaledBitmap(BitmapCompression.decodeSampledBitmapFromLocal(mContext, fPath, Utils.width, Utils.width), screenwidth, screenwidth, false);
					canvas.drawBitmap(bm_frame,0,0, null);
				}
			} catch (IOException e) {}
			return bm;
		} else if (isFilter) {
			mGpuImage.setFilter(fList.get(Utils.filterIndex));
			mGpuImage.setImage(Utils.bitmap);
			Utils.bitmap = mGpuImage.getBitmapWithFilterApplied();
			Bitmap tmpBitmap = BitmapCompression.getResizedBitmap(Utils.bitmap);
			canvas.drawBitmap(tmpBitmap, (canvas.getWidth()/2 - tmpBitmap.getWidth()/2), (canvas.getHeight()/2 - tmpBitmap.getHeight()/2), null);				
			return bm;
		} else if (isFrame) {
			if (fPointSet == null) {
				Bitmap tmpBitmap = BitmapCompression.getResizedBitmap(Utils.bitmap);
				canvas.drawBitmap(tmpBitmap, (canvas.getWidth()/2 - tmpBitmap.getWidth()/2), (canvas.getHeight()/2 - tmpBitmap.getHeight()/2), null);				
			} else {
				Bitmap tmpBitmap = Bitmap.createScaledBitmap(Utils.bitmap, fPointSet.width, fPointSet.height, false);
				canvas.drawBitmap(tmpBitmap, fPointSet.left, fPointSet.top, null);				
			}
			try {
				if (!hsItem1.path.contains(this.getPackageName())) {
					Bitmap bm_frame = Bitmap.createScaledBitmap(BitmapCompression.decodeSampledBitmapFromAssets(mContext, hsItem1.path.replace("assets://", ""), Utils.width, Utils.width), screenwidth, screenwidth, false);
					canvas.drawBitmap(bm_frame,0,0, null);
				} else {
					String fPath = hsItem1.path.replace("file://", "");
					Bitmap bm_frame = Bitmap.createScaledBitmap(BitmapCompression.decodeSampledBitmapFromLocal(mContext, fPath, Utils.width, Utils.width), screenwidth, screenwidth, false);
					canvas.drawBitmap(bm_frame,0,0, null);
				}
			} catch (IOException e) {}
			return bm;
		} else {
			Bitmap tmpBitmap = BitmapCompression.getResizedBitmap(Utils.bitmap);
			canvas.drawBitmap(tmpBitmap, (canvas.getWidth() / 2 - tmpBitmap.getWidth() / 2), (canvas.getHeight() / 2 - tmpBitmap.getHeight() / 2), null);				
		}
		return bm;
	}

	/**
	 * Reads dimen.txt for export, scaling all four percentages by Utils.width so the window
	 * matches the square export canvas; it falls back to Utils.width by Utils.height when the file
	 * cannot be read.
	 */
	private FramePointSet getOfflineFramePoint(HsItem hsItem1) {
		String dimenPath = (new File(hsItem1.path).getParentFile().getPath() + "/dimen.txt").replace("file:", "");
		FramePointSet fPointSet = new FramePointSet();
		fPointSet.left = 0;
		fPointSet.top = 0;
		fPointSet.width = Utils.width;
		fPointSet.height = Utils.height;
		try {
			BufferedReader bReader = new BufferedReader(new InputStreamReader(new FileInputStream(dimenPath.replace("file:", ""))));
			int[] dimenArr = toIntArray(bReader.readLine());
			fPointSet.left  = (Utils.width * dimenArr[0]) / 100;
			fPointSet.top   = (Utils.width * dimenArr[1]) / 100;
			int right = (Utils.width * dimenArr[2]) / 100;
			int bot   = (Utils.width * dimenArr[3]) / 100;
			fPointSet.width = Utils.width - (fPointSet.left + right);
			fPointSet.height = Utils.width - (fPointSet.top + bot);
			bReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fPointSet;
	}

	/**
	 * Returns hard-coded photo windows for the built-in frame positions 1 to 6, each inset as a
	 * percentage of w or h; any other position returns null. E.g. position 2 with w = h = 1000
	 * gives left 150, top 250 and insets of 100 right and 200 bottom, so width 750 and height 550.
	 */
	private FramePointSet mapFrame(int w, int h) {
		FramePointSet fps = new FramePointSet();
		switch (Utils.framePostion) {
		case 1:
			fps.left = 0;
			fps.top = 0;
			// Position 1 only trims the bottom by 10% of the height; the variable named right
			// holds that bottom inset.
			int right = (h * 10)/100;
			fps.width = w - (fps.left + 0);
			fps.height = h - (fps.top + right);
			break;
		case 2:
			fps.left = (w*15)/100;
			fps.top = (h*25)/100;
			right = (w*10)/100;
			int bot = (h*20)/100;
			fps.width = w - (fps.left + right);
			fps.height = h - (fps.top + bot);
			break;
		case 3:
			int margin = (w * 5)/100;
			fps.left   = margin;
			margin = (h * 5)/100;
			fps.top    = margin;
			fps.width  = w - (fps.left + fps.left);
			fps.height = h - (fps.top + margin);
			break;
		case 4:
			fps.left = (w * 17)/100;
			fps.top = (h * 35)/100;
			right = (h * 17)/100;
			fps.width = w - (fps.left + fps.left);
			fps.height = h - (fps.top + right);
			break;
		case 5:
			fps.left = 0;
			fps.top = (h * 15)/100;
			right = (w * 5)/100;
			fps.width = w - (fps.left + right);
			fps.height = h - (fps.top + fps.top);
			break;
		case 6:
			fps.left = (w * 20)/100;
			fps.top = (h * 19)/100;
			right = (w * 5)/100;
			int top = (h * 22)/100;
			fps.width = w - (fps.left + right);
			fps.height = h - (fps.top + top);
			break;
		default:
			return null;
		}
		return fps;
	}

	/**
	 * Writes Utils.bitmap as a quality-100 JPEG named slide_%05d, e.g. index 3 gives
	 * slide_00003.jpg. With isShow the file goes to the temp slide folder; otherwise it goes to
	 * the app folder on external storage.
	 */
	private void saveImage(int imgIndex, boolean isShow)
	{
		String lDir = null;
		if(isShow){
      		lDir = MyConstant.getInstance().getImageVideoMakerMainTmpFolder(cn).getAbsolutePath();
		}else{
			lDir = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
		}
		File fileDir = new File(lDir);
		if(!fileDir.exists()){
			fileDir.mkdir();
		}
		// Locale.US keeps the digits ASCII, so the encoder's slide_%05d.jpg input pattern still
		// matches the file names.
		File imagePath = new File(lDir, "slide_" + String.format(Locale.US, "%05d", imgIndex) + ".jpg");
		FileOutputStream fos;
		try
		{
			fos = new FileOutputStream(imagePath);
			Log.d("bitmp w", ""+Utils.bitmap.getWidth());
			Log.d("bitmp h", ""+Utils.bitmap.getHeight());
			Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
        
	/**
	 * Formats milliseconds as mm:ss, e.g. 125000 gives "02:05"; minutes are not wrapped at 60.
	 */
	public static String formatTimeUnit(long millis) throws Exception {
		return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),  TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	}

	int audioCount;
        
	/**
	 * Handles both seek bars. The interval bar's progress, in tenths of a second, snaps to a whole
	 * or half second and updates every length label; the music bar only records the offset.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2)
	{
		if(seekBar == sbInterval)
		{
			float uSec = (float) progress/10;
			// Below 0.5 s (progress under 5) the bar is pushed back to 5 and this call returns;
			// the setProgress call runs this handler again with 0.5 s.
			if(Math.round(uSec)< (float)0.2){
				seekBar.setProgress(5);
				return;
			}else if(uSec - Math.floor(uSec)<(float)0.2){
				uSec = (float) Math.floor(uSec);
				Log.i("Progres val", ""+ Math.floor(uSec));
			}else if(uSec - Math.floor(uSec) > (float)0.2 && uSec - Math.floor(uSec)<=(float)0.7){
				uSec = (float) (Math.floor(uSec) + 0.5);					
				Log.i("Progres val", ""+ (Math.floor(uSec) + 0.5));
			}else if(uSec - Math.floor(uSec)>(float)0.7){
				uSec = (float) (Math.round(uSec));
				Log.i("Progres val", ""+ Math.round(uSec));
			}else{
				uSec = (float) (Math.round(uSec));
				Log.i("Progres val", ""+ Math.round(uSec));
			}
			Log.d("file size", ""+bArr.size());
			usersec = ""+ uSec;

			txtInterval.setText(uSec + " Sec. per Photos");
			tvseekUserSec.setText("Movie Length : " + (bArr.size() * uSec) + " Sec.");
			// The product is cast to long before multiplying by 1000, so 5 photos at 2.5 s give
			// 12.5, then 12, then 12000 ms, shown as "00:12".
			long milis = (long) (bArr.size() * uSec) * 1000;
			String duration = "";
			try {
				duration = formatTimeUnit(milis);
			} catch (Exception e) {
				e.printStackTrace();
			}
			txtMovieLentgh.setText(""+duration);
			MovieLength = bArr.size() * uSec;
		}else{
			// Music bar: progress is milliseconds, because its max is set to the track duration.
			seekTime = progress;
			try {
				tvStartVideo.setText(""+formatTimeUnit(seekTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Grabbing the music bar pauses the player and stops the preview, so the offset is picked
	 * while nothing is playing.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if(seekBar != sbInterval)
		{
			if (mediaPlayer != null) {
				mediaPlayer.pause();
			}
			lastImageIndex = -1;
			animate(slide_0, -1, false);
			isPlay = false;
			
		}
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(seekBar != sbInterval)
		{
			if (mediaPlayer != null) {
				// start, seek and pause in turn leave the player paused at the chosen offset,
				// ready for the next preview.
				mediaPlayer.start();
				mediaPlayer.seekTo(seekTime);
				mediaPlayer.pause();
			}
		}
	}
	/**
	 * Loads the preview bitmaps the first time the screen is shown, and again whenever bArr has
	 * been cleared.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(bArr.size() <= 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getSelectionListtoDisplay();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mediaPlayer != null ){
			if(mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			mediaPlayer = null;
		}
		if (Utils.bitmap != null) {
			try {
				Utils.bitmap.recycle();
			} catch (Exception e) {
			}

		}
		if (bArr != null) {
			bArr.clear();			
		}
		System.gc();
	}
        
	/**
	 * BACK_FROM_MUSIC loads the returned audio Uri into the player. REQ_MUSIC with any result
	 * other than OK clears the music flag and icon.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK && requestCode == BACK_FROM_MUSIC) {
			this.isBackFromMusic = true;
			try {
				if(bArr.size() > 0) {
					animate(slide_0, lastImageIndex, true);
					slide_0.setImageBitmap(bArr.get(0));
				}
			} catch (Exception e) {
			}

			isPlay = false;
			slide_0.setVisibility(View.VISIBLE);
			
			tvMusicTrackName.setText(""+Utils.audioName);
			tvTrackDuration.setText("Duration: "+Utils.audioDuration+"s");
			llSelectedMusic.setVisibility(View.VISIBLE);
			selectmusic.setVisibility(View.GONE);
			MyApplication.setisMusic(true);
			musicFile = data.getData().toString();
			try {
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(musicFile);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// prepare() is synchronous, so the duration is known immediately for the music
					// bar and end label.
					mediaPlayer.prepare();
				} else {
					mediaPlayer.setDataSource(musicFile);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.prepare();
				}
				// Starting, seeking to 0 and pausing leaves the player parked at the beginning;
				// the music bar max becomes the duration in milliseconds.
				mediaPlayer.start();
				seekMusic.setMax(mediaPlayer.getDuration());
				seekMusic.setProgress(0);
				seekTime = 0;
				mediaPlayer.seekTo(0);
				mediaPlayer.pause();
				tvStartVideo.setText("00:00");
				try {
					tvEndVideo.setText(""+formatTimeUnit(mediaPlayer.getDuration()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				addMusic = true;
			} catch (IOException e) {
            }
		}else if(requestCode == REQ_MUSIC){
			if (resultCode != RESULT_OK) {
				addMusic = false;
				selectmusic.setImageResource(R.drawable.muaic_unpresed_15);
			}
		}
	}
	
	/**
	 * Picks a power-of-two sample size that is never below 2; it doubles while both halved
	 * dimensions divided by it still exceed the request. E.g. 8000x6000 for 1000x1000: halves 4000
	 * and 3000, then 2000 and 1500 exceed 1000, so the size becomes 4, then 1000 is not above
	 * 1000, so it stops at 4.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) 
	{
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 2;
	    if ((height > reqHeight) || (width > reqWidth)) {
	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;
	        while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }
	    }
	    return inSampleSize;
	}

	/**
	 * Decodes every slide except slide_00000.jpg into bArr, downsampled to about the screen size,
	 * and resets the duration labels, usersec and video bar to the 2-second default for the
	 * current count.
	 */
	private void getSelectionListtoDisplay()
	{
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenheight = displayMetrics.heightPixels;
		screenwidth = displayMetrics.widthPixels;

		// keep both dimensions even
		int wModVal = (screenwidth % 2);
		int hModVal = (screenheight % 2);
		if(wModVal != 0){
			screenwidth = screenwidth - 1;
		}
		if(hModVal != 0){
			screenheight = screenheight - 1;
		}

		Log.d("TAG","wh_bitmap: "+screenwidth + " h = "+screenheight);

		Bitmap newBitmap = null;
		String dPath = MyConstant.getInstance().getImageVideoMakerMainTmpFolder(cn).getAbsolutePath();
		// Cleared first so that reloading never appends duplicates.
		if (bArr != null && bArr.size()>0) {
			bArr.clear();
		}
		File fileDir = new File(dPath);
		if(fileDir.exists()){
			File[] files = fileDir.listFiles(new MyFileNameFilter());
			if(files != null) {
				Arrays.sort(files);
				int fileSize = files.length;
				if (fileSize > 0){
					for(int i=0;i<fileSize;i++){
						if(!files[i].getName().equals("slide_00000.jpg")){
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(files[i].getAbsolutePath(), options);
							options.inSampleSize =  calculateInSampleSize (options, screenwidth, screenheight );
							options.inJustDecodeBounds = false;
							newBitmap = BitmapFactory.decodeFile(files[i].getAbsolutePath(), options);
							bArr.add(newBitmap);
							// The labels are rewritten on every iteration, so they end up showing
							// the final count; e.g. 6 photos give "Movie Length : 12 Sec." and
							// "00:12".
							tvseekUserSec.setText("Movie Length : " + (bArr.size() * 2) + " Sec.");
							txtInterval.setText("2" +" Sec. per Photos");
							try {
								txtMovieLentgh.setText(""+formatTimeUnit((bArr.size() * 2) * 1000));
							} catch (Exception e) {
								e.printStackTrace();
							}
							usersec = "2";
							MovieLength = bArr.size() * 2;
							sbvideo.setProgress(0);
							sbvideo.setMax(((bArr.size() * 2)*1000));
						}
					}
				}
			}
       		// The header is set only when the temp folder exists.
       		txtHeader.setText("Preview(" + bArr.size() + " photos)");
			Typeface typeFace = Typeface.createFromAsset(getAssets(),"avenir.otf"); 
			txtHeader.setTypeface(typeFace);  
		}
	}
	/**
	 * Shows photo img and schedules the next one from the animation end, which forms the playback
	 * loop. img equal to lastImageIndex is the stop request: the view shows photo img+1 (photo 0
	 * when both are -1) and the chain ends. A filter, if chosen, is applied through GPUImage to
	 * each bitmap as it is shown.
	 */
	private void animate(final ImageView imageView, final int img, final boolean isShow)
	{
		if(usersec.equals(""))
			usersec = "2";
		// Hold time in milliseconds, e.g. usersec "2.5" gives 2500; an empty string falls back to
		// 2 s.
		final int hold = (int) (Float.parseFloat(usersec) * 1000);
		final int fadeIn = 0;
		final int fadeOut = 1;
		final int startOffset = hold + fadeIn;
		imageView.setVisibility(View.INVISIBLE);

		if (lastImageIndex != img)
		{
			if(bArr.size() > 0){
				if (Utils.filterIndex == -1)
					imageView.setImageBitmap(bArr.get(img));
				else {
					mGpuImage.setFilter(fList.get(Utils.filterIndex));
					mGpuImage.setImage(bArr.get(img));
					imageView.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
				}
			}
		}
		else
		{
			if(bArr.size() > 0){
				if (Utils.filterIndex == -1)
					imageView.setImageBitmap(bArr.get(img+1));
				else {
					mGpuImage.setFilter(fList.get(Utils.filterIndex));
					mGpuImage.setImage(bArr.get(img+1));
					imageView.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
				}
			}
		}
		//fading in image 
		Animation fadeIn1 = new AlphaAnimation(0, 1);
		fadeIn1.setInterpolator(new DecelerateInterpolator());
		fadeIn1.setDuration(fadeIn);

		//fading out image
		Animation fadeOut1 = new AlphaAnimation(1, 0);
		fadeOut1.setInterpolator(new AccelerateInterpolator());
		// Fade-in takes 0 ms and fade-out takes 1 ms after the hold, so each photo stays fully
		// visible for about the hold time and then switches almost at once.
		fadeOut1.setStartOffset(startOffset);
		fadeOut1.setDuration(fadeOut);

		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn1);
		animation.addAnimation(fadeOut1);
		animation.setRepeatCount(1);
		imageView.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation arg0) { /* Nothing to do */ }
			@Override
			public void onAnimationRepeat(Animation arg0) { /* Nothing to do */ }

			@Override
			public void onAnimationEnd(Animation arg0) {

				// Advance: with 3 photos, img 0 and then img 1 move on to the next index. At img
				// 2, size-1 equals img, so the preview resets: the music is paused at seekTime,
				// the play button and bar are reset, and photo 0 is shown.
				if (lastImageIndex != img) {
					if ((bArr.size() - 1) > img) {
						lastImageIndex = img;
						animate(imageView, img + 1, isShow);
					} else {
						// isShow loops the slideshow from photo 0 again; the reset below still
						// runs after this call.
						if (isShow) {
							animate(imageView, 0, isShow);
						}
						if (mediaPlayer != null) {
							mediaPlayer.pause();
							mediaPlayer.seekTo(seekTime);
						}
						lastImageIndex = -1;
						isPlay = false;
						slide_0.setVisibility(View.VISIBLE);
						slidePlay.setBackgroundResource(R.drawable.play_unpresed);
						playbackHandler.removeCallbacks(imgVideoPlayUpdatetion);
						sbvideo.setProgress(0);
						if (bArr.size() > 0) {
							if (Utils.filterIndex == -1)
								slide_0.setImageBitmap(bArr.get(0));
							else {
								mGpuImage.setFilter(fList.get(Utils.filterIndex));
								mGpuImage.setImage(bArr.get(0));
								slide_0.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
							}
						}
					}
				} else {
					// Stop path: photo lastImageIndex+1 is shown statically. After returning from
					// music the index is forced to -1, so photo 0 is shown.
					slide_0.setVisibility(View.VISIBLE);
					if (isBackFromMusic) {
						lastImageIndex = -1;
					}
					if (bArr.size() > 0){
						if (Utils.filterIndex == -1)
							slide_0.setImageBitmap(bArr.get(lastImageIndex + 1));
						else {
							mGpuImage.setFilter(fList.get(Utils.filterIndex));
							mGpuImage.setImage(bArr.get(lastImageIndex + 1));
							slide_0.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
						}
					}
				}
			}
		});
	}
 
	
	/**
	 * Accepts names beginning with "slide_00" in any case, so slide_00000 to slide_00999 match and
	 * later indices do not.
	 */
	public static class MyFileNameFilter implements FilenameFilter{
		public boolean accept(File dir, String name) {
			return (name.toLowerCase().startsWith("slide_00"));
		}
	}

	/**
	 * Lists an asset folder and prefixes each name with the folder, e.g. "frame/a.png", which is
	 * the form asset decoding expects.
	 */
	private String[] getNames(String folder) {
		String[] names = null;
		try {
			names = getAssets().list(folder);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		for (int i=0; i<names.length; i++) {
			names[i] = folder + "/" + names[i];
		}
		return names;
	}
	
	private void resetBottomClick() {
		selectmusic.setImageResource(R.drawable.muaic_unpresed_15);
		btnFilter.setImageResource(R.drawable.filter_unpresed_15);
		btnFrame.setImageResource(R.drawable.frame_unpresed_15);
		btnSecond.setImageResource(R.drawable.time_unpresed_15);
	}

	/**
	 * Deletes the .jpg files in the external app folder and in the temp slide folder, then the
	 * temp folder itself. A directory delete only succeeds once the folder is empty.
	 */
	private void removeMusicMedia(){
		File imageFile;
		String  lDir = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
		imageFile =  new File(lDir);
		if(imageFile.exists()){
			File[] _file = imageFile.listFiles();
			if(_file != null) {
				for (File f : _file) {
					if (f.getName().endsWith(".jpg")) {
						f.delete();
					}
				}
			}
		}

		String dPath = MyConstant.getInstance().getImageVideoMakerMainTmpFolder(cn).getAbsolutePath();
		File dA = new File(dPath);
		if (dA.exists()){
			File[] _fileD = dA.listFiles();
			if(_fileD != null) {
				for (File fD : _fileD) {
					if (fD.getName().endsWith(".jpg")) {
						fD.delete();
					}
				}
			}
		}
		if (dA.exists()){
			dA.delete();
		}
	}

	/**
	 * Deletes files whose names start with "tempmusic" in the external app folder.
	 */
	private void removeOnlyMusic(){
		File imageFile;
		String lDir = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
		imageFile =  new File(lDir);
		if(imageFile.exists()){
			File[] _file = imageFile.listFiles();
			if(_file != null) {
				for (File f : _file) {
					if (f.getName().startsWith("tempmusic")) {
						f.delete();
					}
				}
			}
		}
	}
	
	/**
	 * Moves the video bar forward by 100 ms every 100 ms and posts itself again until it is
	 * removed with removeCallbacks. The bar stops at its max.
	 */
	Runnable imgVideoPlayUpdatetion = new Runnable()
	{
		@Override
		public void run()
		{
			int currprogress = sbvideo.getProgress();
			Log.d("p", ""+currprogress);
			currprogress = currprogress + 100;
			sbvideo.setProgress(currprogress);
			playbackHandler.postDelayed(this,100);
		}
	};
	String musicFile=null;
	
	/**
	 * Loads the track at MusicPath the same way as the BACK_FROM_MUSIC result. reset() comes first
	 * when the player is reused, so setDataSource runs on a player in its idle state.
	 */
	public void hideMusicList(String MusicPath)
	{
		flRec.setVisibility(View.GONE);
		this.isBackFromMusic = true;
		try {
			if(bArr.size() > 0)
				slide_0.setImageBitmap(bArr.get(0));
		} catch (Exception e) {
		}
		isPlay = false;
		slide_0.setVisibility(View.VISIBLE);
		tvMusicTrackName.setText(""+Utils.audioName);
		tvTrackDuration.setText("Duration: "+Utils.audioDuration+"s");
		llSelectedMusic.setVisibility(View.VISIBLE);
		MyApplication.setisMusic(true);
		addMusic = true;
		musicFile = MusicPath;
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(musicFile);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.prepare();
			} else {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(musicFile);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.prepare();
			}
			mediaPlayer.start();
			seekMusic.setMax(mediaPlayer.getDuration());
			seekMusic.setProgress(0);
			seekTime = 0;
			mediaPlayer.seekTo(0);
			mediaPlayer.pause();
			tvStartVideo.setText("00:00");
			try {
				tvEndVideo.setText(""+formatTimeUnit(mediaPlayer.getDuration()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			HsList.setVisibility(View.GONE);
			HsFrameList.setVisibility(View.GONE);
			llSeek.setVisibility(View.GONE);
			llSelectedMusic.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

		
	/**
	 * Shows the seconds-per-photo panel, closes the other panels and stops any preview, leaving
	 * the music paused at seekTime.
	 */
	View.OnClickListener onclickSecond = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			slidePlay.setBackgroundResource(R.drawable.play_unpresed);
			isFilterClicked = false;
			HsList.setVisibility(View.GONE);
			HsFrameList.setVisibility(View.GONE);
			btnFrame.setClickable(true);
			llSeek.setVisibility(View.VISIBLE);
			llSelectedMusic.setVisibility(View.GONE);
			flRec.setVisibility(View.GONE);
			if (isPlay) {
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				isPlay = false;
				playbackHandler.removeCallbacks(imgVideoPlayUpdatetion);
				sbvideo.setProgress(0);
			}
			if (mediaPlayer != null) {
				mediaPlayer.pause();
				mediaPlayer.seekTo(seekTime);
			}
			resetBottomClick();
			btnSecond.setImageResource(R.drawable.time_presed_15);
		}
	}; 

	/**
	 * Shows the frame strip. The button disables itself until another bottom button makes it
	 * clickable again, so repeated taps do nothing.
	 */
	View.OnClickListener onclickFrameList = new View.OnClickListener()
	{
		@Override
		public void onClick(View v){
			slidePlay.setBackgroundResource(R.drawable.play_unpresed);
			v.setClickable(false);

			HsFrameList.setVisibility(View.VISIBLE);
			HsList.setVisibility(View.GONE);
			flRec.setVisibility(View.GONE);
			llSeek.setVisibility(View.GONE);
			llSelectedMusic.setVisibility(View.GONE);
			if (isPlay)
			{
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				isPlay = false;
				playbackHandler.removeCallbacks(imgVideoPlayUpdatetion);
				sbvideo.setProgress(0);
			}
			if (mediaPlayer != null)
			{
				mediaPlayer.pause();
				mediaPlayer.seekTo(seekTime);
			}
			resetBottomClick();

			isFilterClicked = false;
			btnFrame.setImageResource(R.drawable.frame_presed_15);
		}
	};

	/**
	 * Shows the filter strip. Thumbnails are built only on the first open, when allfilter is still
	 * empty.
	 */
	View.OnClickListener onclickFilterList = new View.OnClickListener()
	{
		public void onClick(View v) {
			slidePlay.setBackgroundResource(R.drawable.play_unpresed);
			btnFrame.setClickable(true);
			HsFrameList.setVisibility(View.GONE);
			HsList.setVisibility(View.VISIBLE);
			recyclerViewFilter.setVisibility(View.VISIBLE);
			llSeek.setVisibility(View.GONE);
			flRec.setVisibility(View.GONE);
			llSelectedMusic.setVisibility(View.GONE);
			if (isPlay) {
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				isPlay = false;
				playbackHandler.removeCallbacks(imgVideoPlayUpdatetion);
				sbvideo.setProgress(0);
			}
			if (mediaPlayer != null) {
				mediaPlayer.pause();
				mediaPlayer.seekTo(seekTime);
			}
			
			resetBottomClick();
			btnFilter.setImageResource(R.drawable.filter_presed_15);
			if (!isFilterClicked) {
				if(allfilter.size() <= 0) {
					new addThumbToHs().execute();
				}
			}
			isFilterClicked = true;
		}
	};
	

	/**
	 * Selection handler for thumbnail views kept in ivFilterEffect. Index 0 clears the filter, and
	 * index i selects fList[i-1]. Either way the preview restarts from the beginning.
	 */
	View.OnClickListener onclickFilterApply = new View.OnClickListener()
	{
		public void onClick(View view) {
			for (int i = 0; i < ivFilterEffect.size(); i++)
			{
				if (view == ivFilterEffect.get(i)) {
					selectedFilter = i;
					
					for (int j = 0; j < hsViewsFilterList.size(); j++) {
						if (j == selectedFilter)
							hsViewsFilterList.get(j).setBackgroundResource(R.drawable.selected_frame);
						else
							hsViewsFilterList.get(j).setBackgroundResource(R.drawable.filter_border);
					}
					if (selectedFilter == 0){ // filter not applied
						Utils.filterIndex = -1;
						if (mediaPlayer != null) {
							mediaPlayer.pause();
							mediaPlayer.seekTo(seekTime);
						}
						lastImageIndex = -1;
						animate(slide_0, lastImageIndex, false);
						isPlay = false;
						return;

					} else { // apply filter
						if (mediaPlayer != null) {
							mediaPlayer.pause();
							mediaPlayer.seekTo(seekTime);
						}
						Utils.filterIndex = selectedFilter -1;
					}
					lastImageIndex = -1;
					animate(slide_0, lastImageIndex, false);
					isPlay = false;
					return;
				}
			}
		}
	};

	/**
	 * Thumbnail-list version of the frame selection: it highlights the chosen item, and then
	 * applies, clears or downloads the frame the same way the frame adapter does.
	 */
	View.OnClickListener onclickFrameApply = new View.OnClickListener() {
		public void onClick(View view) {
			for (int i = 0; i < ivThumbEffect.size(); i++) {
				if (view == ivThumbEffect.get(i)) {
					selectedFrame = i;
					for (int j = 0; j < hsViewsList.size(); j++)
						if (j == selectedFrame) {
							hsViewsList.get(j).setBackgroundResource(R.drawable.selected_frame);
						} else {
							hsViewsList.get(j).setBackgroundResource(R.drawable.filter_border);
						}
					if (mediaPlayer != null) {
						mediaPlayer.pause();
						mediaPlayer.seekTo(seekTime);
					}
					lastImageIndex = -1;
					animate(slide_0, lastImageIndex, false);
					isPlay = false;

					if (i == 0) {
						Utils.framePostion = -1;
						FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
						slide_0.setLayoutParams(lParams);
						slide_0.setScaleType(ScaleType.FIT_CENTER);
						slide_frame.setImageBitmap(null);
					} else {
						Utils.framePostion = i;
						final HsItem hsItem = allframe.get(i);
					   if (hsItem.isAvailable) {
							int flPreviewWidth = flPreview.getWidth();
							int flPreviewHeight = flPreview.getHeight();
							FramePointSet fps = mapFrame(flPreviewWidth, flPreviewHeight);
							if (fps == null) {
								FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
								slide_0.setLayoutParams(lParams);
								slide_0.setScaleType(ScaleType.FIT_CENTER);
							} else {
								int w = fps.width;
								int h = fps.height;
								FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(w, h);
								lParams.setMargins(fps.left, fps.top, 0, 0);
								slide_0.setLayoutParams(lParams);
								slide_0.setScaleType(ScaleType.FIT_XY);
							}
							try {
								slide_frame.setImageBitmap(BitmapCompression.decodeSampledBitmapFromAssets(mContext, hsItem.path.replace("assets://", ""), Utils.width, Utils.width));
							} catch (IOException e) {
								setOfflineFrame();
							}
						} else {
							String urlPath = hsItem.path.replace("/" + hsItem.filename + ".png", "");
							String fileName = hsItem.filename;
							new DownloadData(VideoMakerMain.this, urlPath, fileName).execute();
						}
					}
					return;
				}
			}
		}
	};

	
	ProgressDialog pd = null;
	/**
	 * Starts export. It stops the preview, shows a blocking dialog, frees the preview bitmaps and
	 * reads fresh screen metrics, which ProcessImage uses for its canvas size. It then runs
	 * ProcessImage, which itself starts ProcessVideo.
	 */
	View.OnClickListener onclickBtnCreate = new View.OnClickListener() {		
		public void onClick(View v) {
			if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			if (isPlay) {
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				playbackHandler.removeCallbacks(imgVideoPlayUpdatetion);
				isPlay = false;
			}
			pd = new ProgressDialog(mContext);
			pd.setMessage("Wait for making Slideshow");
			pd.setIndeterminate(true);
			pd.setProgress(0);
			pd.setCancelable(false);
			pd.show();

			try 
			{
				isProcessing = true;
				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}
			} catch (Exception e) {
			}
			if (bArr != null) {
				if (bArr.size()>0) {
					bArr.clear();
				}
			}
			DisplayMetrics metricsB = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metricsB);
			screenheight = metricsB.heightPixels;
			screenwidth = metricsB.widthPixels;
			new ProcessImage().execute();
		}
	};
	/**
	 * The first back press closes the music overlay when it is open. Otherwise the activity is
	 * popped, and every ad outcome then ends in finish().
	 */
	@Override
	public void onBackPressed()
	{
		if(flRec.getVisibility()== View.VISIBLE) {
			flRec.setVisibility(View.GONE);
			selectmusic.setImageResource(R.drawable.muaic_unpresed_15);
		}else{
			super.onBackPressed();
			try {
				if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoMaker.equalsIgnoreCase("11")) {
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
					HelperResizer.interstitialAd.show(this);
				} else if (!PhotoSlideSplashActivity.fullscreen_videoMaker.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
					final ProgressDialog progressDialog = new ProgressDialog(this);
					progressDialog.setCancelable(false);
					progressDialog.setMessage("Please Wait...");
					progressDialog.show();
					InterstitialAd.load(this, PhotoSlideSplashActivity.fullscreen_videoMaker,
							ConsentSDK.getAdRequest(this),
							new InterstitialAdLoadCallback() {
								@Override
								public void onAdLoaded(@androidx.annotation.NonNull InterstitialAd interstitialAd) {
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
									interstitialAd.show(VideoMakerMain.this);

									if(progressDialog.isShowing()){
										progressDialog.dismiss();
									}

								}

								@Override
								public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError loadAdError) {
									if(progressDialog.isShowing()){
										progressDialog.dismiss();
									}
									HelperResizer.loadInterstitial(getApplicationContext());
									finish();
								}
							});
				} else {
					HelperResizer.loadInterstitial(getApplicationContext());
					finish();
				}
			} catch (Exception e) {
				HelperResizer.loadInterstitial(getApplicationContext());
				finish();
			}
		}
	}

  /**
   * Posted 500 ms after a successful encode. It shows an interstitial when one is available or can
   * be loaded, and every outcome opens VideoViewActivity with the new file path and then finishes
   * this screen.
   */
  Runnable runnable = new Runnable() {
      @Override
      public void run() {
          handler.removeCallbacks(runnable);
          try {
              if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoMaker.equalsIgnoreCase("11")) {
                  MyApplication.needToShow = true;
                  HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                      @Override
                      public void onAdDismissedFullScreenContent() {
                          MyApplication.needToShow = false;
                          HelperResizer.loadInterstitial(getApplicationContext());
                          Intent intent = new Intent(mContext, VideoViewActivity.class);
                          intent.putExtra("videourl", videoname);
                          intent.putExtra("fromList", true);
                          startActivity(intent);
                          finish();
                      }

                      @Override
                      public void onAdFailedToShowFullScreenContent(AdError adError) {
                          MyApplication.needToShow = false;
                          HelperResizer.loadInterstitial(getApplicationContext());
                          Intent intent = new Intent(mContext, VideoViewActivity.class);
                          intent.putExtra("videourl", videoname);
                          intent.putExtra("fromList", true);
                          startActivity(intent);
                          finish();
                      }

                      @Override
                      public void onAdShowedFullScreenContent() {
                          HelperResizer.interstitialAd = null;
                      }
                  });
                  HelperResizer.interstitialAd.show(VideoMakerMain.this);
              } else if (!PhotoSlideSplashActivity.fullscreen_videoMaker.equalsIgnoreCase("11") && PhotoSlideSplashActivity.ads_loading_flg_activity.equalsIgnoreCase("1")) {
                  final ProgressDialog progressDialog = new ProgressDialog(VideoMakerMain.this);
                  progressDialog.setCancelable(false);
                  progressDialog.setMessage("Please Wait...");
                  progressDialog.show();
                  InterstitialAd.load(VideoMakerMain.this, PhotoSlideSplashActivity.fullscreen_videoMaker,
                          ConsentSDK.getAdRequest(VideoMakerMain.this),
                          new InterstitialAdLoadCallback() {
                              @Override
                              public void onAdLoaded(@androidx.annotation.NonNull InterstitialAd interstitialAd) {
                                  interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                      @Override
                                      public void onAdDismissedFullScreenContent() {
                                          MyApplication.needToShow = false;
                                          HelperResizer.loadInterstitial(getApplicationContext());
                                          Intent intent = new Intent(mContext, VideoViewActivity.class);
                                          intent.putExtra("videourl", videoname);
                                          intent.putExtra("fromList", true);
                                          startActivity(intent);
                                          finish();
                                      }

                                      @Override
                                      public void onAdFailedToShowFullScreenContent(AdError adError) {
                                          MyApplication.needToShow = false;
                                          HelperResizer.loadInterstitial(getApplicationContext());
                                          Intent intent = new Intent(mContext, VideoViewActivity.class);
                                          intent.putExtra("videourl", videoname);
                                          intent.putExtra("fromList", true);
                                          startActivity(intent);
                                          finish();
                                      }

                                      @Override
                                      public void onAdShowedFullScreenContent() {
                                      }
                                  });
                                  MyApplication.needToShow = true;
                                  interstitialAd.show(VideoMakerMain.this);

                                  if(progressDialog.isShowing()){
                                      progressDialog.dismiss();
                                  }

                              }

                              @Override
                              public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError loadAdError) {
                                  if(progressDialog.isShowing()){
                                      progressDialog.dismiss();
                                  }
                                  HelperResizer.loadInterstitial(getApplicationContext());
                                  Intent intent = new Intent(mContext, VideoViewActivity.class);
                                  intent.putExtra("videourl", videoname);
                                  intent.putExtra("fromList", true);
                                  startActivity(intent);
                                  finish();
                              }
                          });
              } else {
                  HelperResizer.loadInterstitial(getApplicationContext());
                  Intent intent = new Intent(mContext, VideoViewActivity.class);
                  intent.putExtra("videourl", videoname);
                  intent.putExtra("fromList", true);
                  startActivity(intent);
                  finish();
              }
          } catch (Exception e) {
              HelperResizer.loadInterstitial(getApplicationContext());
              Intent intent = new Intent(mContext, VideoViewActivity.class);
              intent.putExtra("videourl", videoname);
              intent.putExtra("fromList", true);
              startActivity(intent);
              finish();
          }
      }
  };
        
	/**
	 * Removes the chosen track. The player is stopped and dropped, and the music flags are
	 * cleared, so the next export encodes images only.
	 */
	View.OnClickListener onclickclosemusic = new View.OnClickListener()
	{
		public void onClick(View v) {
			addMusic = false;
			lastImageIndex = -1;
			Utils.audioSelected = -1;
			animate(slide_0, lastImageIndex, false);
			isPlay = false;
			if (mediaPlayer != null)
				mediaPlayer.stop();
			mediaPlayer = null;
			musicFile = null;
			llSelectedMusic.setVisibility(View.GONE);
						
			selectmusic.setVisibility(View.VISIBLE);
			selectmusic.setImageResource(R.drawable.muaic_unpresed_15);
			MyApplication.setisMusic(false);
		}
	};
	/**
	 * Absolute path of the MP4, set in ProcessVideo before encoding and read by the result
	 * runnable.
	 */
	String videoname = "";
	String tmpvideoname = "";
	/**
	 * Deletes every file in the temp slide folder and broadcasts each path so the media index can
	 * update. Finally it deletes the folder itself.
	 */
	private void deleteTempFile() {
		File slideimage = MyConstant.getInstance().getImageVideoMakerMainTmpFolder(cn);
		if (slideimage.exists())
		{
			File[] files = slideimage.listFiles();
			if (files != null) {
				for (File files2 : files) {
					files2.delete();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = Uri.fromFile(files2);
						intent.setData(contentUri);
						sendBroadcast(intent);
					} else {
						String relPath = files2.getAbsolutePath();
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + relPath)));
					}
				}
			}
			slideimage.delete();
		}
	}
	
	/**
	 * Background pass over the slide files. Each one is decoded at a size suited to a square of
	 * screenwidth, rendered with the current filter and frame through the shared Utils.bitmap, and
	 * saved as slide index i+1. When the folder holds slide_00001 to slide_0000N, each output
	 * replaces the file it came from.
	 */
	class ProcessImage extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			final String dPath;
			dPath = MyConstant.getInstance().getImageVideoMakerMainTmpFolder(cn).getAbsolutePath();
			getFileList(dPath);
			int s = fileList.size();
			for (int i=0; i<s; i++)
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fileList.get(i), options);
				options.inSampleSize =  BitmapCompression. calculateInSampleSize (options, screenwidth, screenwidth);
				options.inJustDecodeBounds = false;
				Utils.bitmap = BitmapFactory.decodeFile(fileList.get(i), options);
				if (Utils.framePostion > -1 && Utils.filterIndex > -1) {
					Utils.bitmap = createScaledImage(true, true);
				} else if (Utils.framePostion > -1) {
					Utils.bitmap = createScaledImage(true, false);
				} else if (Utils.filterIndex > -1) {
					Utils.bitmap = createScaledImage(false, true);
				} else {
					Utils.bitmap = createScaledImage(false, false);
				}
				saveImage(i+1, true);
			}
			return null;
		}

		protected void onPostExecute(Boolean result)
		{
			// Encoding must wait until every rendered slide has been written, so it starts here.
			new ProcessVideo().execute();
		}
	}

	/**
	 * Builds and runs the encoding command on the rendered slides. Its result decides between
	 * opening the finished video and closing with an error toast.
	 */
	class ProcessVideo extends AsyncTask<Void, Integer, Boolean> {
		protected void onPreExecute()
		{
			isProcessing = true;
		}

		protected Boolean doInBackground(Void... params) {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
			sdf.format(cal.getTime());
			String slideImgPath;
			if (Utils.filterIndex > -1 || Utils.framePostion > -1) {
				slideImgPath = MyConstant.getInstance().getImageVideoMakerMainTmpFolder(cn).getAbsolutePath();
			} else {
				slideImgPath = MyConstant.getInstance().getImageVideoMakerMainTmpFolder(cn).getAbsolutePath();
			}
			final File myhometextDir = new File(Helper.frameDir(cn).toString());
			if (!myhometextDir.exists()) {
				myhometextDir.mkdirs();
			}

			// Output goes to the frame directory under a generated "Video_" name; the parent
			// directories are created if missing.
			final File myhometextfile = new File(myhometextDir, MyUtils.getfilename(cn,"Video_")+".mp4");
			videoname = myhometextfile.getAbsolutePath();

			if (!addMusic) {
				// ffmpeg-style arguments: one input image every usersec seconds from the
				// slide_%05d.jpg sequence, H.264 video at 2 output frames per second in yuv420p,
				// overwriting any existing file.
				String[] imgVideo = {"-y", "-framerate", "1/" + usersec, "-i", slideImgPath + "/slide_%05d.jpg", "-vcodec",  "libx264", "-r", "2", "-pix_fmt", "yuv420p","-preset", "ultrafast", videoname};
				Log.d("Command", imgVideo.toString());
				return PhotoSlideMakerCmd.vidMaker(imgVideo);
			} else {
				boolean vStatus = false;
				// Math.round happens before multiplying, so 12.5 s rounds to 13 and gives 13000
				// ms. E.g. a 60000 ms track with seekTime 50000 leaves 10000, which is below
				// 13000, so the first command runs.
				int mVidoeMax = Math.round(MovieLength) * 1000;
				// music shorter than the remaining slideshow: keep the full video length
				if ((mediaPlayer.getDuration() - seekTime) < mVidoeMax) {
					// -ss placed before the music input skips seekTime/1000 whole seconds, e.g.
					// 4500 ms becomes 4. The -map options take the video from the images and the
					// audio from the track.
					String[] imgMusicVideo = {"-y", "-framerate", "1/" + usersec, "-i", slideImgPath + "/slide_%05d.jpg", "-ss", seekTime / 1000 + "", "-i", musicFile, "-map", "0:0", "-map", "1:0", "-vcodec", "libx264", "-acodec", "aac", "-r", "2", "-pix_fmt", "yuv420p","-strict", "experimental" , "-preset", "ultrafast", videoname};
					Log.d("Command", imgMusicVideo.toString());
					vStatus = PhotoSlideMakerCmd.vidMaker(imgMusicVideo);
				} else {
					// -shortest ends the output with the shorter stream, here the slideshow, so
					// the longer music is cut off.
					String[] imgMusicVideo = {"-y", "-framerate", "1/" + usersec, "-i", slideImgPath + "/slide_%05d.jpg", "-ss", seekTime / 1000 + "", "-i", musicFile, "-map", "0:0", "-map", "1:0", "-vcodec", "libx264", "-acodec", "aac", "-r", "2", "-pix_fmt", "yuv420p", "-strict", "experimental" , "-shortest", "-preset", "ultrafast", videoname};
					Log.d("Command", imgMusicVideo.toString());
					vStatus = PhotoSlideMakerCmd.vidMaker(imgMusicVideo);
				}
				return vStatus;
			}
		}

		/**
		 * Temp slides and music leftovers are removed whatever the result. On success the file is
		 * added to the media index and the result screen is scheduled; on failure a toast is shown
		 * and the screen closes.
		 */
		protected void onPostExecute(Boolean result)
		{
			deleteTempFile();
			removeMusicMedia();
			removeOnlyMusic();
			MyApplication.setCounter(0);
			isProcessing = false;
			if (result) {
				File file = new File(videoname);
				MediaScannerConnection.scanFile(mContext, new String[] { file.getAbsolutePath() }, new String[] { "mp4" }, null);
				handler.postDelayed(runnable,500);

				if(pd != null && pd.isShowing()){
					pd.dismiss();  
				}
			}
			else {
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
				MyUtils.Toast(mContext, "fail to make Video");
				finish();
			}
		}
	}
	/**
	 * Builds a "Default" filter thumbnail with tag 0 and registers it first in ivFilterEffect and
	 * hsViewsFilterList, highlighted as selected. ivFilterEffect must already exist, and the
	 * lay_thumb thumbnail image's parent must be a FrameLayout for the cast.
	 */
	public void addDefaultThumb()
	{
		LinearLayout lnr = new LinearLayout(getApplicationContext());
		lnr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		lnr.setGravity(Gravity.CENTER);
		int pp = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
		int pl = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
		lnr.setPadding(pl, pp, pl, pp);
		View w = getLayoutInflater().inflate(R.layout.lay_thumb, null);
		LinearLayout frameLayout = (LinearLayout) w.findViewById(R.id.llThumb);

		ImageView ivThumb = (ImageView) w.findViewById(R.id.ivThumb);
		ivThumb.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.flower_img1), 100, 100));
		TextView textView = (TextView) w.findViewById(R.id.tvEffectName);
		textView.setText("Default");
		frameLayout.setTag(0);
		frameLayout.setOnClickListener(onclickFilterApply );
		ivFilterEffect.add(frameLayout);
		lnr.addView(w);
		hsViewsFilterList.add((FrameLayout) ivThumb.getParent());
		((FrameLayout) ivThumb.getParent()).setBackgroundResource(R.drawable.selected_frame);
	}
	/**
	 * Pauses the music when the screen leaves the foreground; preview animations are not stopped
	 * here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}
	
	/**
	 * Filter instances in the same order as thumbName; Utils.filterIndex indexes this list, and -1
	 * means no filter.
	 */
	List<GPUImageFilter> fList = new ArrayList<>();

	String[] thumbName = {"1977","Amaro", "Hefe", "Hadson",  "Inkwell", "Lomo",   "Lord Kelvin", "Nashville", "Rise", 
		"Sierra",    "Toaster", "Valencia", "Walden", "Xp roll" };
    
	/**
	 * Resets the shared Utils state before anything reads it, and builds fList before any preview
	 * can apply a filter. Screen size is stored in Utils before FindByID, whose online-frame
	 * resize uses it. The filter adapter is attached only after FindByID has bound its
	 * RecyclerView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.video_maker_main);
		Utils.filterIndex = -1;
		Utils.framePostion = -1;
		Utils.audioSelected = -1;
		MyApplication.setisMusic(false);
		isProcessing = false;
		mContext = this;

		addFilters();
		mGpuImage = new GPUImage(mContext);
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Utils.width = displayMetrics.widthPixels;
		Utils.height = displayMetrics.heightPixels;
		flRec = (FrameLayout) findViewById(R.id.flRecycle);
		
		initImageLoader();
		FindByID();

		ad_filter = new Ad_Filter(cn, allfilter, new OnMyCommonItem() {
			@Override
			public void OnMyClick1(final int p, Object obj)
			{
				selectedFilter = p;
				if (p == 0){ // filter not applied
					Utils.filterIndex = -1;
					if (mediaPlayer != null) {
						mediaPlayer.pause();
						mediaPlayer.seekTo(seekTime);
					}
					lastImageIndex = -1;
					animate(slide_0, lastImageIndex, false);
					isPlay = false;
					return;

				} else { // apply filter
					if (mediaPlayer != null) {
						mediaPlayer.pause();
						mediaPlayer.seekTo(seekTime);
					}
					Utils.filterIndex = selectedFilter -1;
				}
				lastImageIndex = -1;
				animate(slide_0, lastImageIndex, false);
				isPlay = false;
				return;

			}

			@Override
			public void OnMyClick2(int p, Object ob) {
			}
		});

		recyclerViewFilter.setAdapter(ad_filter);
		slide_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_out);
		slide_out.setAnimationListener(outListener);
			
		String tmpImage = MyConstant.getInstance().getImageVideoMakerMainTmpFolder(cn).getAbsolutePath();
		// Shows the first slide immediately when it already exists, before the full bitmap list is
		// loaded.
		File file = new File(tmpImage, "slide_00001.jpg");    
		if (file.exists()) 
		{
			Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			slide_0.setImageBitmap(myBitmap);		
		}

		// Preview frame width, 15/480 narrower than the screen; e.g. 1080 gives 1080 - 33 = 1047,
		// with integer division.
		frameWidth = Utils.width - ((Utils.width*15)/480);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		framesHsTask = new addFrameThumbToHs();
		framesHsTask.execute();

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		linearLayoutManager.scrollToPosition(0);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setHasFixedSize(false);
	}
	/**
	 * Hides the music overlay once its slide-out animation ends.
	 */
	Animation.AnimationListener outListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			flRec.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationStart(Animation animation) {
		}
	};
	
	/**
	 * Filter order must match thumbName and the order in which thumbnails are appended, since
	 * adapter position p maps to fList index p-1.
	 */
	private void addFilters() {
		fList.add(new IF1977Filter(getApplicationContext()));
		fList.add(new IFAmaroFilter(getApplicationContext()));
		fList.add(new IFHefeFilter(getApplicationContext()));
		fList.add(new IFHudsonFilter(getApplicationContext()));
		fList.add(new IFInkwellFilter(getApplicationContext()));
		fList.add(new IFLomoFilter(getApplicationContext()));
		fList.add(new IFLordKelvinFilter(getApplicationContext()));
		fList.add(new IFNashvilleFilter(getApplicationContext()));
		fList.add(new IFRiseFilter(getApplicationContext()));
		fList.add(new IFSierraFilter(getApplicationContext()));
		fList.add(new IFToasterFilter(getApplicationContext()));
		fList.add(new IFValenciaFilter(getApplicationContext()));
		fList.add(new IFWaldenFilter(getApplicationContext()));
		fList.add(new IFXprollFilter(getApplicationContext()));
		thumbIndex = 0;
	}

	/**
	 * Fills the filter strip. Position 0 is the unfiltered thumbnail, added before the work
	 * starts, and each filtered thumbnail from GPUImage is appended on the UI thread.
	 */
	class addThumbToHs extends AsyncTask<Void, Void, Bitmap> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ivFilterEffect = new ArrayList<>();
			addEffectThumbsAsync = true;
			allfilter.clear();
			Bitmap bmp = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.flower_img1), 100, 100);
			allfilter.add(bmp);
			ad_filter.notifyDataSetChanged();
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			thumbIndex = 0;
		}

		/**
		 * getBitmapForMultipleFilters reports each filtered result through the listener;
		 * notifyItemInserted adds them one at a time without rebuilding the list.
		 */
		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(getResources(), R.drawable.flower_img1), 100, 100);
			GPUImage.getBitmapForMultipleFilters(bitmap, fList, new GPUImage.ResponseListener<Bitmap>() {
				@Override
				public void response(final Bitmap item) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							allfilter.add(item);
							if (ad_filter != null) {
								ad_filter.notifyItemInserted(allfilter.size()-1);
							}
						}
					});
				}
			});
			return null;
		}
	}

    /**
     * Builds allframe in a fixed order: asset frames, then frame folders in the app's VideoFrame
     * directory, then remote themes reported later by PrefetchData. Positions in this list are
     * what Utils.framePostion and mapFrame index.
     */
    private class addFrameThumbToHs extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            addEffectThumbsAsync = false;
            // Reset on the UI thread before the background work appends to the lists.
            ivThumbEffect = new ArrayList<>();
            allframe.clear();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            names = getNames("frame");
            for (String filename:names)
            {
                String box = "assets://" + filename;
                allframe.add(new HsItem(box, filename, true));
            }
            String imgDir = getFilesDir()+"/VideoFrame";
            File imageFile = new File(imgDir);
            if (!imageFile.exists()) {
                imageFile.mkdirs();
            }

            String file_path;
            int i = 0;
            // A frame opened from the online list is preselected at its list position, the asset
            // count plus its folder index; e.g. 6 assets and the third folder give position 8.
            for (File dir : (new File(imgDir)).listFiles()) {
                if (Utils.isFromOnlineFrame && dir.getAbsolutePath().equals(Utils.onlineFramePath)) {
                    Utils.framePostion = names.length + i;
                    selectedFrame = names.length + i;
                }
               file_path = "file://" + dir.getPath() + "/frame.png";
               allframe.add(new HsItem(file_path, dir.getName(), true));
                i++;
            }
            if (Utils.isFromOnlineFrame) {
                // setOfflineFrame posts its own view updates, so it can run on this background
                // thread.
                setOfflineFrame();
                Utils.isFromOnlineFrame = false;
			}
			// The adapter is created and attached on the UI thread once the local entries are in
			// place.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					serframe();
				}
			});

			// Adds remote themes not already present. A local copy lives in a folder named after
			// the theme, so the parent folder name of frame.png matches and the theme is skipped.
			// Asset paths have the parent "frame" and never match a theme unless one carries that
			// name.
			onDataLoad dataLoad = new onDataLoad() {
				@Override
				public void onlistLoaded(String[] themeNames) {
					boolean add;
					for (String themeName : themeNames) {
						add = true;
						if (!framesHsTask.isCancelled()) {
							for (HsItem hsItem : allframe) {
								if ((new File(hsItem.path)).getParentFile().getName().equals(themeName)) {
									add = false;
									break;
								}
							}
							if (add) {
								// The remote base comes from the themes.server system property,
								// with a built-in default; these items are marked unavailable, so
								// selecting one starts a download.
								String fPath = System.getProperty("themes.server", "http://frames.example") + "/slideshowmaker/themes/" + themeName + ".png";
								HsItem fp = new HsItem(fPath, themeName, false);
                                        allframe.add(fp);
							}
						}
					}
					runOnUiThread(new Runnable() {
						public void run() {
							ad_frame.notifyDataSetChanged();
						}
					});
				}
				@Override
				public void isInternetAvailable(boolean status) {
				}
			};
			new PrefetchData(VideoMakerMain.this, dataLoad, "n").execute();

			int framesz = allframe.size();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}
        
	/**
	 * Sets up the global ImageLoader singleton with disk caching, a weak-reference memory cache
	 * and default thumbnail options (exact scaling, ARGB_4444). optsFull keeps the original size
	 * at full colour depth and shows a loading drawable.
	 */
	private void initImageLoader() {
		optsFull = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.showImageOnLoading(R.drawable.loading)
				.bitmapConfig( Bitmap.Config.ARGB_8888 )
				.build();

		optsThumb = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig( Bitmap.Config.ARGB_4444 )
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(optsThumb)
				.memoryCache(new WeakMemoryCache())
				.build();

		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void isInternetAvailable(boolean status) {

	}

	@Override
	public void isInternetNotAvailable() {

	}

	@Override
	public void onDownloadStarted(String url) {

	}

	/**
	 * The reported url is passed as the downloaded frame's folder; setOfflineFrame reads frame.png
	 * and dimen.txt from it and selects the frame.
	 */
	@Override
	public void onDownloadCompleted(String url) {
		setOfflineFrame(url);
	}

	@Override
	public void onDownloadInterrupted() {
		Toast.makeText(this, "Download interrupted..", Toast.LENGTH_LONG).show();
	}

	/**
	 * Activity-level version of the remote theme merge: it skips themes whose folder already
	 * appears in allframe, then refreshes the frame adapter directly.
	 */
	@Override
	public void onlistLoaded(String[] themeNames) {
		int i = allframe.size();
		boolean add;
		for (String themeName : themeNames) {
			add = true;
			if (!framesHsTask.isCancelled()) {
				for (HsItem hsItem : allframe) {
					if ((new File(hsItem.path)).getParentFile().getName().equals(themeName)) {
						add = false;
						break;
					}
				}
				if (add) {
					String fPath = System.getProperty("themes.server", "http://frames.example") + "/slideshowmaker/themes/" + themeName + ".png";
					HsItem fp = new HsItem(fPath, themeName, false);
					allframe.add(fp);
				}
			}
		}
		ad_frame.notifyDataSetChanged();
	}



}
