package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.SRTEditSubscriptionActivity;
import com.banking.bankinglibrary.activities.SRTViewActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.branding.MUIBrandingManager;
import com.banking.bankinglibrary.components.SwipeTouchCallback;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscriptions;
import com.banking.bankinglibrary.model.request.beans.ScheduledTransferInfoObj;
import com.banking.bankinglibrary.utils.AccessibilityUtils;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.ScheduledTransferViewModel;
import com.banking.bankinglibrary.viewmodel.ScheduleTransferItem;
import com.banking.core.commands.DeleteScheduledTransfersCommand;
import com.banking.core.commands.ScheduledTransfersCommand;
import com.banking.core.models.response.ErrorResponse;
import com.banking.core.models.response.SubscriptionModel;
import com.banking.core.models.response.SubscriptionsModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import app.ui2.BankingFragment;

import app.transfer.item.ScheduleTransferAdapter;
import app.transfer.item.TransferItemListener;

import app.session.SessionState;

import app.analytics.AnalyticsTracker;

import app.branding.theme.BrandingTheme;
import app.branding.theme.ThemeColors;

/**
 * The ScheduledTransfers (SRT) Fragment
 * <p>
 * Displays a list of scheduled transfer subscriptions (SRTs) that exist on the server and allows the
 * user to swipe to delete the SRT.
 * <p>
 * If the modern UI overhaul feature is enabled, the updated styles and colors will be applied.
 * <p>
 * If the epoxy sdk feature is enabled, the updated sdk will be used for the api requests. If not enabled
 * it falls back to using the old library.
 * <p>
 * If the user creates a new SRT, the user is navigated to the SRT Edit screen and when the user returns from
 * that screen the list of SRTs is updated from the server.
 *
 * @see SRTEditSubscriptionActivity
 * @see SRTViewActivity
 * @see ScheduleTransferItem
 * @see ScheduledTransfersCommand
 * @see TransferItemListener
 */
public class ScheduledTransfersFragment extends BankingFragment implements ScheduledTransfersCommand.ScheduledTransfersListener, DeleteScheduledTransfersCommand.DeleteScheduledTransfersCommandListener, TransferItemListener {
    public RecyclerView recyclerView;
    public ScheduleTransferAdapter adapter;
    public List<ScheduleTransferItem> items = new ArrayList<>();
    public FloatingActionButton scheduleButton;
    public ScheduleTransferItem selectedItem;
    public Bundle savedState;
    public boolean requestInProgress;
    public boolean modernUi;
    public BrandingTheme brandingTheme;

    /**
     * Requests deletion of the selected SRT item.
     */
    private void deleteSelected() {
        if (selectedItem != null) {
            String id = selectedItem.getId();

            if (!TextUtils.isEmpty(id)) {
                deleteById(id);
            }
        }
    }

    /**
     * Fetches the existing subscriptions (SRTs) from the server if scheduled transfers are enabled
     * and the current request is not already the subscriptions request.
     */
    private void loadSubscriptionsIfNeeded() {
        // 1067 is the code fetchSubscriptions sends with the load request; while SessionState
        // reports it, no second load starts. requestInProgress is set first so showEmptyState
        // stays idle until the result arrives.
        if (TransferUtils.isSrtEnabled() && SessionState.getInstance().getAccountIndex() != 1067) {
            requestInProgress = true;

            fetchSubscriptions();
        }
    }

    /**
     * Returns true if the id matches the given ScheduleTransferItem.
     *
     * @param id   the String id used for the comparison
     * @param item the ScheduleTransferItem to compare to
     * @return true if the id matches the ScheduleTransferItem
     */
    public static boolean matchesId(String id, ScheduleTransferItem item) {
        // item's id must not be null; a null id argument just yields false.
        return item.getId().equals(id);
    }

