/*
 * SQLite helper for a single table that holds favourite video ids as text primary keys;
 * getAllFavVideoIds reads them back as a list.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VID.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Local store of the ids of favourite videos.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "video_status.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_FAV = "fav";
    private static final String KEY_VIDEO_ID = "video_id";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because the id is the primary key, each video id can be stored at most once.
        db.execSQL("CREATE TABLE " + TABLE_FAV + " (" + KEY_VIDEO_ID + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump drops the table and makes it again, so all stored favourites are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAV);
        onCreate(db);
    }

    public ArrayList<String> getAllFavVideoIds() {
        ArrayList<String> ids = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_FAV, new String[]{KEY_VIDEO_ID}, null, null, null, null, null);
        // The cursor starts before the first row, so an empty table yields an empty list; with no
        // ORDER BY, the order of ids is not defined.
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }
}
