/*
 * Activity that inflates the xsell layout into its one fragment container, hides the up arrow, and
 * closes the keyboard when the home id reaches isHandled.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class XSellActivity extends IFSActivityController {


    @Override
    public boolean isHandled(int id)
    {
        // The keyboard is hidden only for the home id, and that id still goes on to the base, so
        // the base's own handling of home is kept.
        if( android.R.id.home == id )
        {
            hideKeyboard();
        }
        return super.isHandled( id );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setHomeAsUpEnabled( false );
        inflateContent(R.layout.activity_xsell, new int[]{R.id.fragment_xsell}, true);
    }
    
}
