package com.renvitix.ds.studio.videostatus.with.video.player.VID.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The section's stored settings.
 */
public class PrefManager {

    private static final String PREF_NAME = "vid_prefs";
    private static final String KEY_UNIQUE = "unique_key";
    private static final String KEY_AFTER_HEADER_APP_COUNT = "after_header_app_count";
    private static final String KEY_PERMISSION_PREFIX = "permission_";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Identifies this install to the server. Made on the first call and kept from then on.
     */
    public String getUniqueKey() {
        String key = pref.getString(KEY_UNIQUE, null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            pref.edit().putString(KEY_UNIQUE, key).apply();
        }
        return key;
    }

    /**
     * True once the permission has been asked for.
     */
    public boolean getPermissionStatus(String permission) {
        return pref.getBoolean(KEY_PERMISSION_PREFIX + permission, false);
    }

    public void setPermissionStatus(String permission, boolean asked) {
        pref.edit().putBoolean(KEY_PERMISSION_PREFIX + permission, asked).apply();
    }

    public int getAfterHeaderAppCount() {
        return pref.getInt(KEY_AFTER_HEADER_APP_COUNT, 0);
    }
}
