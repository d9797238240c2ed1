package com.renvitix.ds.studio.videostatus.with.video.player;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import stubs.mediastore.MediaStoreStandIn;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests and the start run: the device's videos, and waiting for async work. */
public class AppTestSupport {

    /** Registers the media store stand-in; call once per test before the app reads videos. */
    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** Starts Picasso's provider under the authority the manifest declares; the system would at launch. */
    public static void startPicasso() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = app.getPackageManager().resolveContentProvider(app.getPackageName() + ".com.squareup.picasso", 0);
        Robolectric.buildContentProvider(PicassoProvider.class).create(info.authority);
    }

    /** Writes a video file of the given size under external storage and adds its media row. */
    public static File addVideo(String folder, String name, int size) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        addRow(file);
        return file;
    }

    /** Adds the media row of an existing file. */
    public static Uri addRow(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
        Application app = RuntimeEnvironment.getApplication();
        return app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
