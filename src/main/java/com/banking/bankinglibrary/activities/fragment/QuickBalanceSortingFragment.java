/*
 * Shows the user's account balances in a list whose rows can be reordered by long-press drag while
 * edit mode is on, and sends the new order through QuickBalanceHelper when sorting is switched
 * off. Loading and saving run through the helper singleton, and their results come back through
 * WeakFragmentCallback into onAccountsLoaded and onAccountOrderSaved. The load state and the edit,
 * change, save and empty flags are written to the instance Bundle and read back in
 * onActivityCreated. That method then either redraws the saved balances or starts or rejoins the
 * account load. onPause and onResume detach the helper's listeners and then ask for any pending
 * result again.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.apigeeconnectionmodule.api.ApigeeConnection;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.SwipeTouchCallback;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;

import di.com.commonmodule.datacontainers.WearBalance;

import app.events.EmptyEvent;
import fonts.FontLoader;
import app.ui2.BankingFragment;
import adapters.QuickBalanceSortingAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class QuickBalanceSortingFragment extends BankingFragment {

    /**
     * Bundle keys for the saved state; KEY_DATA holds the balances as the Object[] produced by
     * List.toArray.
     */
    private static final String KEY_DATA = "QB_DATA";
    private static final String KEY_DATA_CHANGED = "QB_DATA_CHANGED";
    private static final String KEY_DATA_EDIT = "QB_DATA_EDIT";
    private static final String KEY_DATA_LOAD_STATE = "QB_DATA_LOAD_STATE";
    private static final String KEY_SORTING_DISABLED = "QB_SORTING_DISABLED";
    private static final String KEY_WAITING_SAVE = "QB_WAITING_SAVE";

    // 0 = not requested, 1 = request running, 2 = loaded
    public int loadState = 0;
    /**
     * The wanted mode, set even before an adapter exists; showBalances applies it to each new
     * adapter it builds.
     */
    public boolean editMode = false;
    /**
     * Set when the adapter reports a changed order and cleared only by a successful save, so a
     * failed save is sent again the next time sorting is switched off with a setting change.
     */
    public boolean dataChanged = false;
    /**
     * True from saveAccountOrder until onAccountOrderSaved runs or the request fails to start;
     * saved so a restored fragment asks the helper for the pending save result.
     */
    public boolean waitingSave = false;
    /**
     * True while the last list shown was empty; onResume re-posts EmptyEvent on each resume while
     * it stays true.
     */
    public boolean sortingDisabled = false;

    /**
     * adapter, itemTouchHelper and the views stay null until showBalances runs with a non-empty
     * list, which is why the edit mode methods check for null first.
     */
    public QuickBalanceSortingAdapter adapter;
    /**
     * Attached to sortingList only in edit mode, and long-press dragging works only while it is
     * attached.
     */
    public ItemTouchHelper itemTouchHelper;
    public RecyclerView sortingList;
    public View noAccountsLabel;
    public TextView noAccountsText;

    /**
     * Guard so the list and label changes in exitEditMode run only when actually leaving edit
     * mode.
     */
    public final void cancelEditMode() {
        if (editMode) {
            exitEditMode();
        }
    }

    /**
     * Receives the save result through WeakFragmentCallback.onError, where SUCCESS means the order
     * was stored; on any other value dataChanged stays true and an alert is shown.
     */
    public final void onAccountOrderSaved(ApigeeConnection.ErrorType error) {
        waitingSave = false;
        handleRestart();

        if (ApigeeConnection.ErrorType.SUCCESS == error) {
            dataChanged = false;
        } else {
            Utils.logMessage("QuickBalanceSortingFragment", "Error setting account order: " + error.toString());
            showErrorCode(Utils.getResourceString(R.string.AlertMessage_ServiceUnavailable), R.string.AlertTitle_Sorry);
        }
    }

    /**
     * loadState becomes 2 on every outcome, so a restored fragment redraws from the Bundle instead
     * of fetching again. NO_ACCOUNTS shows no alert, and every error ends in the empty list, which
     * sets sortingDisabled and posts EmptyEvent.
     */
    public final void onAccountsLoaded(ApigeeConnection.ErrorType error, List<WearBalance> data) {
        loadState = 2;
        handleRestart();

        if (ApigeeConnection.ErrorType.SUCCESS == error) {
            showBalances(data);
        } else {
            if (error != ApigeeConnection.ErrorType.NO_ACCOUNTS) {
                showErrorCode(Utils.getResourceString(R.string.Network_Error), R.string.AlertTitle_Sorry);
            }
            showBalances(new ArrayList<WearBalance>());
        }
    }

    public final void loadAccounts() {
        // A fetch is already running, for example one restored after a rotation, so the helper is
        // asked for its pending result instead of starting a second request.
        if (1 == loadState) {

            QuickBalanceHelper.getInstance().deliverPendingBalances(new WeakFragmentCallback(this));

        } else {

            retryAction();
            // Set before the fetch so that a callback delivered during the call can move it to 2
            // without being overwritten afterwards.
            loadState = 1;

            ApigeeConnection.ReturnType result = QuickBalanceHelper.getInstance().fetchCompleteAccounts(getActivity(),
                    new WeakFragmentCallback(this));

            // FAILURE means the request never started; marking it loaded stops onActivityCreated
            // and onResume from fetching or waiting again, and no list is drawn.
            if (ApigeeConnection.ReturnType.FAILURE == result) {
                showErrorCode(Utils.getResourceString(R.string.Network_Error), R.string.AlertTitle_Sorry);
                loadState = 2;
            }
        }
    }

    public final void enterEditModeIfInactive() {
        if (!editMode) {
            enterEditMode();
        }
    }

    /**
     * Detaching the touch helper turns off dragging; when the adapter's exitEditMode returns 0,
     * the list is replaced by the label with the all-accounts-disabled text.
     */
    public final void exitEditMode() {
        editMode = false;

        if ((itemTouchHelper != null) && (adapter != null)) {
            itemTouchHelper.attachToRecyclerView(null);
            if (adapter.exitEditMode() == 0) {
                sortingList.setVisibility(View.GONE);
                noAccountsText.setText(Utils.getResourceString(R.string.qb_all_accounts_disabled));
                noAccountsLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the list and hides the label again, since exitEditMode may have swapped them, then
     * attaches the touch helper so rows can be dragged.
     */
    public final void enterEditMode() {
        editMode = true;

        if ((itemTouchHelper != null) && (adapter != null)) {
            sortingList.setVisibility(View.VISIBLE);
            noAccountsLabel.setVisibility(View.GONE);

            itemTouchHelper.attachToRecyclerView(sortingList);
            adapter.enterEditMode();
        }
    }

    /**
     * Sends the whole list in its current order; if the request cannot start, waitingSave is
     * cleared at once, otherwise it stays true until onAccountOrderSaved.
     */
    public final void saveAccountOrder(List<WearBalance> balances) {
        retryAction();
        waitingSave = true;

        ApigeeConnection.ReturnType result = QuickBalanceHelper.getInstance().requestBalanceUpdate(getActivity(),
                balances, new WeakFragmentCallback(this));

        if (ApigeeConnection.ReturnType.FAILURE == result) {
            showErrorCode(Utils.getResourceString(R.string.Network_Error), R.string.AlertTitle_Sorry);
            waitingSave = false;
        }
    }

    /**
     * active=true only enters edit mode. active=false leaves it and, when settingChanged is true,
     * saves if either the adapter reports a change or an earlier save failed. Example: after one
     * drag, consumeOrderChanged gives true, dataChanged becomes true, and the order is sent.
     */
    public void updateSortingState(boolean active, boolean settingChanged) {
        if (active) {
            enterEditModeIfInactive();
        } else {
            cancelEditMode();
            if (settingChanged && adapter != null) {
                // The |= keeps a change left over from a failed save even when the adapter now
                // reports none.
                dataChanged |= adapter.consumeOrderChanged();
                if (dataChanged) {
                    saveAccountOrder(adapter.getAllBalances());
                }
            }
        }
    }

    /**
     * Looks up its views on every call because it runs both after a load and from
     * onActivityCreated on restore. An empty list switches to the label and posts EmptyEvent.
     * Otherwise it builds a fresh adapter in the current edit mode, with drag enabled and swipe
     * disabled.
     */
    public final void showBalances(List<WearBalance> balances) {
        sortingList = (RecyclerView) findView(R.id.sorting_list);
        noAccountsLabel = findView(R.id.sorting_no_accounts_label);

        Typeface mediumTypeface = FontLoader.getTypeface(context, 13);

        noAccountsText = (TextView) findView(R.id.sorting_no_accounts_text);
        noAccountsText.setTypeface(mediumTypeface);

        CardView dashboardFragmentLayout = (CardView) findView(R.id.quick_balance_sorting_layout_card_view);
        // Card corner radius, shadow and background colour follow ThemeResolver only when
        // auto-enroll for retail is on, matching the layout picked in onCreateView.
        if (Utils.isAutoEnrollForRetail()) {
            dashboardFragmentLayout.setRadius(ThemeResolver.instance.getCornerRadius());
            if (!ThemeResolver.instance.isShadowEnabled()) {
                dashboardFragmentLayout.setCardElevation(dashboardFragmentLayout.getContext().getResources().getDimension(R.dimen.zero_elevation));
            }

            if (getView() != null) {
                getView().setBackgroundColor(ThemeResolver.instance.getPrimaryColor());
            }
        }

        // Landscape with auto-enroll on gets the tablet side padding and the medium top and bottom
        // padding on the container.
        if (Utils.isLandscape() && Utils.isAutoEnrollForRetail()) {
            LinearLayout llDashboard = (LinearLayout) findView(R.id.account_list_fragment_layout);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                    llDashboard.getLayoutParams();

            int leftRightMargin = getResources().getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin);
            int topBottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_or_padding_medium);

            llDashboard.setPadding(
                    leftRightMargin,
                    topBottomMargin,
                    leftRightMargin,
                    topBottomMargin
            );
        }
        if (balances.isEmpty()) {
            sortingDisabled = true;
            sortingList.setVisibility(View.GONE);
            noAccountsLabel.setVisibility(View.VISIBLE);

            Utils.getCacheInstance().post(new EmptyEvent());
        } else {
            sortingDisabled = false;
            noAccountsLabel.setVisibility(View.GONE);

            adapter = new QuickBalanceSortingAdapter(getActivity(), balances, editMode);
            sortingList.setAdapter(adapter);

            LinearLayoutManager layout = new LinearLayoutManager(getActivity());
            sortingList.setLayoutManager(layout);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    sortingList.getContext(), layout.getOrientation());
            sortingList.addItemDecoration(dividerItemDecoration);

            SwipeTouchCallback swipeTouchCallback = new SwipeTouchCallback(adapter);
            swipeTouchCallback.setSwipeEnabled(false);
            swipeTouchCallback.setLongPressDragEnabled(true);

            itemTouchHelper = new ItemTouchHelper(swipeTouchCallback);
            // Calling the full enter or exit method, rather than only keeping the flag, attaches
            // or detaches the new touch helper and sets the list and label visibility for the new
            // adapter.
            if (editMode) {
                enterEditMode();
            } else {
                exitEditMode();
            }
        }
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // The back key closes the screen and is consumed, so the base class never sees it.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            finishScreen();
            return true;
        }
        return super.onKeyEvent(keyCode, event);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            loadState = savedInstanceState.getInt(KEY_DATA_LOAD_STATE, 0);
            editMode = savedInstanceState.getBoolean(KEY_DATA_EDIT, false);
            dataChanged = savedInstanceState.getBoolean(KEY_DATA_CHANGED, false);
            waitingSave = savedInstanceState.getBoolean(KEY_WAITING_SAVE, false);
            sortingDisabled = savedInstanceState.getBoolean(KEY_SORTING_DISABLED, false);

            // The saved list is redrawn only when loading had finished; for states 0 and 1 the
            // code below starts or rejoins the fetch instead.
            if (2 == loadState) {

                // Each element of the saved array is cast back to WearBalance; a null array leads
                // to an empty list and the empty state.
                Object[] array = (Object[])
                        savedInstanceState.getSerializable(KEY_DATA);

                List<WearBalance> accets = new ArrayList<>();
                if (array != null) {
                    for (Object apiAccount : array) {
                        accets.add((WearBalance) apiAccount);
                    }
                }
                showBalances(accets);
            }
        }

        // State 0 starts a fetch and state 1 asks for pending balances; when loading is done but a
        // save was in flight, the pending save result is requested instead.
        if (2 != loadState) {
            loadAccounts();
        } else if (waitingSave) {
            QuickBalanceHelper.getInstance().deliverPendingError(new WeakFragmentCallback(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Picks the refreshed layout when auto-enroll for retail is on; showBalances uses the same
        // flag for its styling.
        if (Utils.isAutoEnrollForRetail()) {
            rootView = inflater.inflate(R.layout.quick_balance_sorting_layoutj_ui_refresh, container, false);
        } else {
            rootView = inflater.inflate(R.layout.quick_balance_sorting_layout, container, false);

        }
        rootView.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onPause() {
        // The helper drops its listeners while this fragment is paused. Pending results are picked
        // up again by the deliverPending calls in onResume.
        QuickBalanceHelper.getInstance().clearListeners();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same rejoin rule as in onActivityCreated, needed because the listeners were cleared in
        // onPause.
        if (1 == loadState) {
            QuickBalanceHelper.getInstance().deliverPendingBalances(new WeakFragmentCallback(this));
        } else if (waitingSave) {
            QuickBalanceHelper.getInstance().deliverPendingError(new WeakFragmentCallback(this));
        }

        if (sortingDisabled) {
            Utils.getCacheInstance().post(new EmptyEvent());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        List<WearBalance> balances = null;
        if (adapter != null) {
            balances = adapter.getAllBalances();
            dataChanged |= adapter.consumeOrderChanged();
        }

        outState.putInt(KEY_DATA_LOAD_STATE, loadState);
        outState.putSerializable(KEY_DATA, (balances != null) ? balances.toArray() : null);
        outState.putBoolean(KEY_DATA_CHANGED, dataChanged);
        outState.putBoolean(KEY_DATA_EDIT, editMode);
        outState.putBoolean(KEY_WAITING_SAVE, waitingSave);
        outState.putBoolean(KEY_SORTING_DISABLED, sortingDisabled);
    }

    /**
     * Holds the fragment only weakly, so a pending request does not keep it reachable; when the
     * fragment has been collected, results are dropped. Each request gets a new instance.
     */
    public static class WeakFragmentCallback implements QuickBalanceHelper.BalanceListener, QuickBalanceHelper.ErrorListener {

        public WeakReference<QuickBalanceSortingFragment> fragmentRef;

        public WeakFragmentCallback(QuickBalanceSortingFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onBalances(ApigeeConnection.ErrorType error, List<WearBalance> balances) {
            QuickBalanceSortingFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onAccountsLoaded(error, balances);
            }
        }

        @Override
        public void onError(ApigeeConnection.ErrorType error) {
            QuickBalanceSortingFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onAccountOrderSaved(error);
            }
        }
    }

}
