package com.renvitix.ds.studio.videostatus.with.video.player.DPImgview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.renvitix.ds.studio.videostatus.with.video.player.R;

import java.io.File;

public class ChangeConstants {

    public static final String APP_COLOR_BG_THEME = "#FFFFFF";
    public static final String COLOR_DEFAULT_DISABLE = "#FF0000";

    public static final String imgurl_name_end = ").jpg";

    static final String tiny_url = "https://play.google.com/store/apps/details?id=com.hd.video.hdvideoplayer.videostatus";
    public static String TAG = "ChangeConstants";
    public static final String Category_name = "fashionhub";
    // Server addresses: settings that a run or a test points elsewhere.
    public static String SERVER_URL = "http://server.example/";
    public static String DP_IMAGE_HOST = "http://media-host.example/idea/";

    /**
     * Shares the image file at targetImg along with the store-link text. Any failure is logged.
     */
    public static void shareImageDialog(Activity activity, String targetImg, String imageName) {
        try {

            // This value is passed to getShareText, which does not use it.
            String appName = "" + activity.getString(R.string.AppName);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(targetImg)));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "" + ChangeConstants.getShareText(activity,appName));
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "" + activity.getString(R.string.AppName));
            sharingIntent.setType("image/*");
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser result comes back with the DEFAULT_INTENT request code.
            activity.startActivityForResult(Intent.createChooser(sharingIntent, "Share image by..."), Constant.DEFAULT_INTENT);
        } catch (Exception e) {
            Log.e(TAG, "Sharing failed", e);
        }
    }


    /**
     * Returns the share_text string, a colon, a newline and the fixed store link. The appName
     * argument is ignored.
     */
    public static String getShareText(Context context, String appName) {
        return context.getString(R.string.share_text) + ":\n"
                + "https://play.google.com/store/apps/details?id=com.hd.video.hdvideoplayer.videostatus";
    }
}
