/*
 * Shows a floating button that opens the message of the day, with a badge when the message is new.
 * updateView sets visibility from LoginMessageHelper: the button shows when any login message
 * exists, and the badge only when that message is also new. A tap on either the button or the
 * badge logs analytics, saves the message, opens the message dialog and hides the badge. onResume
 * re-tints the button from the theme color.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import app.branding.theme.ThemeColors;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.LoginMessageHelper;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.analytics.AnalyticsTracker;

public class MessageOfTheDayFABFragment extends MessageOfTheDayFragment implements View.OnClickListener {


    public FloatingActionButton fabButton;
    public ImageButton badgeButton;
    @Override
    public void updateView() {
        if (LoginMessageHelper.hasLoginMessage()) {
            fabButton.setVisibility(View.VISIBLE);
            if (LoginMessageHelper.hasNewMessageOfTheDay()) {
                badgeButton.setVisibility(View.VISIBLE);
            } else {
                badgeButton.setVisibility(View.INVISIBLE);
            }
        } else {
            fabButton.setVisibility(View.INVISIBLE);
            badgeButton.setVisibility(View.INVISIBLE);
        }
    }

    public void trackMessageOfTheDayView() {
        // The logged page title differs for a new message and for one already seen.
        if (LoginMessageHelper.hasNewMessageOfTheDay())
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_MESSAGE_OF_THE_DAY_LOGIN_FIRST);
        else
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_MESSAGE_OF_THE_DAY_LOGIN);
    }

    @Override
    public void onClick(View view) {
        // Tracking runs before saveMessageOfTheDay, so it reads the new-message flag as it was
        // before this tap.
        this.trackMessageOfTheDayView();
        LoginMessageHelper.saveMessageOfTheDay();
        LoginMessageHelper.createMessageDialog(PlatformUtils.asContext(getActivity()), this);
        // The badge is hidden right away rather than waiting for updateView.
        badgeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated against the container with attachToRoot false, so layout parameters come from
        // the container while the fragment framework attaches the view.
        rootView = createInflater(inflater).inflate(R.layout.message_of_the_day_fab_layout, container, false);

        fabButton = findView(R.id.Btn_FAB_MOTD);
        badgeButton = findView(R.id.Btn_FAB_MOTD_Badge);
        fabButton.setOnClickListener(this);
        // Both buttons share this fragment's onClick, so tapping the badge does the same as
        // tapping the button.
        badgeButton.setOnClickListener(this);

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        int buttonColor= ThemeColors.getThemeColor();
        // Runs on every resume, so a changed theme color is applied when the screen returns.
        ColorStateList buttonColorStates = ColorConfig.createButtonColorStates(buttonColor);
        fabButton.setBackgroundTintList(buttonColorStates);
        fabButton.setImageResource(R.drawable.epoxy_motd_horn_icon);

    }
}
