/*
 * Lists the saved videos of one editing tool, taken from the MediaStore, and lets the user open or
 * delete each one. The tab position passed to newInstance is kept in mPosition and picks the
 * output folder in getList. getList queries every external video whose path contains that folder,
 * newest first, and hands the rows to a VideoListAdapter. The adapter calls back into
 * onVideoClickListener, which may show an interstitial ad before starting the preview activity,
 * and into onVideoRemoveClickListener, which deletes the file and, under scoped storage, asks the
 * user to confirm through the launcher. A full-width adaptive banner is added to the ad container
 * when the view is created.
 */
package photo.slideshow.musicc.Fragment;

import static android.os.Build.VERSION.SDK_INT;
import static android.provider.MediaStore.createDeleteRequest;
import static photo.slideshow.musicc.Activity.PhotoSlideSplashActivity.ads_loading_flg_activity;
import static photo.slideshow.musicc.Activity.PhotoSlideSplashActivity.banner_saveVideo;
import static photo.slideshow.musicc.Activity.PhotoSlideSplashActivity.fullscreen_saveVideo;
import static photo.slideshow.musicc.classes.Helper.gone;
import static photo.slideshow.musicc.classes.Helper.visible;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;

import photo.slideshow.musicc.Activity.editorsActivity.Saved_VideoPreviewActivity;
import photo.slideshow.musicc.Adapter.VideoListAdapter;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.classes.VideoItem;

/**
 * Serves as the adapter's click listener, so VideoListAdapter reports open and remove taps on a
 * row back to this fragment.
 */
public class SavedVideoFragment extends Fragment implements VideoListAdapter.OnVideoFileClick {

    /**
     * Bundle key under which newInstance stores the tab position that onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Backing list shared with the adapter; getList clears and refills it, and removal edits it in
     * place before the adapter is refreshed.
     */
    ArrayList<VideoItem> videoList = new ArrayList<>();

    /**
     * Replaced by a new adapter on every getList call; the delete paths and the launcher callback
     * refresh whichever adapter is current.
     */
    VideoListAdapter joinAdapter;

    RecyclerView saveVid_recyclerView;

    /**
     * Empty-state text, shown while no rows are listed.
     */
    TextView no_gif_data_v;

    /**
     * Tab position from the arguments that selects the folder in getList; it stays 0 without
     * arguments, which picks the slideshow folder.
     */
    private int mPosition;

    /**
     * Columns requested for each video; getList reads all but _ID by name, so a column dropped
     * here would make its getColumnIndex return -1.
     */
    private final String[] projections = new String[]{
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.RESOLUTION,
            MediaStore.Video.VideoColumns._ID,
    };
    /**
     * Holds the banner view created in loadBanner; it is made visible only when more than five
     * videos are listed.
     */
    private FrameLayout adContainerView;
    AdView adView;

