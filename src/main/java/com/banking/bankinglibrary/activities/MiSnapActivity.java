/*
 * Full-screen host for the MiSnap camera overlay fragment, locked to landscape with the toolbar
 * turned off and the app theme skipped.
 */
package com.banking.bankinglibrary.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.banking.bankinglibrary.controller.IFSActivityController;

/**
 * This activity is responsible for launching the MiSnap camera
 *
 */
public class MiSnapActivity extends IFSActivityController {

    @Override
    public int getInitialOrientation() {
        // Sensor landscape allows either landscape direction but never portrait.
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityUiHelper.setToolbarEnabled(false);
        setupDynamicContent(
                com.banking.bankinglibrary.R.layout.misnap_camera_activity,
                new int[] { com.banking.bankinglibrary.R.id.misnapOverlayFragment });
    }

    /**
     * Left empty so the camera screen keeps its own styling instead of the app theme.
     */
    @Override
	public void applyAppTheme(){
	}

}
