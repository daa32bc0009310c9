/*
 * Stand-in for Android's media store (the device's own provider, which Robolectric lacks). On each
 * query it scans external storage into an in-memory SQLite table and answers from it. Install it
 * with Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Files.FileColumns;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("mp3", "audio/mpeg");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("zip", "application/zip");
        MIME_TYPES.put("pdf", "application/pdf");
        MIME_TYPES.put("apk", "application/vnd.android.package-archive");
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (" + FileColumns._ID + " INTEGER PRIMARY KEY, "
                + FileColumns.DATA + " TEXT, " + FileColumns.DISPLAY_NAME + " TEXT, "
                + FileColumns.TITLE + " TEXT, " + FileColumns.MIME_TYPE + " TEXT, "
                + FileColumns.SIZE + " INTEGER, " + FileColumns.DATE_MODIFIED + " INTEGER, "
                + FileColumns.MEDIA_TYPE + " INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Every query empties the table and rescans external storage, so file changes show up at
        // once. Android's media store answers from an index kept by its scanner instead.
        db.delete("files", null, null);
        scan(Environment.getExternalStorageDirectory());
        int mediaType = mediaTypeOf(uri);
        if (mediaType != FileColumns.MEDIA_TYPE_NONE) {
            String only = FileColumns.MEDIA_TYPE + " = ?";
            selection = selection == null ? only : only + " AND (" + selection + ")";
            String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
            args[0] = String.valueOf(mediaType);
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selectionArgs = args;
        }
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Images, audio and video URIs keep only their own kind; the files URI keeps all.
     */
    private static int mediaTypeOf(Uri uri) {
        switch (uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "") {
            case "images":
                return FileColumns.MEDIA_TYPE_IMAGE;
            case "audio":
                return FileColumns.MEDIA_TYPE_AUDIO;
            case "video":
                return FileColumns.MEDIA_TYPE_VIDEO;
            default:
                return FileColumns.MEDIA_TYPE_NONE;
        }
    }

    private void scan(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // File kinds come only from this table, so a file such as .txt gets a null MIME type
            // and no media type here, where Android's media store would give it a type.
            String mime = dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase());
            ContentValues row = new ContentValues();
            row.put(FileColumns.DATA, file.getAbsolutePath());
            row.put(FileColumns.DISPLAY_NAME, name);
            row.put(FileColumns.TITLE, dot < 0 ? name : name.substring(0, dot));
            row.put(FileColumns.MIME_TYPE, mime);
            row.put(FileColumns.SIZE, file.length());
            row.put(FileColumns.DATE_MODIFIED, file.lastModified() / 1000);
            row.put(FileColumns.MEDIA_TYPE, mime == null ? FileColumns.MEDIA_TYPE_NONE
                    : mime.startsWith("image/") ? FileColumns.MEDIA_TYPE_IMAGE
                    : mime.startsWith("audio/") ? FileColumns.MEDIA_TYPE_AUDIO
                    : mime.startsWith("video/") ? FileColumns.MEDIA_TYPE_VIDEO
                    : FileColumns.MEDIA_TYPE_NONE);
            db.insert("files", null, row);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes throw in this stub, whereas Android's media store accepts inserts, deletes and
        // updates.
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
