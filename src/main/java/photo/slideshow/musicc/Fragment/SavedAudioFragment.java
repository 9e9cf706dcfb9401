/*
 * Lists audio files from the media store whose path contains a chosen directory, plays a tapped
 * file in a dialog with a seek bar, and deletes removed files. onCreate reads the category number,
 * and onViewCreated finds the views, loads the banner and then runs getList. audioList is the list
 * the adapter shows, so every removal goes through it followed by notifyDataSetChanged. The
 * mediaPlayer field is shared by the play dialog and by onPause and onResume, which pause it and
 * restart it across lifecycle changes. On newer Android versions, deletion falls back to a system
 * consent request sent through the launcher.
 */
package photo.slideshow.musicc.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.IntentSender;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.Adapter.MusicListAdapter;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.AudioData;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.interfaces.OnAudioFileClick;

public class SavedAudioFragment extends Fragment implements OnAudioFileClick {
    /**
     * Argument key under which newInstance stores the category number that onCreate reads back
     * into mPosition.
     */
    private static final String ARG_PARAM1 = "param1";
    AdView adView;
    MusicListAdapter audioAdapter;
    ArrayList<AudioData> audioList = new ArrayList<>();
    MediaPlayer mediaPlayer;
    /**
     * Set in onPause from whether the player was running, and read in onResume so that only
     * playback that was active gets restarted.
     */
    private boolean resumePlayback;
    TextView no_gif_data_a;
    RecyclerView saveAudio_recyclerView;
    /**
     * Registered as a field initializer because the AndroidX rules require
     * registerForActivityResult to be called before the fragment is created. A RESULT_OK from the
     * system consent dialog only refreshes the adapter, since the entry was already taken out of
     * audioList.
     */
    private final ActivityResultLauncher<IntentSenderRequest> launcher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            audioAdapter.notifyDataSetChanged();
            Toast.makeText(getContext(), "deleted", Toast.LENGTH_SHORT).show();
        }
    });
    /**
     * Columns requested in getList; getList reads path, name, date, size, duration and album by
     * looking up column indexes.
     */
    private final String[] projections = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media._ID};
    private FrameLayout adContainerView;
    /**
     * Category number from the arguments; only the value 8 narrows the listing to Helper.audioDir.
     */
    private int mPosition;

    public SavedAudioFragment() {
    }

    public static SavedAudioFragment newInstance(int catagories) {
        SavedAudioFragment fragment = new SavedAudioFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, catagories);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        no_gif_data_a = view.findViewById(R.id.no_gif_data);
        saveAudio_recyclerView = (RecyclerView) view.findViewById(R.id.saveAudio_recyclerView);
        adContainerView = view.findViewById(R.id.ad_view_container);
        loadBanner();
        if (audioList.size() > 5) {
            adContainerView.setVisibility(View.VISIBLE);
        }
        // Shows the empty label and hides the list until getList has counted the results.
        Helper.visible(no_gif_data_a);
        Helper.gone(saveAudio_recyclerView);
        saveAudio_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        getList(mPosition);
    }

    private void getList(int mPosition) {
        String dir = "";
        // For any category other than 8, dir stays empty, the pattern becomes "%%", and the LIKE
        // filter matches every audio path.
        if (mPosition == 8) {
            dir = Helper.audioDir(getContext());
        }
        audioList.clear();
        ContentResolver resolver = getContext().getContentResolver();
        // LIKE wildcards on both sides match any path that contains dir; for example, dir "X"
        // gives "%X%".
        String[] folderName = new String[]{"%" + dir + "%"};
        // Rows are ordered by date added, descending, so the newest file comes first.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projections, MediaStore.Audio.Media.DATA + " like?", folderName, MediaStore.Video.Media.DATE_ADDED + " DESC");
        AudioData audioData;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int mediaData = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int mediaName = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                int mediaDate = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                int mediaSize = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                int mediaDuration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int mediaAlbum = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                String mediaDat = cursor.getString(mediaData);
                String mName = cursor.getString(mediaName);
                String mSize = cursor.getString(mediaSize);
                String duration = cursor.getString(mediaDuration);
                String mAlbum = cursor.getString(mediaAlbum);
                long mDate = cursor.getLong(mediaDate);
                audioData = new AudioData(mName, mediaDat, duration, mSize, mAlbum);
                audioList.add(audioData);
                Log.d("TAG", "mediaDat: " + mediaDat);
            }
            cursor.close();
        }
        // A new adapter is built each time over audioList, with this fragment as the receiver of
        // click and remove callbacks.
        audioAdapter = new MusicListAdapter(getContext(), audioList, this, true);
        saveAudio_recyclerView.setAdapter(audioAdapter);

        // The list and the empty label are swapped according to the number of rows the query
        // returned.
        if (audioList.size() > 0) {
            Helper.gone(no_gif_data_a);
            Helper.visible(saveAudio_recyclerView);
        } else {
            Helper.visible(no_gif_data_a);
            Helper.gone(saveAudio_recyclerView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_saved_audio, viewGroup, false);
    }

    @Override
    public void onAudioFileClickListener(AudioData audioData) {
        showAudioPlaying(audioData.getAudioPath());
    }

    @Override
    public void onAudioRemoveListener(AudioData data) {
        // Runs on the UI thread because it changes audioList and calls into the adapter.
        getActivity().runOnUiThread(() -> {
            // The entry leaves the list before any deletion is tried, so it stays hidden whatever
            // the outcome of the deletion.
            audioList.remove(data);
            File file = new File(data.getAudioPath());
            // On Android 9 and lower, the file is deleted directly, and a media scan of the path
            // lets the media store catch up with the removal.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                Helper.deleteFolder(file);
                MediaScannerConnection.scanFile(getContext(), new String[]{data.getAudioPath()}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String str, Uri uri) {
                    }
                });
            } else {
                try {
                    // On Android 10 and later, a plain file delete is tried first. Only when it
                    // fails does the code go through the media store's content URI.
                    if (!new File(data.getAudioPath()).delete()) {
                        ContentResolver resolver = getContext().getContentResolver();
                        // The row is looked up in the Audio collection.
                        Uri uri1 = getUriFromPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, data.getAudioPath(), getContext());
                        if (uri1 == null) {
                            Toast.makeText(getContext(), "File cannot deleted..", Toast.LENGTH_SHORT).show();
                        }
                        PendingIntent intent = null;
                        try {
                            // Deleting through the content resolver succeeds for rows the app
                            // owns. For other files it throws SecurityException, which leads to
                            // the consent paths below.
                            resolver.delete(uri1, null, null);
                        } catch (SecurityException e) {
                            // Files not owned by the app need the user's consent to be deleted
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                ArrayList<Uri> uriList = new ArrayList<>();
                                uriList.add(uri1);
                                // On Android 11 and later, createDeleteRequest wraps the URI in a
                                // system dialog that asks the user to confirm the deletion.
                                intent = MediaStore.createDeleteRequest(resolver, uriList);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                                // On Android 10, the exception itself carries the user action that
                                // grants access.
                                intent = ((RecoverableSecurityException) e).getUserAction().getActionIntent();
                            }
                            if (intent != null) {
                                IntentSender senderToDelete = intent.getIntentSender();
                                IntentSenderRequest request = new IntentSenderRequest.Builder(senderToDelete).build();
                                // The outcome arrives in the launcher callback, which refreshes
                                // the list on RESULT_OK.
                                launcher.launch(request);
                            }
                        }
                    } else {
                        audioAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Refreshes the list on every path so the removed entry disappears right away.
            audioAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Builds a playback dialog for one path. The play/pause button, the seek bar and a
     * once-a-second ticker all drive or read the shared mediaPlayer field, which is reset when the
     * dialog closes.
     */
    private void showAudioPlaying(String path) {
        Dialog dialog = new Dialog(getContext());
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.audio_play_layout);
        dialog.show();
        ImageView audio_play_pause = dialog.findViewById(R.id.audio_play_pause);
        SeekBar aPlay_SeekBar = dialog.findViewById(R.id.aPlay_SeekBar);
        TextView aStartTime = dialog.findViewById(R.id.aStartTime);
        TextView endTime = dialog.findViewById(R.id.aEndTime);
        // One-element array so the anonymous Runnable can update the value; captured locals must
        // be effectively final.
        final int[] current_pos = {0};
        aPlay_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the user releases the thumb. Progress is in milliseconds because
                // the maximum is set to the duration.
                mediaPlayer.seekTo(seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fro) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener reads the field when clicked, and by then the player below has already been
        // assigned.
        audio_play_pause.setOnClickListener(view -> {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                audio_play_pause.setImageResource(R.drawable.exo_icon_play);
            } else {
                mediaPlayer.start();
                audio_play_pause.setImageResource(R.drawable.exo_icon_pause);
            }
        });
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the track, only the icon switches back to play.
                audio_play_pause.setImageResource(R.drawable.exo_icon_play);
            }
        });
        try {
            // setDataSource, prepare and start must run in this order. prepare is synchronous and
            // returns once the player can start.
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The duration is in milliseconds and becomes the seek bar maximum, so progress values
            // map directly to playback positions.
            int playT = mediaPlayer.getDuration();
            endTime.setText(Helper.formatTimeUnit(playT));
            aPlay_SeekBar.setMax(playT);
            // Array holder for the same effectively-final reason. The Handler posts to the looper
            // of the thread that creates it.
            final Handler[] handler = {new Handler()};
            // Updates the seek bar and elapsed time once a second while the dialog shows; once it
            // is closed the loop does not reschedule itself, and it ends.
            handler[0].postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        current_pos[0] = mediaPlayer.getCurrentPosition();
                        aPlay_SeekBar.setProgress(current_pos[0]);
                        aStartTime.setText(Helper.formatTimeUnit(current_pos[0]));
                        Log.d("TAG", "handler: ");
                        if (dialog.isShowing()) {
                            handler[0].postDelayed(this, 1000);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The icon reflects the actual state: if setup failed above, the player is not playing and
        // the icon shows play.
        if (mediaPlayer.isPlaying()) {
            audio_play_pause.setImageResource(R.drawable.exo_icon_pause);
        } else {
            audio_play_pause.setImageResource(R.drawable.exo_icon_play);
        }
        dialog.setOnDismissListener(dialogInterface -> {
            if (mediaPlayer != null) {
                // Resetting returns the player to the idle state, and it stays non-null. The
                // onResume call restarts it only if it was playing when the fragment paused.
                mediaPlayer.reset();
            }
        });

        // The back key closes the dialog and resets the player.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Returning false lets the dialog also handle the key itself.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog1.dismiss();
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
            }
            return false;
        });
    }

    /**
     * Looks up the row in the given collection whose DATA column equals the path and builds its
     * content URI from the row's _ID. For example, _ID 42 gives the collection URI with "/42"
     * appended. It returns null when no row matches.
     */
    public static Uri getUriFromPath(Uri externalVideoUri, String videoPath, Context context) {
        long fileId = -1;
        String fullPath = videoPath;
        String curFileSelection = MediaStore.Files.FileColumns.DATA + "=?";
        Cursor mediaCursor = context.getContentResolver().query(externalVideoUri, new String[]{MediaStore.Files.FileColumns._ID}, curFileSelection, new String[]{fullPath}, null);
        if (mediaCursor != null && mediaCursor.moveToNext()) {
            int idColumn = mediaCursor.getColumnIndex(MediaStore.MediaColumns._ID);
            // A missing _ID column falls back to "-1", which makes the method return null.
            fileId = Long.parseLong(idColumn >= 0 ? mediaCursor.getString(idColumn) : "-1");
            mediaCursor.close();
        }
        return fileId < 0 ? null : ContentUris.withAppendedId(externalVideoUri, fileId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts playback only if it was running when the fragment paused.
        if (mediaPlayer != null && resumePlayback) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Records the playing state before pausing, so onResume knows whether to restart.
            resumePlayback = mediaPlayer.isPlaying();
            mediaPlayer.pause();
        }
    }

    /**
     * Creates the banner in code, adds it to the container, sizes it adaptively and loads an ad
     * request built by ConsentSDK.
     */
    private void loadBanner() {
        adView = new AdView(getActivity());
        adView.setAdUnitId(PhotoSlideSplashActivity.banner_saveVideo);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = ConsentSDK.getAdRequest(getContext());
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // The adaptive size API takes a width in dp, so pixels are divided by density; for
        // example, 1080 px at density 2.75 gives 392 dp after truncation.
        int adWidth = (int) (adWidthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
    }
}
