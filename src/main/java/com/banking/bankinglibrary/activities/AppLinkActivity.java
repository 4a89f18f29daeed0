package com.banking.bankinglibrary.activities;

import android.net.Uri;
import android.os.Bundle;

import com.banking.bankinglibrary.utils.QuickLinkHandler;

import app.navigation2.AppNavigator;

/**
 * Opens a quick link (the intent's data) through QuickLinkHandler, which starts the screen the
 * link names, then closes.
 */
public class AppLinkActivity extends AppLinkActivityBase {

    public AppNavigator navigator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            new QuickLinkHandler(this).processLink(this, uri);
        }
        finish();
    }
}