    /**
     * Applies tablet specific margins onto the fragment background components for landscape layout only.
     */
    private void applyTabletLandscapeMargins() {
        // Only horizontal margins are set, and top and bottom become 0. This is called only on the
        // modern layout path.
        if (PlatformUtils.isTablet() && Utils.isLandscape()) {
            int margin = getResources().getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin);

            CardView cardView = rootView.findViewById(R.id.transfer_srt_card_view);
            ViewGroup.MarginLayoutParams cardViewLayoutParams = (ViewGroup.MarginLayoutParams)cardView.getLayoutParams();
            cardViewLayoutParams.setMargins(margin, 0, margin, 0);
            cardView.setLayoutParams(cardViewLayoutParams);

            View noSrtLayout = rootView.findViewById(R.id.no_srt);
            ViewGroup.MarginLayoutParams noSrtLayoutParams = (ViewGroup.MarginLayoutParams)noSrtLayout.getLayoutParams();
            noSrtLayoutParams.setMargins(margin, 0, margin, 0);
            noSrtLayout.setLayoutParams(noSrtLayoutParams);
        }
    }

    /**
     * Sets up the screen depending on whether auto enroll is enabled, sets the click listener on the
     * schedule button and logs the page.
     *
     * @param savedInstanceState the Bundle used for restoring any previously saved state.
     * @see #editClickListener
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (Utils.isAutoEnrollEnabled()) {
            requireActivity().setRequestedOrientation(4);
        } else {
            requireActivity().setRequestedOrientation(1);
        }

        scheduleButton.setOnClickListener(editClickListener);

        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_SRT_LIST_PAGE);
    }

    /**
     * The return result from another activity. The only result currently handled is when a subscription
     * is created, edited or viewed. In that case the subscriptions are reloaded from the server.
     *
     * @param requestCode the integer request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from
     * @param resultCode  the integer result code returned by the child activity through its setResult()
     * @param intent      an Intent, which can carry the result data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 102 is the request code used by editClickListener and onItemClick. Only results 103, 104
        // and 105 reload; any other result for 102 is dropped and not passed to super.
        if (102 == requestCode) {
            if (103 == resultCode || 104 == resultCode || 105 == resultCode) {
                loadSubscriptionsIfNeeded();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Determines the layout to show based on whether the modern UI feature is enabled.
     * Creates the RecyclerView and sets up the ItemTouchHelper for swiping items.
     * Restores any previously saved request state.
     *
     * @param inflater           the LayoutInflater used to inflate the view
     * @param container          the ViewGroup used for layout
     * @param savedInstanceState the Bundle used for restoring any previously saved state
     * @return the View for the Fragment UI
     * @see #setupRecyclerView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        int layout;

        modernUi = Utils.isModernUiFeatureEnabled("Transfers");
        layout = modernUi ?
                R.layout.fragment_schedule_transfer_modern_ui :
                R.layout.fragment_schedule_transfer;

        LayoutInflater localInflater = createInflater(inflater);
        rootView = localInflater.inflate(layout, container, false);
        // This must run before the swipe callback is built, since that callback takes the adapter
        // created here.
        setupRecyclerView(modernUi);

        // brandingTheme is set only here, so showEmptyState and setupScheduleButton may read it
        // only when modernUi is true. It must also be set before setupScheduleButton runs.
        if (modernUi) {
            brandingTheme = MUIBrandingManager.INSTANCE.getTheme(MUIBrandingManager.PreferredTheme.LIGHT);
            applyTabletLandscapeMargins();
        }

        // Swipe support
        // Accessibility does not support swipe.
        if (!AccessibilityUtils.isAccessibilityEnabled(getHostContext())) {
            ItemTouchHelper.Callback callback = new SwipeTouchCallback(adapter);

            ((SwipeTouchCallback)callback).setSwipeEnabled(true);
            ((SwipeTouchCallback)callback).setLongPressDragEnabled(false);

            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        } else {
            // But uses long click.
            recyclerView.setLongClickable(true);
        }

        setupScheduleButton();

        // Restores the request progress indicator if saved state is available
        savedState = savedInstanceState;
        // The whole bundle is kept. onResume and setUserVisibleHint check it to choose between
        // loading and redisplaying, and they read the selected id from it.
        if (savedInstanceState != null) {
            requestInProgress = savedInstanceState.getBoolean("REQUEST_STATE_KEY", false);
        }

        return rootView;
    }

    /**
     * Called when the Fragment becomes resumed. If no subscription data is stored in memory,
     * a new data request is made. Otherwise, displays the stored subscription data.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A first load happens only with no saved state, nothing stored, and the fragment visible.
        // On the Epoxy path, an empty store always triggers a load. Otherwise the stored list is
        // shown with no row selected, and a null store shows the empty state.
        if (savedState == null && TransferUtils.hasNoSubscriptions() && getUserVisibleHint()) {
            loadSubscriptionsIfNeeded();
        } else if (Utils.isEpoxyEnabled() && TransferUtils.hasNoSubscriptions()) {
            loadSubscriptionsIfNeeded();
        } else {
            displaySubscriptions(TransferUtils.getSubscriptions(), null);
        }
    }

    /**
     * Saves the selected item and the request progress flag.
     *
     * @param outState the Bundle used for restoring any previously saved state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Get and save selected item
        if (selectedItem != null) {
            // Only the id is saved. setUserVisibleHint reads it back, and populateItems reselects
            // the row with that id.
            outState.putString("DELETE_TARGET_KEY", selectedItem.getId());
        }

        // Save request progress indicator
        outState.putBoolean("REQUEST_STATE_KEY", requestInProgress);
    }

    /**
     * Called when the fragment has been stopped. If a request is still in progress, onBack is called.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (requestInProgress) {
            onBack();
        }
    }

    /**
     * If scheduled transfers are enabled and this Fragment is now visible, loads the subscription (SRT)
     * list or displays the stored one.
     *
     * @param isVisibleToUser whether this Fragment is visible to the user
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (TransferUtils.isSrtEnabled()) {
            if (isVisibleToUser) {
                // If no saved state data and no subscriptions are loaded, we will always try to load.
                if (savedState == null && TransferUtils.getSubscriptions() == null) {
                    loadSubscriptionsIfNeeded();
                } else {
                    // We are keeping track of selected item during saved state so just display that.
                    String id = null;
                    if (savedState != null) {
                        id = savedState.getString("DELETE_TARGET_KEY");
                    }

                    displaySubscriptions(TransferUtils.getSubscriptions(), id);
                }
            }
        }
    }

    /**
     * The ClickListener for the schedule button. The listener launches the SRTEditSubscriptionActivity.
     */
    public final View.OnClickListener editClickListener = new View.OnClickListener() {
        // Launches the edit subscription activity.
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, SRTEditSubscriptionActivity.class);
            startActivityForResult(intent, 102);
        }
    };

    /**
     * Removes the given item from the List and notifies the adapter.
     *
     * @param item The item to remove.
     */
    public final void removeItem(ScheduleTransferItem item) {
        // item must be in items, because indexOf returns -1 otherwise and remove(-1) throws. The
        // index is read before removal because the adapter needs the old position.
        int index = items.indexOf(item);
        items.remove(index);

        adapter.notifyItemRemoved(index);
    }

    /**
     * Checks if the adapter or item is null. If they are null, we do not attempt to delete the item.
     */
    public final void deleteIfSelected() {
        if (adapter == null || selectedItem == null) {
            return;
        }

        deleteSelected();
    }

    /**
     * Clears the current View selection state, which hides the delete button.
     */
    public final void clearSelection() {
        updateSelection(null);
    }

    /**
     * Hides the delete button of every other ScheduleTransferItem and stores the specified item
     * as the selected one.
     *
     * @param item the ScheduleTransferItem to select
     */
    public final void updateSelection(ScheduleTransferItem item) {
        // Passing null unselects every row showing its delete button. Rows not showing it are left
        // untouched.
        for (ScheduleTransferItem other : items) {
            // Unselect any other item showing its delete button.
            if (other.isShowingRemove() && !other.equals(item)) {
                setItemShowRemove(other, false, items.indexOf(other));
            }
        }

        selectedItem = item;
    }

    /**
     * Called when the ScheduledTransfersCommand returns data from the controller.
     * <p>
     * If subscriptions were retrieved, the SubscriptionModels are converted to Subscriptions and
     * stored in the session state. The request is then finished.
     *
     * @param scheduledTransfersResponse the subscriptions from the ScheduledTransfersCommand
     */
    @Override
    public void onScheduledTransfersReceived(SubscriptionsModel scheduledTransfersResponse) {
        if (scheduledTransfersResponse != null) {
            List<SubscriptionModel> subscriptionsModels = scheduledTransfersResponse.getSubscriptions();

            // A null list finishes the request without storing anything, and fetchSubscriptions
            // already cleared the store before starting.
            if (subscriptionsModels != null) {
                subscriptionsModels.size();

                Subscriptions subscriptions = TransferUtils.toSubscriptions(subscriptionsModels);
                SessionState.getInstance().putDataContainer(subscriptions);
            }

            finishRequest();
        }
    }

    /**
     * Creates the Dialog that the user must interact with before a SRT is deleted. The Dialog will have
     * either 100 or 101 as its identifier: 100 indicates the user is deleting an ACTIVE subscription (cancel),
     * and 101 indicates the user is deleting an EXPIRED subscription (removal).
     *
     * @param id an integer indicating the type of Dialog to create
     * @return the newly created Dialog
     */
    public final Dialog createConfirmDialog(int id) {
        // Need Activity for Dialog.
        Context activityContext = PlatformUtils.asContext(getActivity());

        // Any id other than 101 gets the cancel title and message.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activityContext);

        // message
        alertDialog.setTitle((101 == id)
                ? R.string.srt_remove_title
                : R.string.srt_cancel_title);

        String message = (101 == id)
                ? Utils.getResourceString(R.string.srt_remove_message)
                : Utils.getResourceString(R.string.srt_cancel_message);

        // The dialog is not cancelable, so it closes only through a button, and both buttons call
        // onBack first.
        alertDialog.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(Utils.getResourceString(R.string.srt_cancel_positive_button), (dialog, which) -> confirmRemoval(dialog, which))
                .setNegativeButton(Utils.getResourceString(R.string.srt_cancel_negative_button), (dialog, which) -> cancelRemoval(dialog, which));

        return alertDialog.create();
    }

    /**
     * Called when the ScheduledTransfersCommand returns an error from the controller.
     *
     * @param errorResponse the error response sent from the server
     */
    @Override
    public void onScheduledTransfersError(ErrorResponse errorResponse) {
        handleErrorResponse(errorResponse, "Epoxy ScheduledTransfers Error");
    }

    /**
     * Called when the DeleteScheduledTransfersCommand returns an error from the controller.
     *
     * @param errorResponse the error response sent from the server
     */
    @Override
    public void onDeleteScheduledTransfersError(ErrorResponse errorResponse) {
        handleErrorResponse(errorResponse, "Epoxy delete ScheduledTransfers Error");
    }

    /**
     * Shows the empty state when there are no upcoming subscriptions by hiding the list and showing the
     * no upcoming transfers view.
     */
    public final void showEmptyState() {
        // While a request is outstanding nothing changes; for loads, onRequestFinished clears the
        // flag and calls displaySubscriptions again.
        if (!requestInProgress) {
            // Show the screen that corresponds to the chosen ui
            if (modernUi) {
                // This hides the card and the list, and colors the message from brandingTheme,
                // which only the modern path sets.
                View noSrt = rootView.findViewById(R.id.no_srt);
                noSrt.setVisibility(View.VISIBLE);
                ((TextView)noSrt.findViewById(R.id.no_transfer_txt)).setTextColor(brandingTheme.getTextPalette().getPrimary());

                rootView.findViewById(R.id.transfer_srt_card_view).setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            } else {
                com.banking.bankinglibrary.tab.components.TextView noSrt = rootView.findViewById(R.id.no_transfer_txt);
                noSrt.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Calls onBack and deletes the selected SRT after the user confirms.
     *
     * @param dialog the dialog that received the click
     * @param which  the button that was clicked (ex.
     *               {@link DialogInterface#BUTTON_POSITIVE}) or the position of the item
     *               clicked
     */
    public final void confirmRemoval(DialogInterface dialog, int which) {
        // Deletion relies on selectedItem still being set; cancelRemoval clears it instead.
        onBack();
        deleteIfSelected();
    }

    /**
     * Calls onBack and hides the delete button of the selected SRT.
     *
     * @param dialog the dialog that received the click
     * @param which  the button that was clicked (ex.
     *               {@link DialogInterface#BUTTON_NEGATIVE}) or the position of the item
     *               clicked
     */
    public final void cancelRemoval(DialogInterface dialog, int which) {
        onBack();
        hideRemoveIfShowing();
    }

    /**
     * Hides the delete button of the selected item if it is showing and clears the selection.
     */
    public final void hideRemoveIfShowing() {
        // When the selected row is not showing its delete button, nothing happens and the
        // selection stays.
        if (selectedItem != null && selectedItem.isShowingRemove()) {
            setItemShowRemove(selectedItem, false, items.indexOf(selectedItem));
            clearSelection();
        }
    }

    /**
     * Sets the specified item's showRemove value to false to indicate that the item no longer shows its delete button
     *
     * @param item     the ScheduleTransferItem whose showRemove value is going to be changed
     * @param position the position of the item in the List
     */
    @Override
    public void onSwipeEnd(ScheduleTransferItem item, int position) {
        setItemShowRemove(item, false, position);
    }

    /**
     * Sets the specified item to display the delete button and selects it.
     *
     * @param item     the ScheduleTransferItem whose showRemove value is going to be changed
     * @param position the position of the item in the List
     */
    @Override
    public void onSwipeStart(ScheduleTransferItem item, int position) {
        selectItem(item, position);
    }

    /**
     * Removes the selected Subscription from the stored data and from the list.
     */
    public final void deleteSelectedSubscription() {
        if (selectedItem != null) {
            String id = selectedItem.getId();
            TransferUtils.removeSubscription(id);

            // The stored data is updated first, then only the first list row with that id is
            // removed.
            items.stream().filter(item -> matchesId(id, item)).findFirst().ifPresent(item -> removeItem(item));
        }
    }

    /**
     * Navigates the user to the SRTViewActivity if the specified ScheduleTransferItem
     * is not showing its delete button, then clears the selection.
     *
     * @param item the ScheduleTransferItem that the user clicked on
     */
    @Override
    public void onItemClick(@NonNull ScheduleTransferItem item) {
        // A row showing its delete button is not opened, but the selection is cleared either way.
        if (!item.isShowingRemove()) {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_SRT_DETAILS_PAGE);

            Intent intent = new Intent(getHostContext(), SRTViewActivity.class);
            // Only the ACTIVE ordinal opens details; every other type opens the expired mode.
            AppConstants.SRTScreenMode mode =
                    TransferUtils.ScheduleTransferType.ACTIVE.ordinal() == item.getType()
                            ? AppConstants.SRTScreenMode.DETAILS
                            : AppConstants.SRTScreenMode.EXPIRED;

            intent.putExtra("EDIT_SUBSCRIPTION_MODE_KEY", mode.toString());
            // The cast holds for rows made by populateItems, which builds only
            // ScheduledTransferViewModel instances.
            intent.putExtra("EDIT_SUBSCRIPTION_KEY", (ScheduledTransferViewModel)item);
            startActivityForResult(intent, 102);
        }

        clearSelection();
    }

    /**
     * Shows the delete button of the item and a Dialog to cancel an ACTIVE subscription or to
     * remove an EXPIRED subscription.
     *
     * @param item the ScheduleTransferItem to delete
     */
    public final void showRemoveOptions(ScheduleTransferItem item) {
        setItemShowRemove(item, true, items.indexOf(item));

        // The code is 100 for ACTIVE and 101 for every other type; onCreateDialog builds the
        // confirmation only for these two.
        int messageType = (item.getType() == TransferUtils.ScheduleTransferType.ACTIVE.ordinal())
                ? 100
                : 101;

        showDialog(messageType);
        // updateSelection unselects other rows and records this item, which confirmRemoval later
        // deletes.
        updateSelection(item);
    }

    /**
     * Shows the removal options for the clicked item.
     *
     * @param item the ScheduleTransferItem whose remove button was clicked
     */
    @Override
    public void onRemoveClick(ScheduleTransferItem item) {
        showRemoveOptions(item);
    }

    /**
     * Shows the removal options if the item already shows its delete button, otherwise selects it.
     *
     * @param item the ScheduleTransferItem that was long clicked
     * @return true to consume the event
     */
    @Override
    public boolean onItemLongClick(ScheduleTransferItem item) {
        if (item.isShowingRemove()) {
            showRemoveOptions(item);
        } else {
            // The first long click reveals the delete button, and a second one on the same row
            // opens the dialog.
            selectItem(item, items.indexOf(item));
        }

        return true;
    }

    /**
     * Sets the specific item view to show a button that will delete that item after the user confirms deletion.
     *
     * @param item     the item that was selected
     * @param position the position of the currently selected item
     */
    public final void selectItem(ScheduleTransferItem item, int position) {
        setItemShowRemove(item, true, position);
        updateSelection(item);
    }

    /**
     * Sets the showRemove value of @item to the boolean value @visible.
     * If the current value does not equal the desired value, the adapter is notified for the value
     * change.
     *
     * @param item     the item whose value to change
     * @param visible  the boolean value to set the showRemove value of @item
     * @param position the position of the item in the adapter
     */
    public final void setItemShowRemove(ScheduleTransferItem item, boolean visible, int position) {
        // The adapter is notified only on an actual change. position must be the item's adapter
        // position; callers using indexOf pass -1 for an item not in items.
        if (item.isShowingRemove() != visible) {
            item.setShowRemove(visible);

            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Shows the empty state if there are no subscriptions.
     */
    public final void showEmptyIfNoSubscriptions() {
        if (TransferUtils.hasNoSubscriptions()) {
            showEmptyState();
        }
    }

    /**
     * Creates the RecyclerView that is used to scroll through the SRT list.
     */
    public final void setupRecyclerView(boolean modernUi) {
        recyclerView = rootView.findViewById(R.id.schedule_transfer_list);
        // The adapter is rebuilt with each view, and displaySubscriptions hands it the rows later.
        adapter = new ScheduleTransferAdapter(requireContext(), this, modernUi);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        if (!modernUi) {
            // Dividers are added only in the legacy layout.
            recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), new LinearLayoutManager(getContext()).getOrientation()));
        }
    }

    /**
     * Checks if the dialog ID is 100 or 101. If it is, the confirmation dialog for deleting the SRT
     * is created.
     *
     * @param id the Dialog ID used to identify a Dialog
     * @return the newly created Dialog
     * @see #confirmRemoval(DialogInterface, int)
     * @see #cancelRemoval(DialogInterface, int)
     */
    @Override
    public Dialog onCreateDialog(int id) {
        // The id is recorded for every dialog, including ids passed on to super.
        setDialogId(id);

        if (100 == id || 101 == id) {
            return createConfirmDialog(id);
        } else {
            return super.onCreateDialog(id);
        }
    }

    /**
     * Called when the DeleteScheduledTransfersCommand succeeds; finishes the request.
     *
     * @param response the response returned by the DeleteScheduledTransfersCommand
     */
    @Override
    public void onDeleteScheduledTransfersResponse(Unit response) {
        finishRequest();
    }

    /** A request of the old library answered (the base calls this on success): it is finished here as the commands' answers are. */
    @Override
    public void onRefreshRequested() {
        finishRequest();
    }

    /**
     * Called when a request has finished. Displays the loaded subscriptions, or removes the
     * deleted subscription from the list.
     */
    @Override
    public void onRequestFinished() {
        // The value is compared with the codes this class sends: 1067 for loading, 1069 for
        // deleting. Any other value is ignored.
        int requestType = SessionState.getInstance().getAccountIndex();

        if (requestType != 1067) {
            if (requestType == 1069) {
                AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_SRT_DELETE);
                deleteSelectedSubscription();
                showEmptyIfNoSubscriptions();
            }
        } else {
            requestInProgress = false;
            displaySubscriptions(TransferUtils.getSubscriptions(), null);
        }
    }

    /**
     * Called when a Message is received from the controller. Clears the request progress flag.
     *
     * @param msg the message object sent by the controller
     */
    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);

        requestInProgress = false;
    }

    /**
     * Attempts to delete the item with the given ID if the String for the ID is not empty.
     *
     * @param id - the ID of the item to look for and delete
     * @see #deleteWithCommand
     */
    public final void deleteById(String id) {
        // Both paths send code 1069, so onRequestFinished handles them alike.
        if (!TextUtils.isEmpty(id)) {
            if (Utils.isEpoxyEnabled()) {
                deleteWithCommand(id);
            } else {
                startDeleteRequest(id);
            }
        }
    }

    /**
     * Creates a DeleteScheduledTransfersCommand to delete a SRT and calls the controller to execute the
     * command to delete the SRT.
     *
     * @param id - the ID of the SRT item to delete
     */
    public final void deleteWithCommand(String id) {
        DeleteScheduledTransfersCommand deleteCommand = new DeleteScheduledTransfersCommand(requireContext(), true, id, this);
        executeCommand(deleteCommand, R.string.loading_delete_srt_message, 1069);
    }

    /**
     * Starts a request to delete the SRT with the given ID using the old library.
     *
     * @param id - the ID of the item to delete
     */
    public final void startDeleteRequest(String id) {
        ScheduledTransferInfoObj requestData = new ScheduledTransferInfoObj(1069);
        requestData.setFIID(Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)));
        requestData.setFICustomerId(SessionState.getInstance().getSelectedAccountGuid());
        requestData.setSubscriptionId(id);

        startRequestIf(requestData, false);
    }

    /**
     * Loads the subscriptions from the server, either with a ScheduledTransfersCommand or with a
     * request of the old library.
     *
     * @see #onScheduledTransfersReceived
     */
    public final void fetchSubscriptions() {
        // Both paths clear the stored subscriptions before requesting, so hasNoSubscriptions stays
        // true until a response stores new ones.
        if (Utils.isEpoxyEnabled()) {
            ScheduledTransfersCommand scheduledTransfers = new ScheduledTransfersCommand(requireContext(), this);

            TransferUtils.clearSubscriptions();
            executeCommand(scheduledTransfers, R.string.loading_get_srt_message, 1067);
        } else {
            ScheduledTransferInfoObj requestData = new ScheduledTransferInfoObj(1067);
            requestData.setFIID(Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)));
            requestData.setFICustomerId(SessionState.getInstance().getSelectedAccountGuid());

            TransferUtils.clearSubscriptions();
            startRequestIf(requestData, false);
        }
    }

    /**
     * Displays the given subscriptions in the list, or the empty state if there are none.
     *
     * @param subscriptions the Subscriptions to display
     * @param id            the ID of the item to show as selected, or null
     */
    public final void displaySubscriptions(Subscriptions subscriptions, String id) {
        // A null container, a null list and an empty list all show the empty state.
        if (subscriptions != null) {
            List<Subscription> list = subscriptions.getSubscriptions();

            if (list == null || list.isEmpty()) {
                // If empty display message
                showEmptyState();
            } else {
                if (modernUi) {
                    rootView.findViewById(R.id.no_srt).setVisibility(View.GONE);
                    rootView.findViewById(R.id.transfer_srt_card_view).setVisibility(View.VISIBLE);
                }

                // no_transfer_txt is hidden in both layouts; only the modern layout also toggles
                // no_srt and the card.
                rootView.findViewById(R.id.no_transfer_txt).setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // Order by date.
                list.sort(new TransferUtils.SubscriptionDateComparator());

                // The list was sorted in place just above, so rows follow date order. items is
                // replaced with a new list rather than cleared, and positions restart at 0.
                items = new ArrayList<>(list.size());

                populateItems(items, list, id);

                adapter.submitList(items);
            }
        } else {
            showEmptyState();
        }
    }

    private void setupScheduleButton() {
        scheduleButton = rootView.findViewById(R.id.schedule_transfer_btn);

        // brandingTheme is non-null here only because onCreateView sets it before calling this
        // method.
        if (modernUi) {
            scheduleButton.setBackgroundTintList(brandingTheme.getButtonBackgroundColors());
        } else {
            scheduleButton.setBackgroundTintList(ColorConfig.createButtonColorStates(ThemeColors.getPrimaryColor()));
        }
    }

    /**
     * Transforms the subscriptions into ScheduledTransferViewModels and selects the one with the given id.
     *
     * @param items the list to fill.
     * @param list the current subscriptions to transform into ScheduledTransferViewModels.
     * @param id the selected id.
     */
    public final void populateItems(List<ScheduleTransferItem> items, List<Subscription> list, String id) {
        // Subscriptions with no actions get no row. The id match ignores case, and a null id
        // matches nothing, since equalsIgnoreCase(null) is false.
        for (Subscription subscription : list) {
            if (subscription.getSubscriptionActions().size() > 0) {
                ScheduledTransferViewModel vm = new ScheduledTransferViewModel(subscription);
                items.add(vm);

                // We are keeping track of selected item during saved state so
                // just update that one.
                if (vm.getId().equalsIgnoreCase(id)) {
                    setItemShowRemove(vm, true, items.indexOf(vm));
                    selectedItem = vm;
                }
            }
        }
    }
}
