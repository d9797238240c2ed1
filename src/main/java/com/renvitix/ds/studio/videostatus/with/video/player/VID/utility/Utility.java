package com.renvitix.ds.studio.videostatus.with.video.player.VID.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.Tills.Utils;
import com.renvitix.ds.studio.videostatus.with.video.player.DPImgview.ChangeConstants;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.model.ModelVideo;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class Utility {

    /**
     * Folder below the external storage root that downloads are saved in and the Downloads tab
     * lists.
     */
    public static final String DIRECTORY_DOWNLOAD = "VideoStatus";

    /**
     * Share targets by action code; 0 (download) and 6 (any app) have none.
     */
    private static final String[] ACTION_PACKAGES = {null, "com.whatsapp", "com.instagram.android",
            "com.facebook.katana", "com.bsb.hike", "com.facebook.orca", null};
    private static final String[] ACTION_APP_NAMES = {null, "WhatsApp", "Instagram", "Facebook",
            "Hike", "Messenger", null};

    /**
     * The rating dialog is offered once this many downloads have been started.
     */
    private static final int DOWNLOADS_BEFORE_RATE = 3;

    private static final AsyncHttpClient CLIENT = new AsyncHttpClient();

    public static void post(String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        CLIENT.post(ChangeConstants.SERVER_URL + path, params, responseHandler);
    }

    /**
     * Server replies are Base64 text wrapping JSON.
     */
    public static String getJsonStringFromBase64(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), Charset.forName("UTF-8"));
    }

    public static ArrayList<ModelVideo> parseVideos(JSONArray array) throws JSONException {
        ArrayList<ModelVideo> videos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            ModelVideo video = new ModelVideo();
            video.setVideoID(object.getString("video_id"));
            video.setTitle(object.getString("title"));
            video.setVideoPath(object.getString("video_path"));
            video.setThumbImage(object.getString("thumb_image"));
            video.setFileSize(object.optLong("file_size", 0));
            videos.add(video);
        }
        return videos;
    }

    /**
     * Counts a like for the video; the reply is not needed.
     */
    public static void postLike(String videoId, String uniqueKey) {
        RequestParams params = new RequestParams();
        params.put("VideoID", videoId);
        params.put("UniqueKey", uniqueKey);
        post("postLike", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }
        });
    }

    /**
     * The file of that name in the download folder, which is made if missing. The file itself may
     * not exist yet. Null when the folder cannot be made.
     */
    public static File createFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + DIRECTORY_DOWNLOAD);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, name);
    }

    /**
     * Sends the video file at path to the app of the action code (1 to 5), or to an app the user
     * picks (6). Action 0 is the download button, whose file is already saved.
     */
    public static void shareVideo(Activity activity, int action, String path) {
        if (action == 0) {
            Toast.makeText(activity, "Video already downloaded", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (action == 6) {
            activity.startActivity(Intent.createChooser(intent, "Share video via"));
        } else {
            intent.setPackage(ACTION_PACKAGES[action]);
            activity.startActivity(intent);
        }
    }

    /**
     * True when the action needs no app (0, 6) or its app is installed; otherwise tells the user
     * and returns false.
     */
    public static boolean checkIfAppInstallForAction(Activity activity, int action) {
        if (action == 0 || action == 6) {
            return true;
        }
        if (Utils.isAppInstalled(activity, ACTION_PACKAGES[action])) {
            return true;
        }
        Toast.makeText(activity, ACTION_APP_NAMES[action] + " is not installed", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Counts started downloads and, once there are enough, asks the user to rate the app. "Later"
     * asks again after as many more downloads; "Rate" opens the store page and ends the asking.
     */
    public static void showAppRaterOnDownload(final Activity activity) {
        final SharedPreferences pref = activity.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        if (pref.getBoolean("rated", false)) {
            return;
        }
        int count = pref.getInt("download_count", 0) + 1;
        if (count < DOWNLOADS_BEFORE_RATE) {
            pref.edit().putInt("download_count", count).apply();
            return;
        }
        pref.edit().putInt("download_count", 0).apply();
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pref.edit().putBoolean("rated", true).apply();
                        String packageName = activity.getPackageName();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    public static int getClickableBG(Context context) {
        return getThemeResourceId(context, android.R.attr.selectableItemBackground);
    }

    /**
     * The borderless ripple from API 21, the plain clickable background before it.
     */
    public static int getClickableBGBorderLessIfGreaterThen21(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getThemeResourceId(context, android.R.attr.selectableItemBackgroundBorderless);
        }
        return getClickableBG(context);
    }

    private static int getThemeResourceId(Context context, int attr) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{attr});
        int resId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return resId;
    }

    public static int convertDpToPixel(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int convertPixelsToDp(int px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * The title's first three words, for example "Happy birthday wishes" from "Happy birthday
     * wishes with balloons".
     */
    public static String getThreeWordTitle(String title) {
        String[] words = title.trim().split("\\s+");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < words.length && i < 3; i++) {
            if (i > 0) builder.append(' ');
            builder.append(words[i]);
        }
        return builder.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        return Utils.isInternetConnected(context);
    }
}
