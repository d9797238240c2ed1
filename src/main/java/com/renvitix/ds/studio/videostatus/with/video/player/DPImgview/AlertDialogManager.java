/*
 * Shows and tears down the app's modal alert dialogs. One sends the user to this app's page in
 * system settings, and the other opens device settings or closes the activity. Only one dialog is
 * tracked at a time: each show method first dismisses the previous one, then builds and shows the
 * new one and tints both buttons with the saved theme color. Failures, including those inside
 * button handlers, are printed and swallowed rather than thrown.
 */
package com.renvitix.ds.studio.videostatus.with.video.player.DPImgview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.renvitix.ds.studio.videostatus.with.video.player.CoomonUtils.Tills.Utils;
import com.renvitix.ds.studio.videostatus.with.video.player.R;

public class AlertDialogManager {

    public String TAG = "AlertDialogManager";

    /**
     * The dialog currently owned by this manager, set by the show methods and cleared to null by
     * dismissAlertDialog.
     */
    private AlertDialog alertDialog;

    /**
     * When nothing is tracked the null check makes this a no-op, and since the field ends up null,
     * a second call also does nothing.
     */
    public void dismissAlertDialog() {
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // cancel follows dismiss so a dialog that was created but is not showing is also
                // closed; clearing the field lets the next show method start fresh.
                alertDialog.cancel();
                alertDialog = null;
            }
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }

    public void showReadWritePermissionDialog(Activity activity) {
        try {
            dismissAlertDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(activity));
            // allow_permission_read_write is used as a format string, with the app name filled
            // into its placeholder.
            builder.setMessage(String.format(activity.getString(R.string.allow_permission_read_write), activity.getString(R.string.AppName)));
            // Not cancelable, so the back key and outside taps do not close it; only ALLOW or DENY
            // do.
            builder.setCancelable(false);

            builder.setPositiveButton(
                    "ALLOW",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                if (dialog != null)
                                    dialog.dismiss();

                                // Opens this app's details page in system settings, addressed by a
                                // package: URI built from the activity's package name; the result
                                // returns to the activity under READ_WRITE_PERMISSION.
                                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivityForResult(i, Constant.READ_WRITE_PERMISSION);
                            } catch (Exception e) {
                                System.out.println("" + e.toString());
                            }
                        }
                    });
            // DENY only closes the dialog and leaves the activity as it is.
            builder.setNegativeButton(
                    "DENY",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (dialog != null) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    System.out.println("" + e.toString());
                                }
                            }
                        }
                    });

            alertDialog = builder.create();
            // show() has to come before getButton, because an AlertDialog's buttons exist only
            // once it has been shown, so getButton would return null earlier.
            alertDialog.show();

            // The tint comes from the saved APP_COLOR_THEME preference, defaulting to #FFFFFF; if
            // parseColor throws on a malformed value, the dialog is already on screen and just
            // keeps its default button colors.
            int primaryColor = Color.parseColor(Utils.getPref(activity, Constant.APP_COLOR_THEME, ChangeConstants.APP_COLOR_BG_THEME));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(primaryColor);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(primaryColor);
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }

    /**
     * Wraps the Toast so any failure in making or showing it is printed instead of thrown.
     */
    public void showAlertToast(Context mContext, String toastText) {
        try {
            Toast.makeText(mContext, toastText, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }

    public void showNointernetSettingDialog(final Activity activity, String title, String message) {
        try {
            dismissAlertDialog();
            // Unlike the permission dialog, this builder takes the activity directly rather than
            // going through Utils.GetDialogContext.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);

            builder.setPositiveButton(
                    "Setting",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                // Opens the general device settings screen; the activity gets the
                                // return under REQ_CODE_SETTING.
                                Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                activity.startActivityForResult(i, Constant.REQ_CODE_SETTING);
                            } catch (Exception e) {
                                System.out.println("" + e.toString());
                            }
                        }
                    });
            builder.setNegativeButton(
                    "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // Cancel both closes the dialog and finishes the calling activity.
                                activity.finish();
                            } catch (Exception e) {
                                System.out.println("" + e.toString());
                            }
                        }
                    });

            alertDialog = builder.create();
            alertDialog.show();

            int primaryColor = Color.parseColor(Utils.getPref(activity, Constant.APP_COLOR_THEME, ChangeConstants.APP_COLOR_BG_THEME));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(primaryColor);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(primaryColor);
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }
}
