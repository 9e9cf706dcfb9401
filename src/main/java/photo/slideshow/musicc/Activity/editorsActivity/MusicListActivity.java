/*
 * Queries MediaStore for external audio, newest first, and copies each row into an AudioData shown
 * in a RecyclerView. This activity is the click listener, so a tap comes back to
 * onAudioFileClickListener. That method updates the shared Constant.selectedAudios list and closes
 * the screen. The replace-audio extra, read once in onCreate, decides whether a tap replaces the
 * selection or adds to it.
 */
package photo.slideshow.musicc.Activity.editorsActivity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import photo.slideshow.musicc.Adapter.MusicListAdapter;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.AudioData;
import photo.slideshow.musicc.interfaces.OnAudioFileClick;
import photo.slideshow.musicc.utils.Constant;

/**
 * Lists the device's audio files; a tap puts the file into Constant.selectedAudios and closes
 * the screen. From replace-audio (the Constant.isFromReplaceAudio extra) only one audio is kept.
 */
public class MusicListActivity extends AppCompatActivity implements OnAudioFileClick {

    /**
     * Filled once in onCreate; the adapter is given this same list.
     */
    ArrayList<AudioData> audioList = new ArrayList<>();
    boolean isFromReplaceAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_list);
        isFromReplaceAudio = getIntent().getBooleanExtra(Constant.isFromReplaceAudio, false);
        findViewById(R.id.btnback).setOnClickListener(v -> onBackPressed());

        // Only these five columns are fetched, and each one becomes an AudioData field.
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM};
        // Newest files first, as in the saved-audio list.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, and the screen shows no rows.
        if (cursor != null) {
            int data = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int name = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int size = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
            int duration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int album = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            // The cursor starts before the first row, so every row is read, and none when the
            // result is empty.
            while (cursor.moveToNext()) {
                // Same argument order as SavedAudioFragment: name, path, duration, size, album.
                audioList.add(new AudioData(cursor.getString(name), cursor.getString(data),
                        cursor.getString(duration), cursor.getString(size), cursor.getString(album)));
            }
            // Closed as soon as reading ends, since each row has been copied into strings.
            cursor.close();
        }

        RecyclerView musicRecView = findViewById(R.id.musicList_RecView);
        musicRecView.setLayoutManager(new LinearLayoutManager(this));
        musicRecView.setAdapter(new MusicListAdapter(this, audioList, this, false));
    }

    @Override
    public void onAudioFileClickListener(AudioData audioData) {
        // Replace-audio keeps a single choice; otherwise each tap adds to whatever is already
        // selected.
        if (isFromReplaceAudio) {
            Constant.selectedAudios.clear();
        }
        Constant.selectedAudios.add(audioData);
        // One tap ends the screen, so each visit adds at most one audio.
        finish();
    }

    @Override
    public void onAudioRemoveListener(AudioData audioData) {
        // The rows of this list have no menu (isFromSaveList is false), so nothing calls this.
    }
}
