/*
 * Base activity that gives its subclasses an alert helper, a themed loading indicator, a
 * storage-permission request flow and one progress dialog shared across the whole process.
 * getActivity returns the activity itself, so subclasses can pass it wherever a FragmentActivity
 * or context is needed.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.DPImgview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.Tills.Utils;
import com.renvitix.ds.studio.videostatus.with.video.player.progressview.MaterialProgressDialog;

public class LocalActivity extends AppCompatActivity {
    public AlertDialogManager alert;
    /**
     * Static, so only one such dialog exists at a time across all activities using these helpers.
     */
    public static ProgressDialog progressDialog;

    MaterialProgressDialog materialProgressDialog;

    public LocalActivity() {
        this.alert = new AlertDialogManager();
    }

    /**
     * true shows the loader, creating it once and recoloring it from the APP_COLOR_THEME
     * preference (white by default); false closes it if it was ever created.
     */
    public void setProgress(boolean isStart) {
        try {
            if (isStart) {
                if (this.materialProgressDialog == null) {
                    this.materialProgressDialog = new MaterialProgressDialog(getActivity());
                }
                this.materialProgressDialog.setLoaderColor(Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#FFFFFF")));
                this.materialProgressDialog.run();
                return;
            }else if (this.materialProgressDialog != null) {
                this.materialProgressDialog.ClosePD();
                return;
            }

        } catch (Exception ex) {
            System.out.println("" + ex.toString());
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void openReadWritePermissionDialog(int PERMISSION_CODE) {
        boolean check = Utils.getPref(getActivity(), "firstTimePermission", true);
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, PERMISSION_CODE);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.READ_EXTERNAL_STORAGE")) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, PERMISSION_CODE);
        } else if (check) {
            Utils.setPref(getActivity(), "firstTimePermission", false);
            ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, PERMISSION_CODE);
        } else {
            this.alert.showReadWritePermissionDialog(getActivity());
        }
    }


    public FragmentActivity getActivity()
    {
        return this;
    }

    public static void progressDialog(Activity activity)
    {
        // Any dialog already showing is dismissed before a new one is made, so replacing the
        // static reference never leaves an old dialog on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(null);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();

    }

    public static void progressDialogDismiss()
    {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


}