    public SavedVideoFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the position in the arguments rather than in a field, so the framework can restore it
     * when it recreates the fragment through the empty constructor.
     */
    public static SavedVideoFragment newInstance(int position) {
        SavedVideoFragment fragment = new SavedVideoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the bare constructor; mPosition
        // then keeps its default of 0.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saved_video, container, false);
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment reaches the created state. It receives the result of the system delete
     * confirmation; only RESULT_OK refreshes the list and shows the toast, and other results are
     * ignored.
     */
    private final ActivityResultLauncher<IntentSenderRequest> launcher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    joinAdapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), "deleted", Toast.LENGTH_SHORT).show();
                }
            });

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        no_gif_data_v = view.findViewById(R.id.no_gif_data);
        saveVid_recyclerView = view.findViewById(R.id.saveVid_recyclerView);
        adContainerView = view.findViewById(R.id.ad_view_container);
        // loadBanner adds to adContainerView, so it must come after the findViewById calls above.
        loadBanner();
        // Starts in the empty state; getList switches to the list once it finds at least one row.
        visible(no_gif_data_v);
        gone(saveVid_recyclerView);
        if (videoList.size() > 5) {
            adContainerView.setVisibility(View.VISIBLE);
        }
        saveVid_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Runs once per view creation; onResume does not reload, so new outputs appear only when
        // the view is created again.
        getList(mPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Maps the tab position to an output folder, then fills videoList from the MediaStore rows
     * whose DATA path contains that folder. Positions 8 and 13 have no branch, so for them PathDir
     * keeps its initial value.
     */
    private void getList(int mPosition) {
        String PathDir = "";
        if (mPosition == 0) {
            PathDir = Helper.slideshowDir(getContext());
        } else if (mPosition == 1) {
            PathDir = Helper.frameDir(getContext());
        } else if (mPosition == 2) {
            PathDir = Helper.joiDir(getContext());
        } else if (mPosition == 3) {
            PathDir = Helper.cutDir(getContext());
        } else if (mPosition == 4) {
            PathDir = Helper.videoConvertDir(getContext());
        } else if (mPosition == 5) {
            PathDir = Helper.reverseDir(getContext());
        } else if (mPosition == 6) {
            PathDir = Helper.replaceAudioDir(getContext());
        } else if (mPosition == 7) {
            PathDir = Helper.mirrorDir(getContext());
        } else if (mPosition == 9) {
            PathDir = Helper.speedDir(getContext());
        } else if (mPosition == 10) {
            PathDir = Helper.collageDir(getContext());
        } else if (mPosition == 11) {
            PathDir = Helper.muteAudioDir(getContext());
        } else if (mPosition == 12) {
            PathDir = Helper.resizeDir(getContext());
        }else if (mPosition == 14) {
            PathDir = Helper.rotateDir(getContext());
        } else if (mPosition == 15) {
            PathDir = Helper.getBWDir(getContext());
        } else if (mPosition == 16) {
            PathDir = Helper.cropDir(getContext());
        } else if (mPosition == 17) {
            PathDir = Helper.mixerDir(getContext());
        } else if (mPosition == 18) {
            PathDir = Helper.watermarkDir(getContext());
        }

        String videoDirName = PathDir;
        videoList.clear();
        ContentResolver contentResolver = getContext().getContentResolver();
        // LIKE with the folder wrapped in % finds the folder anywhere in the path: for a folder
        // /a/Cut, both /a/Cut/x.mp4 and /a/Cut/sub/y.mp4 match. The folder is passed as a bound
        // argument, so quotes in it need no escaping.
        String selection = MediaStore.Video.VideoColumns.DATA + " like?";
        String[] selectionArg = new String[]{'%' + videoDirName + '%'};
        // Newest first: DATE_ADDED holds seconds since the epoch, so larger values sort to the
        // top.
        String sortOrder = MediaStore.Video.VideoColumns.DATE_ADDED + " DESC";
        // query can return null when the provider is unavailable; the null check below then leaves
        // videoList empty and the empty state shown.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections,
                selection, selectionArg, sortOrder);
        String mediaDat;
        if (cursor != null) {
            // Column indices are looked up again on every row, although they stay the same for the
            // whole cursor.
            while (cursor.moveToNext()) {
                int columnIndexData = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int columnIndexName = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                int columnIndexDate = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                // These literals are the MediaStore names of the SIZE, DURATION, RESOLUTION and
                // MIME_TYPE columns, all of which are included in projections.
                int columnIndexSize = cursor.getColumnIndex("_size");
                int columnIndexDuration = cursor.getColumnIndex("duration");
                int columnIndexResolution = cursor.getColumnIndex("resolution");
                int columnIndexMime = cursor.getColumnIndex("mime_type");
                mediaDat = cursor.getString(columnIndexData);
                String name = cursor.getString(columnIndexName);
                // Size and duration are read as strings, so VideoItem receives the text form of
                // these numeric columns.
                String size = cursor.getString(columnIndexSize);
                String duration = cursor.getString(columnIndexDuration);
                String resolution = cursor.getString(columnIndexResolution);
                String mineType = cursor.getString(columnIndexMime);
                long dateTime = cursor.getLong(columnIndexDate);

                VideoItem videoModel = new VideoItem(name, mediaDat, duration, size, dateTime, resolution
                        , mineType);
                videoList.add(videoModel);
                Log.d("TAG", "mediaDat: "+mediaDat);
            }

            // Closed only after every row is copied; the VideoItem objects hold plain values, not
            // the cursor.
            cursor.close();
        }

        // A fresh adapter over the same list on each call; the two false flags are passed to
        // VideoListAdapter as given.
        joinAdapter = new VideoListAdapter(getContext(), videoList, this,false,false);
        saveVid_recyclerView.setAdapter(joinAdapter);

        // Switches between the empty text and the list according to the number of rows found.
        if (videoList.size() > 0) {
            gone(no_gif_data_v);
            visible(saveVid_recyclerView);
        } else {
            visible(no_gif_data_v);
            gone(saveVid_recyclerView);
        }
    }

    /**
     * Opens Saved_VideoPreviewActivity with the item's path, possibly after an interstitial ad.
     * There are three routes: show the ad already cached in HelperResizer, load one on demand
     * behind a progress dialog, or open the preview directly. Every route that opens the preview
     * first calls HelperResizer.loadInterstitial, and any exception falls back to opening the
     * preview.
     */
    @Override
    public void onVideoClickListener(VideoItem videoPath) {

        try {
            // A cached ad is used only when fullscreen_saveVideo is not "11".
            if (HelperResizer.interstitialAd != null && !fullscreen_saveVideo.equalsIgnoreCase("11")) {
                // needToShow is true while an interstitial is on screen and is reset to false once
                // the ad is dismissed or fails to show.
                MyApplication.needToShow = true;
                HelperResizer.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        Intent intent = new Intent(getContext(), Saved_VideoPreviewActivity.class);
                        intent.putExtra("videoPath", videoPath.path);
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        MyApplication.needToShow = false;
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        Intent intent = new Intent(getContext(), Saved_VideoPreviewActivity.class);
                        intent.putExtra("videoPath", videoPath.path);
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the shared reference once the ad has shown keeps that ad from
                        // being shown again; loadInterstitial refills the reference after
                        // dismissal.
                        HelperResizer.interstitialAd = null;
                    }
                });
                HelperResizer.interstitialAd.show(getActivity());
            } else if (!fullscreen_saveVideo.equalsIgnoreCase("11") && ads_loading_flg_activity.equalsIgnoreCase("1")) {

                final ProgressDialog progressDialog;
                progressDialog = new ProgressDialog(getActivity());
                // Not cancelable, so the dialog blocks the screen until a load callback dismisses
                // it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.show();
                InterstitialAd.load(getActivity(), fullscreen_saveVideo, ConsentSDK.getAdRequest(getActivity()), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load still dismisses the dialog and opens the preview, so the
                        // video opens with or without an ad.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        Intent intent = new Intent(getContext(), Saved_VideoPreviewActivity.class);
                        intent.putExtra("videoPath", videoPath.path);
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getActivity().getApplicationContext());

                                Intent intent = new Intent(getContext(), Saved_VideoPreviewActivity.class);
                                intent.putExtra("videoPath", videoPath.path);
                                getContext().startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                MyApplication.needToShow = false;
                                HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                                Intent intent = new Intent(getContext(), Saved_VideoPreviewActivity.class);
                                intent.putExtra("videoPath", videoPath.path);
                                getContext().startActivity(intent);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });

                        // Set just before show so that it is already true while the ad is up; the
                        // progress dialog is dismissed only after show has been called.
                        MyApplication.needToShow = true;
                        interstitialAd.show(getActivity());
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                });

            } else {
                // Ads are switched off by one of the two flags: the cache is refreshed and the
                // preview opens straight away.
                HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                Intent intent = new Intent(getContext(), Saved_VideoPreviewActivity.class);
                intent.putExtra("videoPath", videoPath.path);
                getContext().startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception thrown in the ad routes ends up here, and the preview still opens.
            HelperResizer.loadInterstitial(getActivity().getApplicationContext());
            Intent intent = new Intent(getContext(), Saved_VideoPreviewActivity.class);
            intent.putExtra("videoPath", videoPath.path);
            getContext().startActivity(intent);
        }

    }

    /**
     * Posted to the UI thread, this removes the entry from videoList before any deletion is tried,
     * deletes the file, and refreshes the adapter. On API 28 and lower the file is deleted
     * directly and the media scanner is given the path so that MediaStore drops its row. On newer
     * versions a direct delete is tried first, and MediaStore is used when that returns false.
     */
    @Override
    public void onVideoRemoveClickListener(VideoItem videoItem) {
        getActivity().runOnUiThread(() -> {
            videoList.remove(videoItem);
            File file = new File(videoItem.path);

            if (SDK_INT <= 28) {
                Helper.deleteFolder(file);
                // Scanning a path that no longer exists makes MediaStore remove its entry; the
                // completion callback does nothing.
                MediaScannerConnection.scanFile(
                        getContext(),
                        new String[]{ videoItem.path },
                        new String[]{ "video/*" },
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String s, Uri uri) {
                            }
                        });
            } else {
                try {
                    // File.delete returns false rather than throwing when access is refused, and
                    // that sends the deletion through MediaStore.
                    if (!new File(videoItem.path).delete()) {
                        String selectedFilePath = videoItem.path;
                        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        ContentResolver contentResolver = getContext().getContentResolver();
                        // Looks up the MediaStore content URI whose DATA column equals the path,
                        // or null when there is none.
                        Uri fileUri = getUriFromPath(contentUri, selectedFilePath, getContext());
                        if (fileUri == null) {
                            Toast.makeText(getContext(), "File cannot deleted..", Toast.LENGTH_SHORT).show();
                        }
                        PendingIntent deletePendingIntent = null;
                        try {
                            // A resolver delete goes through without a prompt for files the app
                            // owns; for other files scoped storage throws SecurityException.
                            contentResolver.delete(fileUri, null, null);
                        } catch (SecurityException securityException) {
                            // Scoped storage: ask the user for permission to delete the file
                            if (SDK_INT >= Build.VERSION_CODES.R) {
                                // From Android 11, createDeleteRequest builds a system prompt that
                                // asks the user to confirm deletion of the listed URIs.
                                java.util.ArrayList<android.net.Uri> uriList = new java.util.ArrayList();
                                uriList.add(fileUri);
                                deletePendingIntent = createDeleteRequest(contentResolver, uriList);
                            }
                            else if (SDK_INT >= Build.VERSION_CODES.Q) {
                                // On Android 10 the exception itself may carry the user action
                                // that grants access; any other SecurityException yields no
                                // intent, so nothing is launched.
                                if (securityException instanceof android.app.RecoverableSecurityException) {
                                    android.app.RecoverableSecurityException recoverableSecurityException = (android.app.RecoverableSecurityException) securityException;
                                    deletePendingIntent = recoverableSecurityException.getUserAction().getActionIntent();
                                }
                            }

                            if (deletePendingIntent != null) {
                                IntentSender sender = deletePendingIntent.getIntentSender();
                                IntentSenderRequest senderRequest = new IntentSenderRequest.Builder(sender).build();
                                // The result comes back to launcher, which refreshes the list on
                                // RESULT_OK.
                                launcher.launch(senderRequest);
                            }
                        }
                    } else {
                        joinAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Runs on every path, so the removed entry disappears from the view.
            joinAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Returns the content URI of the row under contentUri whose DATA column equals path exactly,
     * or null when no row matches. Example: a match with _ID 42 under the external video URI gives
     * that URI with /42 appended.
     */
    public static Uri getUriFromPath(Uri contentUri, String path, Context context) {
        long fileId = -1;

        String[] projection = {MediaStore.Files.FileColumns._ID};
        String selection = MediaStore.Files.FileColumns.DATA + "=?";
        String[] selectionArgs = new String[] {path};
        final Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);

        // Only the first matching row is used.
        if (cursor != null && cursor.moveToNext()) {
            int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            // Stays -1 if the _ID column is missing, which leaves fileId negative so that the
            // method returns null.
            String id = "-1";
            if (idIndex >= 0) {
                id = cursor.getString(idIndex);
            }
            fileId = Long.parseLong(id);
            cursor.close();
        }

        // Zero is a valid ID; only the negative starting value means not found.
        if (fileId >= 0) {
            return ContentUris.withAppendedId(contentUri, fileId);
        } else {
            return null;
        }
    }

    /************************************** banner ads *****************************************/
    private void loadBanner() {
        // Creates an adaptive banner sized to the screen width and loads it with the consent-aware
        // request from ConsentSDK; adContainerView must already be found.
        adView = new AdView(getActivity());
        // The unit ID and size are set before loadAd is called.
        adView.setAdUnitId(banner_saveVideo);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = ConsentSDK.getAdRequest(getContext());
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent pixels for the adaptive banner.
     * Example: 1080 px at density 2.75 gives 392.7, which is truncated to 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
    }
    /************************************** banner ads *****************************************/
}
