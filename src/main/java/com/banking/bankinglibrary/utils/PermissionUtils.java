package com.banking.bankinglibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.banking.bankinglibrary.R;

import androidx.core.content.ContextCompat;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

/**
 * PermissionUtils
 * <p>
 * Utility class for handling runtime permission operations.
 * <p>
 * This class centralizes permission validation, request handling,
 * and settings redirection.
 */
public class PermissionUtils {

    /**
     * Indicates whether a permission request is currently in progress.
     */
    public static boolean requestingPermission;

    /**
     * Package scheme used when redirecting user to system settings.
     */
    public static String packageScheme = "package";

    /**
     * Returns the current permission request state.
     *
     * @return true if a permission request is active, false otherwise.
     */
    public static boolean getRequestingPermission() {
        return requestingPermission;
    }

    /**
     * Returns the current permission status for the given permission.
     *
     * @param context    The application context.
     * @param permission The permission string to check.
     * @return PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int getPermissionStatus(Context context, String permission) {
        // Delegates to ContextCompat and returns a PackageManager grant constant.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Evaluates whether all permissions in the result array are granted.
     *
     * @param grantResults array of permission results.
     * @return true if all permissions granted, false otherwise.
     */
    public static boolean allGranted(int[] grantResults) {
        // An empty result array counts as all granted.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determines if a permission should be requested.
     * <p>
     * Validates:
     * - Permission string has text
     * - Permission is currently denied
     *
     * @param context    The application context.
     * @param permission The permission string.
     * @return true if permission should be requested.
     */
    public static boolean shouldRequestPermission(Context context, String permission) {
        // A permission string without text is never requested.
        return text.TextHelper.hasText(permission) && isPermissionDenied(context, permission);
    }

    /**
     * Checks whether the specified permission is denied.
     *
     * @param context    The application context.
     * @param permission The permission string.
     * @return true if permission is denied.
     */
    public static boolean isPermissionDenied(Context context, String permission) {
        return getPermissionStatus(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks whether any permission from the provided list should be requested.
     *
     * @param context     The application context.
     * @param permissions List of permission strings.
     * @return true if at least one permission should be requested.
     */
    public static boolean hasAnyDenied(Context context, List<String> permissions) {
        // A null or empty list gives false.
        return ObjectUtils.isNotEmpty(permissions) && permissions.stream()
                .anyMatch(p -> shouldRequestPermission(context, p));
    }

    /**
     * Requests a permission from an Activity context.
     * <p>
     * If permission is already granted, no request is made.
     *
     * @param activity    The activity requesting permission.
     * @param permission  The permission string.
     * @param requestCode Unique identifier for the permission request.
     * @return true if permission already granted, false if request initiated.
     */
    public static boolean requestActivityPermission(Activity activity, String permission, int requestCode) {

        boolean permissionGranted = true;

        // The result arrives later through onRequestPermissionsResult with requestCode.
        // requestingPermission stays true until something clears it.
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestingPermission = true;
            activity.requestPermissions(new String[]{permission}, requestCode);
            permissionGranted = false;
        }

        return permissionGranted;
    }

    /**
     * Requests a permission from a Fragment context.
     *
     * @param fragment    The fragment requesting permission.
     * @param permission  The permission string.
     * @param requestCode Unique identifier for the permission request.
     * @return true if permission already granted, false if request initiated.
     */
    public static boolean requestFragmentPermission(Fragment fragment, String permission, int requestCode) {

        boolean permissionGranted = true;
        Context context = fragment.getActivity();

        // A fragment with no activity returns true without requesting, so callers treat the
        // permission as granted.
        if (context != null) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestingPermission = true;
                fragment.requestPermissions(new String[]{permission}, requestCode);
                permissionGranted = false;
            }
        }

        return permissionGranted;
    }

    /**
     * Updates the permission request state.
     *
     * @param requesting true if request is active, false otherwise.
     */
    public static void setRequestingPermission(boolean requesting) {
        requestingPermission = requesting;
    }

    /**
     * Displays a dialog informing the user that permission is required
     * and redirects them to the application settings screen if needed.
     *
     * @param activity     The activity hosting the dialog.
     * @param titleID      Resource ID for dialog title.
     * @param permissionID Resource ID for permission message.
     */
    public static void showSettingsDialog(Activity activity, int titleID, int permissionID) {
        showSettingsDialogOptionalFinish(activity, titleID, permissionID, true);
    }

    /**
     * Displays a permission settings dialog with optional activity finish behavior.
     *
     * @param activity        The activity instance.
     * @param titleID         Resource ID for dialog title.
     * @param permissionID    Resource ID for permission message.
     * @param needToFinishAct If true, activity will finish after dialog interaction.
     */
    public static void showSettingsDialogOptionalFinish(Activity activity, int titleID, int permissionID, boolean needToFinishAct) {
        // Showing the dialog clears the in-progress flag.
        requestingPermission = false;

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(titleID)
                .setMessage(permissionID)
                .setNegativeButton(R.string.Back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (needToFinishAct) {
                            activity.finish();
                        }
                    }
                })
                .setPositiveButton(R.string.gotosetting_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        // The activity is finished before the settings screen opens. The launch
                        // uses the application context, so it does not depend on this activity.
                        if (needToFinishAct) {
                            activity.finish();
                        }

                        Intent intent = new Intent();
                        // Required because the start uses the application context rather than an
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI carrying this app's package name opens this app's own
                        // details page.
                        Uri uri = Uri.fromParts(packageScheme, Utils.getAppContext().getPackageName(), null);
                        intent.setData(uri);
                        Utils.getAppContext().startActivity(intent);
                    }
                }).create();

        // Neither outside taps nor the back button dismiss the dialog, so one of its two buttons
        // always runs.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
