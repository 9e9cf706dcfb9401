/*
 * SQLite store of saved photo paths in one table of autoincrement id and path. The constructor
 * only names the database; it is opened, and onCreate runs, on the first getWritableDatabase call
 * in addImageDetail or deleteAll.
 */
package photo.slideshow.musicc.Utilitys;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/** Keeps the paths of the photos saved for the frame video. */
public class AssetsDataBaseHelper extends SQLiteOpenHelper {

    private static final String TABLE = "image_detail";

    public AssetsDataBaseHelper(Context context) throws IOException {
        super(context, "image_detail.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the file is first created. No column is unique, so the same path can be
        // stored twice.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addImageDetail(String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void deleteAll() throws IOException {
        // A null where clause removes every row; AUTOINCREMENT keeps later ids from reusing the
        // deleted ones.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
