/*
 * Answers media queries by walking external storage on every call and loading the files it finds
 * into a throwaway in-memory SQLite table. The caller's projection, selection, arguments and sort
 * then run against that table, so ordinary SQL clauses work. Each file's _id is a hash of its path
 * from id(), which MediaScannerStandIn shares, so the Uris it hands out carry the same ids.
 * delete() reuses query() to find the paths and removes the files themselves, and that alone keeps
 * them out of later queries.
 */
package photo.slideshow.musicc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the device's media store (authority "media"): every query lists the media files that are on
 * external storage at that moment, so files a test makes and files the app writes both show up.
 */
public class MediaStoreStandIn extends ContentProvider {

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A null path gives a new in-memory database on each call, so no rows outlive a query.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER, _data TEXT, _display_name TEXT, title TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, mime_type TEXT, _size INTEGER,"
                + " duration INTEGER, resolution TEXT, width INTEGER, height INTEGER, album TEXT, artist TEXT)");
        // kind(uri) picks video, audio or image; for any other Uri it is empty and every media
        // file is listed.
        for (File f : files(kind(uri))) {
            ContentValues v = new ContentValues();
            v.put("_id", id(f));
            v.put("_data", f.getAbsolutePath());
            v.put("_display_name", f.getName());
            // Drops only the last extension: "a.b.mp4" becomes "a.b".
            v.put("title", f.getName().replaceAll("\\.[^.]*$", ""));
            // All files in one folder share a bucket id; the path is lower-cased so that
            // differences in case don't split a folder.
            v.put("bucket_id", f.getParentFile().getAbsolutePath().toLowerCase().hashCode());
            v.put("bucket_display_name", f.getParentFile().getName());
            // File times come in milliseconds, while these columns hold seconds.
            v.put("date_added", f.lastModified() / 1000);
            v.put("date_modified", f.lastModified() / 1000);
            // For example, "video/mp4" for a.mp4.
            v.put("mime_type", kind(f) + "/" + ext(f));
            v.put("_size", f.length());
            v.put("album", f.getParentFile().getName());
            v.put("artist", "<unknown>");
            if (!kind(f).equals("image")) {
                // Video and audio rows get a probed duration; the size columns are filled only
                // when the probe finds a picture, so audio rows leave them null.
                TestMedia.Info info = TestMedia.probe(f);
                v.put("duration", info.durationMs);
                if (info.width > 0) {
                    v.put("resolution", info.width + "x" + info.height);
                    v.put("width", info.width);
                    v.put("height", info.height);
                }
            }
            db.insert("media", null, v);
        }
        String where = selection;
        // A Uri naming a single item, such as external/video/media/123 with four segments, is
        // narrowed to that _id and ANDed with any selection; a non-numeric last segment throws
        // NumberFormatException.
        if (uri.getPathSegments().size() > 3) {
            where = "_id = " + Long.parseLong(uri.getLastPathSegment()) + (selection == null ? "" : " AND (" + selection + ")");
        }
        // The rows are copied out, so that the database closes here and the app's cursor holds the data alone.
        try (Cursor c = db.query("media", projection, where, args, null, null, sortOrder)) {
            // Integer cells are copied as Long and all others through getString, so null cells
            // stay null.
            MatrixCursor rows = new MatrixCursor(c.getColumnNames(), c.getCount());
            while (c.moveToNext()) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i);
                }
                rows.addRow(row);
            }
            return rows;
        } finally {
            // Closes the database in every case, including after a failed query.
            db.close();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = 0;
        // Uses the same Uri and selection rules as query(), keeping only the path column.
        try (Cursor c = query(uri, new String[]{"_data"}, selection, args, null)) {
            while (c.moveToNext()) {
                // Only files that were really removed are counted.
                if (new File(c.getString(0)).delete()) {
                    n++;
                }
            }
        }
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    /**
     * The same path always gives the same id; masking with 0x7fffffff clears the sign bit, so ids
     * are never negative.
     */
    static long id(File f) {
        return f.getAbsolutePath().hashCode() & 0x7fffffffL;
    }

    private static String kind(Uri uri) {
        List<String> seg = uri.getPathSegments();
        // Checked in this order, so a Uri with more than one of these segments counts as video
        // first.
        return seg.contains("video") ? "video" : seg.contains("audio") ? "audio" : seg.contains("images") ? "image" : "";
    }

    private static String ext(File f) {
        String n = f.getName();
        // Returns the text after the last dot, lower-cased; a name without a dot returns the whole
        // name, which then matches no known kind.
        return n.substring(n.lastIndexOf('.') + 1).toLowerCase();
    }

    private static String kind(File f) {
        switch (ext(f)) {
            case "mp4": case "mkv": case "avi": case "flv": case "mov": case "3gp":
                return "video";
            case "mp3": case "wav": case "aac": case "m4a": case "flac": case "ogg":
                return "audio";
            case "jpg": case "jpeg": case "png": case "gif": case "webp":
                return "image";
            default:
                // An unknown extension gives an empty kind, and walk() skips such files.
                return "";
        }
    }

    private static List<File> files(String kind) {
        List<File> out = new ArrayList<>();
        // Starts at the root of external storage, so test clips and app output anywhere below it
        // are found.
        walk(Environment.getExternalStorageDirectory(), kind, out);
        return out;
    }

    private static void walk(File dir, String kind, List<File> out) {
        File[] list = dir.listFiles();
        // listFiles() returns null for a folder it cannot read; that folder is skipped rather than
        // failing the query.
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                walk(f, kind, out);
            } else if (!kind(f).isEmpty() && (kind.isEmpty() || kind(f).equals(kind))) {
                out.add(f);
            }
        }
    }
}
