/*
 * Acts as the launch gate for storage access. If READ_EXTERNAL_STORAGE is already granted, it
 * opens the dashboard at once and finishes. Otherwise it asks for the permission and waits for the
 * result callback, which opens the dashboard if the permission is granted. If it is denied, a
 * toast is shown and the user stays on this screen. The static helpers wrap the support library's
 * permission check and request.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.VideoPlayer.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.renvitix.ds.studio.videostatus.with.video.player.R;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

public class StartActivity extends AppCompatActivity {
    private Activity activity;
    /**
     * onRequestPermissionsResult matches on this request code to know the storage request has
     * answered.
     */
    private final int READ_EXTERNAL_STORAGE_ID = 12;
    private static final int PICK_MEDIA_REQUEST = 44;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        activity = this;
        // These flags lay the content out as if the status and navigation bars were hidden, while
        // still showing them.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (isStoragePermissionGranted(this)) {
            startActivity(new Intent(activity, DashboardActivity.class));
            // Finishing removes this screen, so pressing back in the dashboard does not return
            // here.
            finish();
        } else {
            requestPermissions(this, READ_EXTERNAL_STORAGE_ID, READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful result for PICK_MEDIA_REQUEST is passed back to the caller before
        // closing; any other result is ignored.
        if ( requestCode == PICK_MEDIA_REQUEST && resultCode == Activity.RESULT_OK ) {
            // The user has successfully picked the image
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case READ_EXTERNAL_STORAGE_ID: {
                // An empty grantResults array, which happens when the request is interrupted,
                // counts as a denial.
                boolean permissionAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (permissionAccepted) {
                    startActivity(new Intent(activity, DashboardActivity.class));
                    finish();
                } else {
                    // After a denial nothing asks again, so the user stays on this screen.
                    Toast.makeText(activity,
                            "Permission to access storage was denied!\n " +
                                    "I'm not able to get your images!",
                            Toast.LENGTH_LONG)
                            .show();
                }
                break;
            }
            default:
                // Request codes this activity does not own go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private static boolean checkPermission(Context context, String permission) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isStoragePermissionGranted(Context context) {
        return checkPermission(context, READ_EXTERNAL_STORAGE);
    }

    /**
     * Takes an Object so any caller can use it, but only an Activity actually sends the request;
     * any other object is silently ignored.
     */
    public static void requestPermissions(Object context, int requestId, String... permissions) {
        // request permissions
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((AppCompatActivity) context, permissions, requestId);
        }
    }
}
