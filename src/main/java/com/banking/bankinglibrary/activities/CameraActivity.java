/*
 * Shows a landscape-only camera screen with no title bar and the app theme left unchanged. The
 * camera layout is loaded only once camera permission is available. It is loaded straight from
 * onCreate when the permission check allows it. Otherwise it waits for onRequestPermissionsResult,
 * which either shows the preview or opens a dialog pointing the user to settings.
 */
package com.banking.bankinglibrary.activities;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.PermissionUtils;

public class CameraActivity extends IFSActivityController
{
    /**
     * Request code that ties the camera permission request to its case in
     * onRequestPermissionsResult; any other code is passed to the base class.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 4;

    @Override
    public int getInitialOrientation ()
    {
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    public void applyAppTheme() {
        // Intentionally leaves the theme unchanged
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and every layout setup.
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        super.onCreate (savedInstanceState);

        // When this returns false a permission request is pending, and the preview is shown later
        // from onRequestPermissionsResult.
        if (PermissionUtils.requestActivityPermission (this, Manifest.permission.CAMERA, REQUEST_CAMERA_PERMISSION))
        {
            showCameraPreview ();
        }
        // else wait for result from requestActivityPermission
    }

    /**
     * Turns off the toolbar and loads the camera layout. It is reached from both onCreate and the
     * permission result, but only once camera permission is available.
     */
    public final void showCameraPreview ()
    {
        activityUiHelper.setToolbarEnabled (false);
        int[] ID = {R.id.fragment_rdccamera};
        setupDynamicContent (R.layout.rdc_camera_activity, ID);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_CAMERA_PERMISSION:
                // Every requested permission must be granted. If only some are granted, the user
                // gets the settings dialog instead of the preview.
                if (PermissionUtils.allGranted (grantResults))
                {
                    showCameraPreview ();
                }
                else
                {
                    PermissionUtils.showSettingsDialog (this, R.string.camera_permission_explanation_title, R.string.error_camera_permission_denied);
                }
                break;

            default:
                // Codes this screen did not request go to the base class, so other permission
                // flows keep working.
                super.onRequestPermissionsResult (requestCode, permissions, grantResults);
        }
    }
}
