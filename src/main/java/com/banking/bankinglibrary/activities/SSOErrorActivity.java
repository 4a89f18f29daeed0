/*
 * Activity that inflates one of two error layouts, chosen by the banking flag, into the same
 * fragment container. It colours the toolbar, its overflow icon and the close icon from
 * ThemeResolver, and sets the header text from an intent extra or from a fixed string resource.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.ThemeResolver;

public class SSOErrorActivity extends IFSActivityController {

    @Override
    public int getInitialOrientation(){
        // Overrides the starting orientation with the fixed value 7.
        return 7;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With banking enabled the _tab layout variant is used; both variants use the same
        // fragment_sso_error container id.
        if (IFSActivityController.isBankingEnabled()) {
            inflateContent(R.layout.sso_error_activity_tab, new int[]{R.id.fragment_sso_error}, true);
        } else {
            inflateContent(R.layout.sso_error_activity, new int[]{R.id.fragment_sso_error}, true);
        }
        Toolbar toolbar = findViewById(R.id.sso_toolbar);
        ThemeResolver themeResolver = ThemeResolver.INSTANCE;
        toolbar.setBackgroundColor(themeResolver.getDividerColor());
        toolbar.setTitleTextColor(themeResolver.getButtonColor());
        toolbar.getOverflowIcon().setTint(themeResolver.getButtonColor());
        ImageView closeIcon = findViewById(R.id.close_icon);
        closeIcon.setColorFilter(themeResolver.getButtonColor());
        // The close icon acts like the back key: onCloseClicked just forwards to onBackPressed.
        closeIcon.setOnClickListener(this::onCloseClicked);
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("KEY_SSO_WEBVIEW_TITLE");


        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        // The extra title is used only when it is non-empty and banking is off; in every other
        // case the action bar gets IFF_Header_Text. Example: title "Help" with banking off sets
        // the toolbar text to Help, while the same title with banking on falls back to the header
        // resource.
        if (!TextUtils.isEmpty(title) && !IFSActivityController.isBankingEnabled()) {
            toolbarTitle.setText(title);
        } else {
            actionBar.setTitleResource(R.string.IFF_Header_Text);
        }
    }

    private void onCloseClicked(View v){
        onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
