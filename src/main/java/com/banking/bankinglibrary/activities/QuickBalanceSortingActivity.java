/*
 * Runs the quick-balance account ordering screen and switches it between a viewing state and a
 * sorting state. The editMode flag is the shared state: isHandled flips it when a menu item is
 * chosen, setEditState applies it to the action bar's start and done items and to the sorting
 * fragment, and onSaveInstanceState and onCreate carry it across recreation. While resumed, the
 * activity is registered on the event bus, so an EmptyEvent hides both sorting items. In onCreate,
 * setEditState runs after setupDynamicContent, so the fragment can be found in the inflated
 * layout.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsTracker;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.QuickBalanceSortingFragment;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.ColorContainer;
import com.banking.bankinglibrary.utils.Utils;

import org.greenrobot.eventbus.Subscribe;
import app.events.EmptyEvent;

/**
 * This class is the QuickBalanceSorting Activity
 */
public class QuickBalanceSortingActivity extends IFSActivityController {

    /**
     * True while the list is being sorted. setEditState reads this field instead of taking it as a
     * parameter, so callers set it first. It is saved under QB_EDIT_STATE and restored in
     * onCreate.
     */
    public boolean editMode;

    /**
     * This method sets the editable state
     * 
     * @param animateState true if animation is desired false otherwise
     */

    public final void setEditState(boolean animateState) {
        // The done and start items are always opposite: editMode true shows and enables only done,
        // and false shows and enables only start.
        actionBar.setItemVisible(R.id.qb_done_sorting, editMode);
        actionBar.setItemEnabled(R.id.qb_done_sorting, editMode);
        actionBar.setItemVisible(R.id.qb_start_sorting, !editMode);
        actionBar.setItemEnabled(R.id.qb_start_sorting, !editMode);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is looked up in the activity layout. If it is not found, only the action
        // bar items change.
        QuickBalanceSortingFragment qubsorting = ((QuickBalanceSortingFragment) fragmentManager
                .findFragmentById(R.id.fragment_quick_balance_sort));
        if (qubsorting != null) {
            qubsorting.updateSortingState(editMode, animateState);
        }
    }

    @Override
    public boolean isHandled(int itemID) {
        boolean isFinish = false;

        // Done animates the return to the viewing state, while start enters sorting without
        // animation.
        if (R.id.qb_done_sorting == itemID) { // Done button
            editMode = false;
            setEditState(true);
            isFinish = true;

        } else if (R.id.qb_start_sorting == itemID) { // Start button
            editMode = true;
            setEditState(false);
            isFinish = true;
        }

        // The short-circuit means the base controller is asked only about items not handled here.
        return isFinish || super.isHandled(itemID);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] viewIdsToUseForHeaderHiding = {R.id.fragment_quick_balance_sort};

        setupDynamicContent(R.layout.quick_balance_sorting_activity, viewIdsToUseForHeaderHiding);

        // The title is replaced only when the string resource resolves to non-empty text;
        // otherwise the action bar keeps its existing title.
        String sortQB = Utils.getResourceString(R.string.qb_account_order_label);
        if (!TextUtils.isEmpty(sortQB)) {
            actionBar.setTitle(sortQB);
        }
        // The light or dark menu variant follows ColorContainer's asset brightness;
        // onCreateOptionsMenu later inflates whichever resource is set here.
        if (ColorContainer.getInstance().assetIsLight()) {
            actionBar.setMenuResource(R.menu.ab_qb_sort_menu);
        } else {
            actionBar.setMenuResource(R.menu.ab_qb_sort_menu_dark);
        }
        actionBar.setNavVisible(true);

        // On first launch editMode keeps its default of false. After recreation the saved value is
        // restored before setEditState applies it without animation.
        if (savedInstanceState != null) {
            editMode = savedInstanceState.getBoolean("QB_EDIT_STATE", false);
        }

        setEditState(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(actionBar.getMenuResource(), menu);

        // The header is hidden every time the options menu is created.
        setHeaderVisibility(View.INVISIBLE);

        return true;
    }

    @Override
    public void onPause() {
        // This pairs with the registration in onResume, so EmptyEvent reaches this activity only
        // while it is in the foreground.
        Utils.getEventBus().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onQuickBalanceDisabled(EmptyEvent event) {
        // Both sorting items are hidden and disabled whatever editMode is. A later setEditState
        // call would show one of them again.
        actionBar.setItemVisible(R.id.qb_done_sorting, false);
        actionBar.setItemEnabled(R.id.qb_done_sorting, false);
        actionBar.setItemVisible(R.id.qb_start_sorting, false);
        actionBar.setItemEnabled(R.id.qb_start_sorting, false);
    }

    @Override
    public void onResume() {
        // Registration comes before super.onResume, mirroring the unregister that comes before
        // super.onPause.
        Utils.getEventBus().register(this);
        super.onResume();
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_QUICKBALANCE_ACCOUNT_SORTING);

    }

    @Override
    public void onSaveInstanceState(Bundle toSave) {
        super.onSaveInstanceState(toSave);
        // The key must match the one read in onCreate, or the sorting state is lost on recreation.
        toSave.putBoolean("QB_EDIT_STATE", editMode);
    }
}
