/*
 * Activity that lays out a fixed processing screen with one fragment container and back navigation
 * turned off. It starts at orientation value 6 and replaces applyAppTheme with an empty body.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class AlvetecImageProcessingActivity extends IFSActivityController {

    @Override
    public int getInitialOrientation(){
        return 6;
    }

    @Override
    public void applyAppTheme()
    {
        //do not style this screen
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back is switched off before the content is set up, so the screen never offers back while
        // it is being built.
        activityUiHelper.setBackEnabled(false);
        setupDynamicContent(R.layout.vertify_processing_activity , new int[] {R.id.fragment_rdcVertifyImageProcessing});
    }
}
