/*
 * Runs the app from its launch activity in Robolectric against a local StubServer. The order is
 * fixed: the server and the app's server constants come first, then the media store is registered
 * and filled, then the read permission is granted. Only after that is StartActivity built. The
 * activity that StartActivity starts is built from that same intent, and the main looper is idled
 * until its folder list exists before it is printed.
 */
package com.renvitix.ds.studio.videostatus.with.video.player;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvitix.ds.studio.videostatus.with.video.player.DPImgview.ChangeConstants;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host (not one of the tests): mvn test -Dtest=AppStart [-Dapp.videos=DIR].
 * The device's videos are the files of DIR and its folders (or a few files this run makes), given
 * through the media store stand-in; the stub server runs and the app points at it. Prints the
 * screen that StartActivity leads to: its title and the rows it lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The returned base address becomes both the app's server address and, with "idea/" added,
        // its image host, before any activity reads them.
        String base = new StubServer(new File("stubs/stubs/server/catalogue.tsv")).start(0);
        ChangeConstants.SERVER_URL = base;
        ChangeConstants.DP_IMAGE_HOST = base + "idea/";
        // Registered before any videos are added, since each row is inserted through the content
        // resolver.
        AppTestSupport.registerMediaStore();
        String dir = System.getProperty("app.videos");
        // An empty property counts as unset, and the run falls back to two generated files.
        if (dir != null && !dir.isEmpty()) {
            addVideos(new File(dir));
        } else {
            AppTestSupport.addVideo("Movies", "holiday.mp4", 4096);
            AppTestSupport.addVideo("Camera", "birthday.mp4", 2048);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        // The class is loaded by the name in the started intent, so whichever screen StartActivity
        // chooses is the one built.
        Class<? extends AppCompatActivity> screen = (Class<? extends AppCompatActivity>) Class.forName(next.getComponent().getClassName());
        final AppCompatActivity activity = Robolectric.buildActivity(screen, next).setup().get();
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.mRecyclerViewFolders) != null, 10000);
        RecyclerView list = activity.findViewById(R.id.mRecyclerViewFolders);
        System.out.println("Screen: " + screen.getSimpleName() + " - " + activity.getSupportActionBar().getTitle());
        // Only the rows the RecyclerView has attached are printed, which can be fewer than its
        // adapter holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + rowText(list.getChildAt(i)));
        }
    }

    private static void addVideos(File dir) {
        // listFiles gives null for a non-directory or an unreadable path, and such a path adds
        // nothing.
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) addVideos(f);
            else if (f.getName().matches("(?i).*\\.(mp4|3gp|mkv|webm|avi|mov)")) AppTestSupport.addRow(f);
        }
    }

    /**
     * Works depth-first: a TextView gives its text, and a group joins its children's non-empty
     * texts with " | ", so a row with a title view and a size view prints as "title | size"; any
     * other view gives "".
     */
    private static String rowText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        List<String> parts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = rowText(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) parts.add(text);
            }
        }
        return String.join(" | ", parts);
    }
}
