// Stand-in for Android's media store (the "media" content provider), which Robolectric lacks.
// Not part of the app: tests and the start run register it with
// Robolectric.setupContentProvider(MediaStoreStandIn.class, "media") and insert video rows.
// It keeps the MediaStore.Video columns the app reads in a small in-memory SQLite table and
// answers content://media/<volume>/video/media and .../media/<id>.
package stubs.mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreStandIn extends ContentProvider {

    private static final String TABLE = "video";
    private static final int VIDEOS = 1;
    private static final int VIDEO_ID = 2;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "*/video/media", VIDEOS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/video/media/#", VIDEO_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // No file name: the table lives in memory as long as this provider does.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // A row keeps only the values the caller inserts, so a missing size, duration or
                // date added reads 0 here, whereas Android's media store stamps the date added
                // with the insertion time itself.
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + MediaStore.Video.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + MediaStore.Video.Media.DATA + " TEXT, "
                        + MediaStore.Video.Media.TITLE + " TEXT, "
                        + MediaStore.Video.Media.SIZE + " INTEGER DEFAULT 0, "
                        + MediaStore.Video.Media.DURATION + " INTEGER DEFAULT 0, "
                        + MediaStore.Video.Media.DATE_ADDED + " INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        selection = where(uri, selection);
        selectionArgs = whereArgs(uri, selectionArgs);
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return match(uri) == VIDEO_ID ? "vnd.android.cursor.item/video" : "vnd.android.cursor.dir/video";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (match(uri) != VIDEOS) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, where(uri, selection),
                whereArgs(uri, selectionArgs));
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return match;
    }

    private static String where(Uri uri, String selection) {
        if (match(uri) == VIDEO_ID) {
            return DatabaseUtils.concatenateWhere(MediaStore.Video.Media._ID + "=?", selection);
        }
        return selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (match(uri) == VIDEO_ID) {
            String[] idArg = {uri.getLastPathSegment()};
            return selectionArgs == null ? idArg : DatabaseUtils.appendSelectionArgs(idArg, selectionArgs);
        }
        return selectionArgs;
    }
}
