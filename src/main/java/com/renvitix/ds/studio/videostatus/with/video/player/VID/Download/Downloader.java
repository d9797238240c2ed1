/*
 * Downloads a video file over HTTP into a local file, shows its progress in a notification, and
 * keeps each running download in a static map keyed by video ID. startAction builds a
 * MyDownloadTask, and its execute posts the notification and starts a request on the shared
 * asynchronous client. The request's callbacks update the notification, report percentages to an
 * optional progress listener, and remove the task from the map when the request ends. cancelTask
 * and cancelAllRequest cancel requests, delete partial files and clear notifications after a
 * one-second delay.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VID.Download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renvitix.ds.studio.videostatus.with.video.player.R;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.model.ModelVideo;
import com.renvitix.ds.studio.videostatus.with.video.player.VID.utility.Utility;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.HashMap;

public final class Downloader {
    /**
     * One client instance is shared by every task.
     */
    private static final AsyncHttpClient CLIENT = new AsyncHttpClient();
    /**
     * Maps each video ID to its running task. An entry is added after the request starts and
     * removed in onFinish, onCancel or cancelTask. Starting the same ID again replaces the entry.
     */
    public static final HashMap<String, MyDownloadTask> listRunningTask = new HashMap<>();
    /**
     * There is a single global listener, so setting a new one replaces the previous one.
     */
    private static OnDownloadingStartListener mOnDownloadingStartListener;

    public static void startAction(ModelVideo modelVideo, int action) {
        startDownload(modelVideo, action);
    }

    public static void setOnDownloadingStartListener(OnDownloadingStartListener onDownloadingStartListener) {
        mOnDownloadingStartListener = onDownloadingStartListener;
    }

    private static void startDownload(ModelVideo modelVideo, int action) {
        // The file name is the last path segment of the video path, so a path ending in
        // /clips/a1.mp4 gives a1.mp4. A path with no slash is used whole, because lastIndexOf
        // returns -1.
        String name = modelVideo.getVideoPath().substring(modelVideo.getVideoPath().lastIndexOf('/') + 1);
        File file = Utility.createFile(name);
        // When Utility.createFile returns null, nothing starts, no task is registered and the
        // listener is not told.
        if (file != null) {
            Log.d("myVideo", modelVideo.getVideoPath());
            System.out.println("VideoDetail..................SP..." + modelVideo.getVideoPath());
            System.out.println("VideoDetail..................SP..." + modelVideo);
            System.out.println("VideoDetail..................SP1..." + file);
            System.out.println("VideoDetail..................SP1..." + action);
            MyDownloadTask myDownloadTask = new MyDownloadTask(modelVideo, file, action);
            myDownloadTask.execute();
            System.out.println("VideoDetail..................SP..." + modelVideo.getVideoPath());
            // The task is put in the map only after execute has sent the request, so the listener
            // below can already find it there.
            listRunningTask.put(modelVideo.getVideoID(), myDownloadTask);
            if (mOnDownloadingStartListener != null) mOnDownloadingStartListener.onDownloadStart(modelVideo);
        }
    }

    public static HashMap<String, MyDownloadTask> getDownloadingTasksMap() {
        return listRunningTask;
    }

    public static boolean isDownloadRunning(String videoId) {
        return listRunningTask.containsKey(videoId);
    }

    public static MyDownloadTask getDownloadingTask(String videoId) {
        return listRunningTask.get(videoId);
    }

    /**
     * Notification channels exist only from Android O on, so on older versions this does nothing.
     * Creating a channel that already exists has no effect.
     */
    private static void initChannels(NotificationManager notificationManager) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.renvitix.ds.studio.videostatus.with.video.playerANDROID",
                    "Download", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("Video Download");
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Represents one download: the target file, its notification state and its request handle. It
     * is created only through startDownload.
     */
    public static class MyDownloadTask {
        final File file;
        final String fileNameUrl;
        OnProgressDownloadInterface onProgressDownloadInterface;
        ModelVideo modelVideo;
        /**
         * The notification ID, set in execute. Each later notify call reuses it, so every update
         * replaces the same notification.
         */
        int id = 0;
        private NotificationCompat.Builder mBuilder;
        private NotificationManager mNotifyManager;
        RequestHandle requestHandle;
        int action;
        /**
         * Set on the first progress callback when the expected size is unknown, so later callbacks
         * return early.
         */
        private boolean isMinusLength = false;
        /**
         * The expected size taken from the model. It is the divisor for percentages, instead of
         * the total the server reports.
         */
        private long totalSizeModel = 0;
        private Context context;

        private MyDownloadTask(ModelVideo modelVideo, File file, int action) {
            fileNameUrl = modelVideo.getVideoPath().substring(modelVideo.getVideoPath().lastIndexOf('/') + 1);
            this.file = file;
            this.modelVideo = modelVideo;
            this.action = action;
            // Uses the application context, so the task holds no reference to an activity.
            context = MyApplication.getContext();
            totalSizeModel = modelVideo.getFileSize();
            System.out.println("VideoDetail....................Size...." + modelVideo.getFileSize());
        }

        public void setOnProgressDownloadInterface(OnProgressDownloadInterface onProgressDownloadInterface) {
            this.onProgressDownloadInterface = onProgressDownloadInterface;
        }

        RequestHandle getRequestHandle() {
            return requestHandle;
        }

        /**
         * requestHandle is set in execute, so this must be called after execute.
         */
        void cancel(boolean mayInterruptIfRunning) {
            requestHandle.cancel(mayInterruptIfRunning);
        }

        File getDownloadingFile() {
            return file;
        }

        NotificationManager getNotifyManager() {
            return mNotifyManager;
        }

        void execute() {
            try {
                // A numeric video ID becomes the notification ID, so "42" gives 42. Otherwise the
                // current time in milliseconds, cast to int, is used.
                id = Integer.parseInt(modelVideo.getVideoID());
            } catch (Exception e) {
                id = (int) System.currentTimeMillis();
            }
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android O and later the channel must exist before notify is called, or the
            // notification is not shown.
            initChannels(mNotifyManager);
            mBuilder = new NotificationCompat.Builder(context, "com.renvitix.ds.studio.videostatus.with.video.playerANDROID");
            mBuilder.setContentTitle(file.getName())
                    .setContentText("Download in progress")
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.drawable.noti_icon_small);
            // Starts as a determinate bar at 0 of 100. Ongoing keeps it from being swiped away,
            // and a null sound with no defaults keeps updates silent.
            mBuilder.setProgress(100, 0, false);
            mBuilder.setOngoing(true);
            mBuilder.setSound(null);
            mBuilder.setDefaults(0);
            mNotifyManager.notify(id, mBuilder.build());
             // FileAsyncHttpResponseHandler writes the response body into file. Its callbacks
             // below drive every later notification change.
             requestHandle = CLIENT.get(modelVideo.getVideoPath(), new FileAsyncHttpResponseHandler(file) {
                // Holds the highest percentage already shown, so a notification is posted only
                // when the whole-number percentage rises.
                private int lastPercentage = 0;

                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, File file1) {
                    mBuilder.setContentText("Failed Download");
                    mBuilder.setProgress(0, 0, false);
                    mBuilder.setOngoing(false);
                    mNotifyManager.notify(id, mBuilder.build());

                    // The partial file is removed on failure, so a later check does not find an
                    // incomplete download.
                    if (file1.exists()) file1.delete();
                    throwable.printStackTrace();

                }

                @Override
                public void onSuccess(int i, Header[] headers, File file) {
                    Intent intent = new Intent(context, NotificationClickReceiver.class);
                    intent.putExtra("action", action);
                    intent.putExtra("id", id);
                    intent.putExtra("file_name", file.getName());
                    intent.putExtra("video_model", modelVideo);

                    // Using the current time as the request code gives each completed download its
                    // own PendingIntent, so the extras of an earlier download are not reused.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, 0);
                    mBuilder.setContentText("Download complete");
                    mBuilder.setProgress(0, 0, false);
                    mBuilder.setContentIntent(pendingIntent);
                    mBuilder.setOngoing(false);
                    mNotifyManager.notify(id, mBuilder.build());

                    // With action 0, only the notification changes. Any other value also
                    // broadcasts the action and the file name under this action string.
                    if (action != 0) {
                        Intent shareIntent = new Intent("video.statusapp.whatz2018.VID.UI.VideoDetailsActivity");
                        shareIntent.putExtra("action", action);
                        shareIntent.putExtra("file_name", file.getName());
                        context.sendBroadcast(shareIntent);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after success or failure. Removing the entry makes isDownloadRunning
                    // return false for this ID.
                    listRunningTask.remove(modelVideo.getVideoID());
                    if (onProgressDownloadInterface != null) onProgressDownloadInterface.onFinish();
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    listRunningTask.remove(modelVideo.getVideoID());
                    // Removes the task and its notification but leaves the file alone. cancelTask
                    // deletes the file itself.
                    mNotifyManager.cancel(id);
                }

                @Override
                public void onProgress(long downloaded, long total) {
                    super.onProgress(downloaded, total);
                    // With an unknown file size the progress bar is cleared once and not updated again
                    if (totalSizeModel <= 0)
                        if (isMinusLength) return;
                        else isMinusLength = true;
                    Log.d("mySize", totalSizeModel + "");
                    if (isMinusLength) {
                        mBuilder.setProgress(0, 0, false);
                        mNotifyManager.notify(id, mBuilder.build());
                        return;
                    }
                    // The percentage uses the model's size, so 2,500,000 of 10,000,000 bytes gives
                    // 25. The multiplication is done in long, so large sizes do not overflow
                    // before the division.
                    int percentage = (int) ((downloaded * 100) / totalSizeModel);
                    // Only a rise triggers an update: many callbacks at 25 percent notify once.
                    if (lastPercentage < percentage) {
                        lastPercentage = percentage;
                        mBuilder.setProgress(100, percentage, false);
                        mNotifyManager.notify(id, mBuilder.build());
                        if (onProgressDownloadInterface != null)
                            onProgressDownloadInterface.onProgress(percentage);
                    }
                }
            });
        }
    }

    public static void cancelTask(String videoId) {
        // The task is removed from the map first, so a callback that arrives later finds nothing
        // to remove.
        MyDownloadTask myDownloadTask = listRunningTask.remove(videoId);
        myDownloadTask.cancel(true);
        if (myDownloadTask.getDownloadingFile().exists())
            myDownloadTask.getDownloadingFile().delete();

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread. One second later the notification is cancelled
        // and the file deleted again, which clears anything written or posted after the cancel.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // A numeric ID gives the same notification ID that execute used.
                int id = 0;
                try {
                    id = Integer.parseInt(videoId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                myDownloadTask.getNotifyManager().cancel(id);
                if (myDownloadTask.getDownloadingFile().exists())
                    myDownloadTask.getDownloadingFile().delete();
            }
        }, 1000);
    }

    /**
     * Entries are not removed from the map here. That is left to the onCancel callbacks.
     */
    public static void cancelAllRequest(final Context context) {
        if (listRunningTask.isEmpty()) return;

        for (String keyName : listRunningTask.keySet()) {
            MyDownloadTask myDownloadTask = listRunningTask.get(keyName);
            myDownloadTask.cancel(true);
            if (myDownloadTask.getDownloadingFile().exists())
                myDownloadTask.getDownloadingFile().delete();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // cancelAll clears every notification this app has posted, not only the download
                // ones.
                mNotifyManager.cancelAll();
            }
        }, 1000);
    }

    /**
     * Called once for each download that starts, right after it is added to the map.
     */
    public interface OnDownloadingStartListener {
        void onDownloadStart(ModelVideo model);
    }
}
