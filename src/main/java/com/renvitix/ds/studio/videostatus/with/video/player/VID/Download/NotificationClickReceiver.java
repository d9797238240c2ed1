/*
 * Handles a tap on a finished-download notification. It closes the notification shade and reads
 * the notification ID, file name and serialized video model from the intent. When
 * Utility.createFile returns a file, it opens VideoDetailsActivity for that model and removes the
 * notification.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VID.Download;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvitix.ds.studio.videostatus.with.video.player.VID.UI.VideoDetailsActivity;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.model.ModelVideo;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.Utility;

import java.io.File;

public class NotificationClickReceiver extends BroadcastReceiver {

    public static final String EXTRA_NOTIFICATION_ID = "id";
    public static final String EXTRA_MODEL = "video_model";

    ModelVideo model;

    @Override
    @SuppressLint("WrongConstant")
    public void onReceive(Context context, Intent intent) {
        // Closing system dialogs collapses the notification shade, so the opened activity is
        // visible.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        String fileName = intent.getStringExtra("file_name");
        // The same ID Downloader used to post the notification, or 0 if the extra is missing.
        int id = intent.getIntExtra("id", 0);
        model = (ModelVideo) intent.getSerializableExtra(EXTRA_MODEL);

        File file = Utility.createFile(fileName);

        if (file != null) {
            Intent detailsIntent = new Intent(context, VideoDetailsActivity.class);
            detailsIntent.putExtra("video_id", model);
            // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
            // reuses an existing details screen instead of stacking another one.
            detailsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(detailsIntent);
            NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyManager.cancel(id);
        }
    }
}
