/*
 * Builds the quick access screen, which shows a current-device quick balance row, a wear row and
 * an account sort option, each opening its own settings activity when tapped. onCreateView
 * inflates the layout, and onActivityCreated styles the main card and decides which rows show.
 * onResume refreshes the status texts and the sort option, so changes made in those activities
 * appear on return. The modernUi flag switches each update method between the themed look and the
 * plain layout. Row visibility and status strings come from the QuickBalanceHelper singleton, and
 * onClick routes taps by view id.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.QuickBalanceSettingsActivity;
import com.banking.bankinglibrary.activities.QuickBalanceSortingActivity;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.wearplugin.activities.AndroidWearSettingsActivity;

import app.session.SessionState;

import app.ui2.BankingFragment;

public class QuickAccessFragment extends BankingFragment {

    /**
     * The field initializer runs once, when the instance is built, so a later change to
     * auto-enroll or isTinEnabled does not restyle an existing fragment. Example: auto-enroll on
     * and isTinEnabled true gives false, which means the plain layout.
     */
    public boolean modernUi = Utils.isAutoEnrollEnabled() && !SessionState.getInstance().isTinEnabled();
    /**
     * Runs once from onActivityCreated, after the view exists. The header shows only for an active
     * session in the plain layout, and the modern look always hides it. Example: an active session
     * with modernUi true gives GONE.
     */
    private void updateLayout() {
        if (isSessionActive() && !modernUi) {
            setHeaderVisibility(View.VISIBLE);
        } else {
            setHeaderVisibility(View.GONE);
        }

        CardView cardView = findView(R.id.qb_cardview);
        // The cast assumes the card's parent uses margin-based layout params, and the margins
        // below are edited in place on that object.
        final ViewGroup.MarginLayoutParams cardViewLayoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        if (modernUi) {
            ThemeResolver themeResolver = ThemeResolver.INSTANCE;
            cardView.setRadius(themeResolver.getCornerRadius());
            if (!themeResolver.isShadowEnabled()) {
                float elevation = cardView.getContext().getResources().getDimension(R.dimen.zero_elevation);
                cardView.setCardElevation(elevation);
            }
            // The modern look drops the side margins so the card spans the width. In landscape the
            // next block puts back equal side margins, a large top margin and no bottom margin.
            cardViewLayoutParams.setMarginStart(0);
            cardViewLayoutParams.setMarginEnd(0);

            if(Utils.isLandscape()) {
                int cardViewMargin = this.getResources().getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin);
                cardViewLayoutParams.setMargins(cardViewMargin, this.getResources().getDimensionPixelSize(R.dimen.margin_padding_large), cardViewMargin,0);
            }

            if(getView() != null) {
                getView().setBackgroundColor(themeResolver.getPrimaryColor());
            }

        }
        // The rows are set up in both looks, and only their styling depends on modernUi.
        updateCurrentDeviceRow();
        updateWearRow();
    }

    /**
     * Makes this fragment the click listener of every view the Group references, so a tap on any
     * part of a row reaches onClick.
     */
    public final void setGroupClickListeners(Group layer) {
        int[] referencedIds = layer.getReferencedIds();
        for (int id : referencedIds) {
            findView(id).setOnClickListener(this);
        }
    }

    public final void updateWearRow() {
        Group row = findView(R.id.qb_android_wear_group);
        TextView wearTitle = findView(R.id.qb_android_wear_row);

        if (modernUi) {
            ThemeResolver themeResolver = ThemeResolver.INSTANCE;
            wearTitle.setTypeface(themeResolver.getRegularTypeface());
            wearTitle.setTextColor(themeResolver.getPrimaryButtonColor());
        }

        // Listeners are attached only when the row is shown, and GONE also takes the row out of
        // the layout.
        if(QuickBalanceHelper.getInstance().isWearEnabled()) {
            row.setVisibility(View.VISIBLE);
            setGroupClickListeners(row);
        }
        else {
            row.setVisibility(View.GONE);
        }
    }

    public final void updateCurrentDeviceRow() {
        Group row = findView(R.id.qb_current_device_group);
        TextView deviceTitle = findView(R.id.qb_current_device_row);

        if (modernUi) {
            // The modern look shows the capitalized qb_text string, while the content description
            // keeps the uncapitalized form.
            deviceTitle.setText(Utils.capitalize(Utils.getResourceString(R.string.qb_text)));
            deviceTitle.setContentDescription(Utils.getResourceString(R.string.qb_text));
            ThemeResolver themeResolver = ThemeResolver.INSTANCE;
            deviceTitle.setTypeface(themeResolver.getRegularTypeface());
            deviceTitle.setTextColor(themeResolver.getPrimaryButtonColor());
        } else {
            deviceTitle.setText(Utils.getResourceString(R.string.qb_current_device));
            deviceTitle.setContentDescription(Utils.getResourceString(R.string.qb_current_device));
        }

        // Visibility here depends on isQuickBalanceEnabled2, separately from the wear check in
        // updateWearRow, so either row can show without the other.
        if(QuickBalanceHelper.getInstance().isQuickBalanceEnabled2()) {
            row.setVisibility(View.VISIBLE);
            setGroupClickListeners(row);
        }
        else {
            row.setVisibility(View.GONE);
        }
    }

    public final void updateWearState() {
        TextView wearState = findView(R.id.qb_android_wear_state);

        if (modernUi) {
            ThemeResolver themeResolver = ThemeResolver.INSTANCE;
            wearState.setTypeface(themeResolver.getRegularTypeface());
            wearState.setTextColor(themeResolver.getPrimaryButtonTextColor());
        }

        // Text and content description get the same string, so screen readers announce the current
        // status. The method runs on every resume, so it reflects changes made in
        // AndroidWearSettingsActivity.
        String tempText = QuickBalanceHelper.getInstance().getWearStatusText();
        wearState.setText(tempText);
        wearState.setContentDescription(tempText);
    }

    /**
     * Same pattern as updateWearState, for the quick balance status, refreshed on each resume.
     */
    public final void updateCurrentDeviceState() {
        TextView deviceState = findView(R.id.qb_current_device_state);

        String tempText = QuickBalanceHelper.getInstance().getQuickBalanceStatusText();

        if (modernUi) {
            ThemeResolver themeResolver = ThemeResolver.INSTANCE;
            deviceState.setTypeface(themeResolver.getRegularTypeface());
            deviceState.setTextColor(themeResolver.getPrimaryButtonTextColor());
        }

        deviceState.setText(tempText);
        deviceState.setContentDescription(tempText);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Checks the event's own key code rather than the keyCode argument. Back closes this
        // screen and returns true to mark the event handled, and other keys go to the superclass.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishScreen();
            return true;
        }
        else {
            return super.onKeyEvent(keyCode, event);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateLayout();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title and the state view of a row both open the same activity. With a session, a tap
        // on the device row marks both the quick balance and the sort feature keys as known;
        // without one, only the activity opens.
        if (id == R.id.qb_current_device_row || id == R.id.qb_current_device_state) {
            if(isSessionActive()) {
                Utils.markFeatureKnown("quick_balance_feature");
                Utils.markFeatureKnown("quick_balance_sort_feature");
            }
            startActivity(new Intent(getHostContext(), QuickBalanceSettingsActivity.class));
        }
        else if (id == R.id.qb_android_wear_row || id == R.id.qb_android_wear_state) {
            if (isSessionActive()) {
                Utils.markFeatureKnown("wear_feature");
            }
            startActivity(new Intent(getHostContext(), AndroidWearSettingsActivity.class));
        }
        else if(id == R.id.qb_sort_option) {
            startActivity(new Intent(getHostContext(), QuickBalanceSortingActivity.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater i = createInflater(inflater);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. The view is also kept in rootView.
        View v = i.inflate(R.layout.quick_access_layout, container, false);
        rootView = v;
        return v;
    }

    @Override
    public void onResume() {
        // Status texts and the sort option refresh on every resume, while the row layout is set
        // only once in onActivityCreated.
        super.onResume();
        updateCurrentDeviceState();
        updateWearState();
        updateSortOption();
    }

    public final void updateSortOption() {
        TextView tv = findView(R.id.qb_sort_option);
        QuickBalanceHelper qbhelper = QuickBalanceHelper.getInstance();
        // Unlike the main card in updateLayout, this account list card gets the theme's corner
        // radius in both looks, and zero elevation when shadows are off. Only the margin changes
        // below depend on modernUi.
        CardView cardView = findView(R.id.qb_cardview_account_list);
        ThemeResolver themeResolver = ThemeResolver.INSTANCE;
        cardView.setRadius(themeResolver.getCornerRadius());

        if (!themeResolver.isShadowEnabled()) {
            float elevation = cardView.getContext().getResources().getDimension(R.dimen.zero_elevation);
            cardView.setCardElevation(elevation);
        }

        final ViewGroup.MarginLayoutParams cardViewLayoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();

        if (modernUi) {
            cardViewLayoutParams.setMarginStart(0);
            cardViewLayoutParams.setMarginEnd(0);

            if(Utils.isLandscape()) {
                int cardViewMargin = this.getResources().getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin);
                cardViewLayoutParams.setMargins(cardViewMargin, this.getResources().getDimensionPixelSize(R.dimen.margin_padding_large), cardViewMargin,0);
            }
        }

        // The sort option is only offered while logged in with quick balance or wear access active
        if(isSessionActive()
                &&
                qbhelper.isQuickBalanceActiveForUser()
                &&
                (
                 qbhelper.isQuickBalanceOn() ||
                 qbhelper.isWearPermissionOn()
                )
        ) {

            // Only the modern look replaces the label and its styling, and the plain look keeps
            // the text from the layout.
            if (modernUi) {
                tv.setText(Utils.capitalize(Utils.getResourceString(R.string.qb_account_order_label)));
                tv.setTypeface(themeResolver.getRegularTypeface());
                tv.setTextColor(themeResolver.getPrimaryButtonColor());
            }

            tv.setVisibility(View.VISIBLE);
            // The listener is set each time the option becomes visible. A GONE view cannot be
            // tapped, so the listener is not removed when the option is hidden.
            tv.setOnClickListener(this);
        }
        else {
            tv.setVisibility(View.GONE);
        }
    }
}
