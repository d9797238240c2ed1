/*
 * Checks the granted path: with storage access already granted, StartActivity goes straight to
 * DashboardActivity and finishes, and a dashboard built from that very intent lists the two
 * folders holding three test videos, Camera before Movies.
 */
package com.renvitix.ds.studio.videostatus.with.video.player;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity.DashboardActivity;
import com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartRunTest {

    @Test
    public void grantedStartOpensDashboardListingTheVideoFolders() throws Exception {
        AppTestSupport.registerMediaStore();
        AppTestSupport.addVideo("Movies", "trip.mp4", 3000);
        AppTestSupport.addVideo("Movies", "party.mp4", 2000);
        AppTestSupport.addVideo("Camera", "clip.mp4", 1000);
        // Granted before the activity is built, so the first activity it starts is the dashboard.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Building from next gives the dashboard the same intent StartActivity sent.
        final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        // Folders load asynchronously; waitFor polls for up to 10000 ms until both rows exist,
        // Movies with two videos and Camera with one.
        AppTestSupport.waitFor(() -> {
            RecyclerView list = dashboard.findViewById(R.id.mRecyclerViewFolders);
            return list != null && list.getChildCount() == 2;
        }, 10000);
        RecyclerView list = dashboard.findViewById(R.id.mRecyclerViewFolders);
        // Name order puts Camera first.
        assertEquals("Camera", ((TextView) list.getChildAt(0).findViewById(R.id.row_folder_name)).getText().toString());
        assertEquals("Movies", ((TextView) list.getChildAt(1).findViewById(R.id.row_folder_name)).getText().toString());
    }
}
