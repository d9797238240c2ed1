/*
 * Holds shared constants: the public Pictures directory path, preference keys, and request codes
 * that the dialogs and share intents pass to startActivityForResult, so onActivityResult can tell
 * the results apart.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.DPImgview;

import android.os.Environment;

public class Constant {

    /**
     * Computed once, when the class is first loaded.
     */
    public static final String storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();

    public static final String NOTIFICATION_GENERATE_COUNT = "notification_generate_count";
    public static final String APP_COLOR_THEME = "APP_COLOR_THEME";

    public static final int DEFAULT_INTENT = 108;

    public static final int REQ_CODE_SETTING = 111;
    public static int READ_WRITE_PERMISSION= 121;
    public static int SD_SCANNER_PERMISSION= 131;
    public static int REQ_CODE_GRID= 191;
    public static final String firstTimePermission = "firstTimePermission";



}
