/*
 * Fragment that shows a notification center list made of an optional message of the day,
 * announcements for new features the user has not seen yet, and account alerts, or a placeholder
 * when there are no alerts. On resume it recomputes static feature flags from a comma-separated
 * list read through KeyValueParser, renders the list at once, then starts AccountDetailsManager,
 * whose NotificationListener callbacks call requestRefresh. requestRefresh posts a load message
 * and then a render message to a static FragmentHandler, which calls back into the fragment.
 * Clicks are dispatched by message type: alerts may open a confirmation dialog whose EventBus
 * event drives navigation, and feature entries mark the feature known and then open a screen,
 * navigate, or mark the entry read in place. The cached feature list is rebuilt only after it is
 * set to null, so clearing it and recomputing the flags on resume together decide what appears.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayActivity;
import com.banking.bankinglibrary.activities.FingerPrintSettingsActivity;
import com.banking.bankinglibrary.activities.MCWActivity;
import com.banking.bankinglibrary.activities.PushNotificationActivity;
import com.banking.bankinglibrary.activities.QuickAccessActivity;
import com.banking.bankinglibrary.activities.QuickBalanceSettingsActivity;
import com.banking.bankinglibrary.activities.TransferActivity;
import com.banking.bankinglibrary.components.ExpandedBottomSheetDialog;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.events.DialogRejectionEvent;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem;
import com.banking.bankinglibrary.model.datacontainer.common.BaseMessage;
import com.banking.bankinglibrary.model.datacontainer.common.LinkedActivityNotification;
import com.banking.bankinglibrary.model.datacontainer.common.MessageOfTheDayMessage;
import com.banking.bankinglibrary.model.datacontainer.common.NewFeatureMessage;
import com.banking.bankinglibrary.model.datacontainer.common.NotificationMessage;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.KeyValueParser;
import com.banking.bankinglibrary.utils.LoginMessageHelper;
import com.banking.bankinglibrary.utils.McwUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.wearplugin.activities.AndroidWearSettingsActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import adapters.MessageAdapter;
import adapters.NotificationHistoryAdapter;
import alerts.AccountDetailsManager;
import app.binding.NotificationCenterBinding;
import app.binding.NotificationCenterModernBinding;
import app.banking.dialogs.MultiButtonConfirmationDialogFragment;
import org.greenrobot.eventbus.Subscribe;
import app.model.DataListener;
import app.model.NotificationListener;
import app.navigation.NavigationManager;
import app.navigation.NavigationRequest;
import androidx.core.app.NotificationManagerCompat;
import app.ui2.BankingFragment;
import app.login.VaultUtils;

/**
 * A phone layout uses a ListView with an ArrayAdapter, and a tablet layout uses a RecyclerView
 * inside a card. The fragment is also the ListView item listener and the click listener for the
 * message-of-the-day dialog, and it receives alert data as a NotificationListener.
 */
public class MessagesFragment extends BankingFragment implements NotificationListener, AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

    /**
     * Created in each onResume, then stopped, released and set to null in onPause. Click handlers
     * and the confirmation event check it for null because they can run while it is gone.
     */
    public AccountDetailsManager notificationManager;

    // Shared between instances; cleared again in onPause.
    public static FragmentHandler messageHandler;

    /**
     * Held weakly so that this fragment does not keep the listener alive. It is set through
     * setCallback, and onShow and onClear forward to it only while the referent still exists.
     */
    public WeakReference<DataListener> callbackRef;

    /**
     * Passed to notificationManager.load on the first resume and then set to false, so later
     * resumes pass false. It is saved under LOAD_DATA and restored in onViewCreated, so a
     * recreated fragment keeps the value it had reached.
     */
    public boolean loadData = true;

    /**
     * This and the flags below are static, so every instance shares them. resetFeatureFlags clears
     * them, enableFeatures sets them, and loadNewFeatureMessages reads them to decide which
     * announcements to build.
     */
    public static boolean pushNotificationEnabled;

    public static boolean wearEnabled;

    public static boolean fingerprintEnabled;

    public static boolean quickBalanceEnabled;

    public static boolean quickBalanceWidgetEnabled;

    public static boolean quickBalanceSortEnabled;

    public static boolean mcwEnabled;

    public static boolean mySettingsEnabled;

    public static boolean transactionsSearchEnabled;

    public static boolean ciphertextEnabled;

    public static boolean billPayEnabled;

    public static boolean billPayEditPaymentEnabled;

    public static boolean editRecurringTransferEnabled;

    public static boolean editPayeeEnabled;

    public static boolean externalBrokerEnabled;

    public static boolean accountDetailEnabled;

    public static boolean receiptsEnabled;

    public static boolean wave2LocationsEnabled;

    public static boolean zelleEnabled;

    /**
     * Handled by FragmentHandler, which calls refreshView for this code.
     */
    private static final int MESSAGE_START_RENDER = 101;

    /**
     * Handled by FragmentHandler, which calls retryAction when no refresh is pending and
     * restartFlow(true) when one is.
     */
    private static final int MESSAGE_START_LOAD = 102;

    /**
     * Reset to false in onResume, so the first load message posted there takes the retryAction
     * branch. requestRefresh sets it to true, so later load messages take the restartFlow branch
     * instead.
     */
    public boolean refreshPending = false;

    /**
     * Asked through checkTransactionExpired whether to add the pending MCW entry when the feature
     * list is built.
     */
    public final McwUtils mcwPendingStore = new McwUtils();

    /**
     * Cache of feature announcements. A null value makes loadNewFeatureMessages build it again
     * from the current flags. Opening a feature, or navigating to one, sets it to null so that the
     * next build leaves that feature out. It is saved and restored across instance state.
     */
    public ArrayList<BaseMessage> newFeatureMessages;

    /**
     * Final, and replaced wholesale in onNotifications. When it is empty, buildMessageList adds
     * the no-messages placeholder instead.
     */
    public final ArrayList<NotificationMessage> alertMessages = new ArrayList<>();

    /**
     * Set in onCreateView from PlatformUtils.isTablet(). It decides which binding gets inflated,
     * which one refreshView reads, and which dialog style a message-of-the-day click uses.
     */
    public boolean useTabletLayout;

    public NotificationCenterBinding listBinding;
    public NotificationCenterModernBinding recyclerBinding;
    public ListView listView;

    /**
     * The list built in refreshView. onItemClick indexes into this field, while the tablet click
     * path reads the adapter's own list.
     */
    public List<BaseMessage> messages;
    public MessageAdapter recyclerAdapter;
    public ArrayAdapter<BaseMessage> listAdapter;
    public Context context;

    /**
     * Static nested class that holds the fragment only through a WeakReference. The no-argument
     * Handler constructor binds it to the Looper of the thread that creates it, which is the
     * thread running onResume.
     */
    public static class FragmentHandler extends Handler {

        public final WeakReference<MessagesFragment> fragment;

        public FragmentHandler(MessagesFragment messagesFragment) {
            this.fragment = new WeakReference<>(messagesFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MessagesFragment messagesFragment = fragment.get();
            // Once the fragment has been collected, queued messages are dropped without doing
            // anything.
            if (messagesFragment == null) {
                return;
            }
            if (MESSAGE_START_RENDER == msg.what) {
                messagesFragment.refreshView();
            }
            else if (MESSAGE_START_LOAD == msg.what) {
                // Picks the branch from refreshPending as it is when the message is handled, not
                // when it was posted.
                if (!messagesFragment.refreshPending)
                    messagesFragment.retryAction();
                else
                    messagesFragment.restartFlow(true);
            }
        }
    }

    /**
     * The flags must be recomputed before refreshView, because building the list reads them
     * whenever the feature cache is empty.
     */
    public void init() {
        resetFeatureFlags();
        refreshView();
    }

    /**
     * Builds a new message list and a new adapter on every call, replacing the previous ones, and
     * then resets the count of new notifications.
     */
    public void refreshView() {
        if (useTabletLayout) {
            messages = buildMessageList();
            applyTabletMargins();

            // The tablet path gets a new LinearLayoutManager each time, and itemClickListener
            // handles its clicks.
            RecyclerView recyclerView = recyclerBinding.notificationCenterRecyclerView;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerAdapter = new MessageAdapter(messages, itemClickListener);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // The phone path assigns listView before createAdapter is called, because
            // createAdapter registers the click listener on it.
            listView = listBinding.notificationList;
            messages = buildMessageList();
            listView.setVisibility(View.VISIBLE);
            listAdapter = createAdapter();
            listView.setAdapter(listAdapter);
            listView.setContentDescription("\u00a0");
        }
        // Showing the list counts as viewing the notifications, so the new-notification counter
        // returns to zero.
        IFSActivityController.setNewNotificationCount(0);

        // Removes the notification center entry from the system tray.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(9999);
    }

    /**
     * Order of the list: the message of the day when the helper reports one, then every feature
     * announcement, then either all alerts or one placeholder. Example: a login message, two
     * feature entries and zero alerts give four rows, namely the message of the day, feature one,
     * feature two and the no-messages placeholder. The message of the day is built even when it is
     * not added.
     */
    public final ArrayList<BaseMessage> buildMessageList() {
        ArrayList<BaseMessage> loadedMessages = new ArrayList<>();

        MessageOfTheDayMessage messageOfTheDay = createMessageOfTheDay();
        if (LoginMessageHelper.hasLoginMessage()) {
            loadedMessages.add(messageOfTheDay);
        }

        // Makes sure newFeatureMessages is not null before addAll reads it.
        loadNewFeatureMessages();
        loadedMessages.addAll(newFeatureMessages);

        if (!alertMessages.isEmpty()) {
            loadedMessages.addAll(alertMessages);
        } else {
            loadedMessages.add(createNoMessagesMessage());
        }

        return loadedMessages;
    }

    /**
     * The NO_MESSAGES_NOTIFICATION type falls into the default branch of onMessageClicked, so
     * tapping the placeholder does nothing.
     */
    public final BaseMessage createNoMessagesMessage() {
        BaseMessage noMessage = new BaseMessage(AppConstants.MessageTypeEnum.NO_MESSAGES_NOTIFICATION);
        noMessage.setNotificationText(Utils.getResourceString(R.string.no_notification));
        return noMessage;
    }

    /**
     * The title comes from the helper. The locale-specific HTML text is converted, linkified and
     * then stored in its String form through String.valueOf.
     */
    public final MessageOfTheDayMessage createMessageOfTheDay() {
        MessageOfTheDayMessage messageOfTheDay = new MessageOfTheDayMessage();
        messageOfTheDay.setNotificationCategory(LoginMessageHelper.getLoginMessageTitle());

        String htmlText = LoginMessageHelper.getLoginMessageForLocale();
        messageOfTheDay.setNotificationText(String.valueOf(LoginMessageHelper.linkify(Utils.fromHtml(htmlText))));
        return messageOfTheDay;
    }

    /**
     * Does nothing while the cache exists. Otherwise it resolves every title and text, then adds
     * one entry for each enabled flag, in the order of the calls below, which is also the display
     * order. A pending MCW entry may be added last, and receipts_feature is marked known on every
     * rebuild without getting an entry of its own.
     */
    public final void loadNewFeatureMessages() {
        if (this.newFeatureMessages == null) {
            this.newFeatureMessages = new ArrayList<>();

            String pushNotificationTitle = getString(R.string.notification_center_pn_title);
            String pushNotificationText = getString(R.string.notification_center_pn_text);
            String fingerPrintTitle = getString(R.string.finger_print_text);
            String fingerPrintText = getString(R.string.notification_center_fingerprint_text);
            String quickbalanceTitle = getString(R.string.qb_text);
            String quickbalanceText = getString(R.string.notification_center_quickbalance_text);
            String quickbalanceWidgetTitle = getString(R.string.qb_widget_title);
            String quickbalanceWidgetText = getString(R.string.notification_center_widget_text);
            String quickbalanceSortTitle = getString(R.string.notification_center_quickbalance_sort_title);
            String quickbalanceSortText = getString(R.string.notification_center_quickbalance_sort_text);
            String wearTitle = getString(R.string.android_wear_text);
            String wearMessageText = getString(R.string.notification_center_wear_text);
            String mySettingsText = getString(R.string.my_settings_text);
            String transactionsSearchTitle = getString(R.string.transactions_search_feature_title);
            String transactionsSearchText = getString(R.string.transactions_search_feature_text);
            String billPayTitle = getString(R.string.bill_pay_feature_title);
            String billPayText = getString(R.string.bill_pay_feature_text);
            String billPayEditTitle = getString(R.string.bill_pay_edit_pay_feature_title);
            String billPayEditText = getString(R.string.bill_pay_edit_pay_feature_text);
            String editRecurringTransferTitle = getString(R.string.edit_recurring_transfer_feature_title);
            String editRecurringTransferText = getString(R.string.edit_recurring_transfer_feature_text);
            String editPayeeTitle = getString(R.string.edit_payee_feature_title);
            String editPayeeText = getString(R.string.edit_payee_feature_text);
            String externalBrokerTitle = getString(R.string.external_account_feature_title);
            String externalBrokerText = getString(R.string.external_account_feature_text);
            String accountDetailTitle = getString(R.string.account_detail_feature_title);
            String accountDetailText = getString(R.string.account_detail_feature_text);
            String wave2LocationsTitle = getString(R.string.wave2_locations_feature_title);
            String wave2LocationsText = getString(R.string.wave2_locations_feature_text);
            String zelleTitle = getString(R.string.zelle_feature_title);
            String zelleText = getString(R.string.zelle_feature_text);
            String ciphertextTitle = getString(R.string.ciphertext_feature_title);
            String ciphertextText = getString(R.string.ciphertext_feature_text);

            String mcwTitle = getString(R.string.notification_center_mcw_title);
            String mcwText = getString(R.string.notification_center_mcw_text);

            // Each feature id passed here must match a case in onNewFeatureClicked, or a click on
            // that entry does nothing.
            addNewFeatureMessage(pushNotificationEnabled, "push_notification_feature", pushNotificationTitle, pushNotificationText);
            addNewFeatureMessage(fingerprintEnabled, "fingerprint_feature", fingerPrintTitle, fingerPrintText);
            addNewFeatureMessage(quickBalanceEnabled, "quick_balance_feature", quickbalanceTitle, quickbalanceText);
            addNewFeatureMessage(quickBalanceWidgetEnabled, "quick_balance_widget_feature", quickbalanceWidgetTitle, quickbalanceWidgetText);
            addNewFeatureMessage(quickBalanceSortEnabled, "quick_balance_sort_feature", quickbalanceSortTitle, quickbalanceSortText);
            addNewFeatureMessage(wearEnabled, "wear_feature", wearTitle, wearMessageText);
            addNewFeatureMessage(mySettingsEnabled, "my_settings_feature", Utils.getMySettingsTitle(), mySettingsText);
            addNewFeatureMessage(transactionsSearchEnabled, "transactions_search_feature", transactionsSearchTitle, transactionsSearchText);
            addNewFeatureMessage(billPayEnabled, "bill_pay_feature", billPayTitle, billPayText);
            addNewFeatureMessage(billPayEditPaymentEnabled, "bill_pay_edit_payment_feature", billPayEditTitle, billPayEditText);
            addNewFeatureMessage(editRecurringTransferEnabled, "edit_recurring_transfer_feature", editRecurringTransferTitle, editRecurringTransferText);
            addNewFeatureMessage(editPayeeEnabled, "edit_payee_feature", editPayeeTitle, editPayeeText);
            addNewFeatureMessage(externalBrokerEnabled, "external_broker_feature", externalBrokerTitle, externalBrokerText);
            addNewFeatureMessage(accountDetailEnabled, "account_detail_feature", accountDetailTitle, accountDetailText);
            addNewFeatureMessage(wave2LocationsEnabled, "wave2_locations_feature", wave2LocationsTitle, wave2LocationsText);
            addNewFeatureMessage(zelleEnabled, "jack_henry_zelle_feature", zelleTitle, zelleText);
            addNewFeatureMessage(ciphertextEnabled, "ciphertext_feature", ciphertextTitle, ciphertextText);

            // The MCW announcement needs both the feature flag and Utils.isPelnoViaEnabled().
            addNewFeatureMessage(Utils.isPelnoViaEnabled() && mcwEnabled, "mcw_feature", mcwTitle, mcwText);
            // Adds a LinkedActivityNotification that targets MCWActivity, with the current time as
            // text passed to its constructor. Clicks on it go through the
            // LINKED_ACTIVITY_NOTIFICATION branch and start the intent it builds.
            if (Utils.isPelnoViaEnabled() && mcwPendingStore.checkTransactionExpired()) {
                LinkedActivityNotification mcwPendingMessage = new LinkedActivityNotification(MCWActivity.class, new Date().toString());
                mcwPendingMessage.setNotificationCategory(getString(R.string.notification_center_mcw_pending_title));
                mcwPendingMessage.setNotificationText(getString(R.string.notification_center_mcw_pending_text));

                this.newFeatureMessages.add(mcwPendingMessage);
            }

            Utils.markFeatureKnown("receipts_feature");
        }
    }

    /**
     * Clears every flag, calls Utils.syncNewFeatureTracking, then reads the user_new_feature value
     * from a KeyValueParser keyed by the hashed device id. When the id is empty or the key is
     * missing, featureList stays null, enableFeatures returns early and all flags stay false.
     */
    public static void resetFeatureFlags() {
        pushNotificationEnabled = false;
        quickBalanceEnabled = false;
        wearEnabled = false;
        fingerprintEnabled = false;
        quickBalanceWidgetEnabled = false;
        ciphertextEnabled = false;
        quickBalanceSortEnabled = false;
        mySettingsEnabled = false;
        transactionsSearchEnabled = false;
        billPayEnabled = false;
        billPayEditPaymentEnabled = false;
        editRecurringTransferEnabled = false;
        editPayeeEnabled = false;
        externalBrokerEnabled = false;
        accountDetailEnabled = false;
        receiptsEnabled = false;
        wave2LocationsEnabled = false;
        zelleEnabled = false;

        mcwEnabled = false;

        Utils.syncNewFeatureTracking();

        List<String> featureList = null;
        String deviceId = VaultUtils.getHashedDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            KeyValueParser parser = new KeyValueParser(deviceId);
            if (parser.getValue("user_new_feature") != null) {
                // Splits on commas with no trimming. For example, "wear_feature,bill_pay_feature"
                // gives two ids, but " bill_pay_feature" with a leading space matches no case and
                // is ignored.
                featureList = Arrays.asList(parser.getValue("user_new_feature").split(","));
            }
        }

        enableFeatures(featureList);
    }

    /**
     * Does nothing when the feature is disabled. Otherwise newFeatureMessages must already be
     * non-null, which loadNewFeatureMessages guarantees by creating it before its first call here.
     */
    public final void addNewFeatureMessage(boolean featureEnabled, String featureId, String title, String text) {
        if (featureEnabled) {
            NewFeatureMessage newFeature = new NewFeatureMessage();
            newFeature.setNotificationFeature(featureId);
            newFeature.setNotificationCategory(title);
            newFeature.setNotificationText(text);
            this.newFeatureMessages.add(newFeature);
            newFeatureMessages.size();
        }
    }

    /**
     * Also registers this fragment as the ListView item listener, so it must run after listView is
     * assigned and messages is built, which is the order refreshView uses.
     */
    public ArrayAdapter<BaseMessage> createAdapter() {
        listView.setOnItemClickListener(this);
        return new NotificationHistoryAdapter(context, 0, messages);
    }

    /**
     * Turns on the flag for each id that Utils does not report as known yet. Some ids also need an
     * app-level switch: for example, bill_pay_feature sets its flag only when
     * AppConfig.isBillPayEnabled(). Unknown ids fall to default, and a duplicate id just sets the
     * same flag to true again.
     */
    public static void enableFeatures(List<String> selectedFeatures) {
        if (selectedFeatures == null || selectedFeatures.isEmpty()) {
            return;
        }

        for (String feature : selectedFeatures) {
            if (Utils.isFeatureKnown(feature)) {
                continue;
            }

            switch (feature) {
                case "push_notification_feature":
                    pushNotificationEnabled = true;
                    break;
                case "wear_feature":
                    wearEnabled = true;
                    break;
                case "receipts_feature":
                    receiptsEnabled = true;
                    break;
                case "fingerprint_feature":
                    fingerprintEnabled = true;
                    break;
                case "quick_balance_feature":
                    quickBalanceEnabled = true;
                    break;
                case "quick_balance_widget_feature":
                    quickBalanceWidgetEnabled = true;
                    break;
                case "ciphertext_feature":
                    if (Utils.isCiphertextEnabled()) {
                        ciphertextEnabled = true;
                    }
                    break;
                case "quick_balance_sort_feature":
                    quickBalanceSortEnabled = true;
                    break;
                case "my_settings_feature":
                    mySettingsEnabled = true;
                    break;
                case "transactions_search_feature":
                    transactionsSearchEnabled = true;
                    break;
                case "bill_pay_feature":
                    if (AppConfig.isBillPayEnabled()) {
                        billPayEnabled = true;
                    }
                    break;
                case "bill_pay_edit_payment_feature":
                    if (AppConfig.isBillPayEnabled()) {
                        billPayEditPaymentEnabled = true;
                    }
                    break;
                case "edit_recurring_transfer_feature":
                    // Both the transfer-side check and the edit-recurring-transfer check must pass
                    // before the flag is set.
                    if (TransferUtils.isSrtEnabled() && Utils.isEditRecurringTransferEnabled()) {
                        editRecurringTransferEnabled = true;
                    }
                    break;
                case "edit_payee_feature":
                    editPayeeEnabled = true;
                    break;
                case "account_detail_feature":
                    accountDetailEnabled = true;
                    break;
                case "external_broker_feature":
                    externalBrokerEnabled = true;
                    break;
                case "wave2_locations_feature":
                    if (Utils.isLocationsWave2Enabled()) {
                        wave2LocationsEnabled = true;
                    }
                    break;
                case "jack_henry_zelle_feature":
                    if (Utils.isJackHenryZelleEnabled()) {
                        zelleEnabled = true;
                    }
                    break;

                case "mcw_feature":
                    if (Utils.isPelnoViaEnabled()) {
                        mcwEnabled = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The phone path resolves the row against the fragment's messages field.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        onMessageClicked(messages, position);
    }

    /**
     * A null list, or a position at or past the end, is ignored. The casts below rely on each
     * message's type tag matching its subclass, for example NEW_FEATURE to NewFeatureMessage.
     */
    public final void onMessageClicked(List<BaseMessage> messages, int position) {
        if (messages == null || position >= messages.size()) {
            return;
        }

        BaseMessage message = messages.get(position);

        switch (message.getMessageType()) {
            case MESSAGE_OF_THE_DAY:
                onMessageOfTheDayClicked(message, position);
                break;
            case NEW_FEATURE:
                onNewFeatureClicked((NewFeatureMessage) message, position);
                break;
            case ALERT:
                onAlertClicked((NotificationMessage) message, position);
                break;
            case LINKED_ACTIVITY_NOTIFICATION:
                LinkedActivityNotification linkedActivityMessage = (LinkedActivityNotification) message;
                Intent intent = linkedActivityMessage.getIntent(getHostContext());
                // A null intent from the message leaves the click without effect.
                if (null != intent) {
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Marks the message read and calls the helper to track and save it before any dialog is shown.
     * Tablets get a bottom sheet and a single-row update, while phones get a dialog and a
     * full-list refresh.
     */
    public final void onMessageOfTheDayClicked(BaseMessage message, int position) {
        message.setUnreadState(false);
        LoginMessageHelper.trackMessageOfTheDay();
        LoginMessageHelper.saveMessageOfTheDay();

        if (useTabletLayout) {

            ExpandedBottomSheetDialog messageDialog = new ExpandedBottomSheetDialog(requireContext(), R.style.BottomSheetDialogModelTheme);
            LoginMessageHelper.showMessageDialog(messageDialog, getLayoutInflater());
            if (recyclerAdapter != null) {
                recyclerAdapter.notifyItemChanged(position);
            }
            return;
        }

        // Passes this fragment as the dialog's click listener, and onClick cancels the dialog
        // whichever button is pressed.
        LoginMessageHelper.createMessageDialog(PlatformUtils.asContext(getActivity()), this);

        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each id takes one of three paths. openFeatureScreen clears the cache and launches an
     * activity, the locations and ciphertext handlers try in-app navigation, and
     * onFeatureMessageHandled only marks the entry read in place. A null id throws
     * NullPointerException from the string switch.
     */
    public final void onNewFeatureClicked(NewFeatureMessage message, int position) {
        String featureId = message.getNotificationFeature();

        switch (featureId) {
            case "quick_balance_sort_feature":
                openFeatureScreen("quick_balance_sort_feature", new Intent(getHostContext(), QuickAccessActivity.class));
                break;
            case "wave2_locations_feature":
                onLocationsFeatureClicked(message, position);
                break;
            case "ciphertext_feature":
                onCiphertextFeatureClicked(message, position);
                break;
            case "edit_payee_feature":
                onFeatureMessageHandled("edit_payee_feature", message, position);
                break;
            case "external_broker_feature":
                onFeatureMessageHandled("external_broker_feature", message, position);
                break;
            case "account_detail_feature":
                onFeatureMessageHandled("account_detail_feature", message, position);
                break;
            case "bill_pay_edit_payment_feature":
                openFeatureScreen("bill_pay_edit_payment_feature", new Intent(getHostContext(), BillPayActivity.class));
                break;
            case "bill_pay_feature":
                openFeatureScreen("bill_pay_feature", new Intent(getHostContext(), BillPayActivity.class));
                break;
            case "quick_balance_feature":
                openFeatureScreen("quick_balance_feature", new Intent(getHostContext(), QuickBalanceSettingsActivity.class));
                break;
            case "quick_balance_widget_feature":
                onFeatureMessageHandled("quick_balance_widget_feature", message, position);
                break;
            case "edit_recurring_transfer_feature":
                openFeatureScreen("edit_recurring_transfer_feature", new Intent(getHostContext(), TransferActivity.class));
                break;
            case "wear_feature":
                openFeatureScreen("wear_feature", new Intent(getHostContext(), AndroidWearSettingsActivity.class));
                break;
            case "my_settings_feature":
                onFeatureMessageHandled("my_settings_feature", message, position);
                break;
            case "receipts_feature":
                onFeatureMessageHandled("receipts_feature", message, position);
                break;
            case "transactions_search_feature":
                onFeatureMessageHandled("transactions_search_feature", message, position);
                break;
            case "mcw_feature":
                openFeatureScreen("mcw_feature", new Intent(getHostContext(), MCWActivity.class));
                break;
            case "fingerprint_feature":
                openFeatureScreen("fingerprint_feature", new Intent(getHostContext(), FingerPrintSettingsActivity.class));
                break;
            case "push_notification_feature":
                openFeatureScreen("push_notification_feature", new Intent(getHostContext(), PushNotificationActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Marks the alert read and refreshes whichever adapter exists, since only the one for the
     * current layout is set. A dialog code of 0 from the manager means no dialog is shown, and a
     * null manager also skips the dialog.
     */
    public final void onAlertClicked(NotificationMessage message, int position) {
        message.setUnreadState(false);

        if (null != listAdapter) {
            listAdapter.notifyDataSetChanged();
        }

        if (recyclerAdapter != null) {
            recyclerAdapter.notifyItemChanged(position);
        }

        if (notificationManager != null) {
            int dialogCode = notificationManager.getDialogCode(message);

            if (dialogCode != 0) {
                showAlertDialog(dialogCode, message);
            }
        }
    }

    /**
     * Trace: the activity starts, and when the user returns, onResume runs init and then
     * resetFeatureFlags. enableFeatures now skips this id because it is known, and the null cache
     * is rebuilt without the entry.
     */
    public final void openFeatureScreen(String selectedFeatureId, Intent newFeatureIntent) {
        this.newFeatureMessages = null;
        Utils.markFeatureKnown(selectedFeatureId);
        startActivity(newFeatureIntent);
    }

    /**
     * Looks up the LOCATIONS navigation item. If it is found, the fragment navigates and finishes
     * the current activity, with a speed bump when the manager reports one. If it is not found,
     * the entry is only marked read in place, although the cache has already been cleared.
     */
    public final void onLocationsFeatureClicked(BaseMessage message, int position) {
        newFeatureMessages = null;
        Utils.markFeatureKnown("wave2_locations_feature");

        NavigationManager navigationManager = NavigationManager.INSTANCE;

        String featureId = StaticNavigationItem.LOCATIONS.getId();
        Item navigationItem = navigationManager.findItemById(featureId);

        if (navigationItem != null) {
            // The host activity must implement IFSActivityController, or this cast throws
            // ClassCastException.
            NavigationRequest request = new NavigationRequest.Builder((IFSActivityController) requireActivity())
                    .setTargetItem(navigationItem)
                    .setShouldFinishCurrentActivity(true)
                    .setShouldShowSpeedBump(navigationManager.hasSpeedBump(navigationItem))
                    .setFeatureId(Utils.getCurrentRoute())
                    .build();

            navigationManager.navigate(request);
        } else {
            onFeatureMessageHandled("wave2_locations_feature", message, position);
        }
    }

    /**
     * Works like the locations handler, but looks up an SSO item by the SDK id "Ciphertext".
     */
    public final void onCiphertextFeatureClicked(BaseMessage message, int position) {
        newFeatureMessages = null;
        Utils.markFeatureKnown("ciphertext_feature");

        NavigationManager navigationManager = NavigationManager.INSTANCE;

        String featureId = "Ciphertext";
        SSOItem navigationItem = navigationManager.findSsoItemBySdkId(featureId);

        if (navigationItem != null) {
            NavigationRequest request = new NavigationRequest.Builder((IFSActivityController) requireActivity())
                    .setTargetItem(navigationItem)
                    .setShouldFinishCurrentActivity(true)
                    .setShouldShowSpeedBump(navigationManager.hasSpeedBump(navigationItem))
                    .setFeatureId(Utils.getCurrentRoute())
                    .build();

            navigationManager.navigate(request);
        } else {
            onFeatureMessageHandled("ciphertext_feature", message, position);
        }
    }

    /**
     * Leaves the cache intact, so the entry stays in the list, marked read, until the cache is
     * cleared. Of the two adapter calls, only the one for the current layout has a target.
     */
    public final void onFeatureMessageHandled(String selectedFeatureId, BaseMessage message, int position) {
        message.setUnreadState(false);
        Utils.markFeatureKnown(selectedFeatureId);

        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }

        if (recyclerAdapter != null) {
            recyclerAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Used by the message-of-the-day dialog, and any button simply cancels it.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        dialogInterface.cancel();
    }

    /**
     * Inflates only the binding that matches the layout chosen here, and refreshView later reads
     * that same binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        useTabletLayout = PlatformUtils.isTablet();

        if (useTabletLayout) {
            recyclerBinding = NotificationCenterModernBinding.inflate(inflater, container, false);
            return recyclerBinding.getRoot();
        }

        listBinding = NotificationCenterBinding.inflate(inflater, container, false);
        return listBinding.getRoot();
    }

    /**
     * A restored feature list is non-null, so loadNewFeatureMessages reuses it instead of
     * rebuilding it from the flags.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(savedInstanceState != null){
            loadData  = savedInstanceState.getBoolean("LOAD_DATA");
            newFeatureMessages = savedInstanceState.getParcelableArrayList("NEW_FEATURE_NOTIFICATIONS");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the adapters, the layout manager and NotificationManagerCompat in refreshView.
        this.context = context;
    }

    // Runs the load step, then re-renders the list.
    public final void requestRefresh() {
        // Set before posting, so the load message takes the restartFlow branch. The handler
        // processes the load message before the render message because they are posted in that
        // order. While paused, the handler is null and nothing is posted.
        refreshPending = true;
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(MESSAGE_START_LOAD);
            messageHandler.sendEmptyMessage(MESSAGE_START_RENDER);
        }
    }

    /**
     * Replaces all alerts with the new list, and an empty list leads to the placeholder on the
     * next render.
     */
    @Override
    public void onNotifications(List<NotificationMessage> notificationMessages) {
        notificationMessages.size();
        alertMessages.clear();
        alertMessages.addAll(notificationMessages);
        requestRefresh();
    }

    /**
     * Forwards the title and text to the weakly held listener, if it still exists, and then
     * refreshes.
     */
    @Override
    public void onShow(String title, String text) {
        if (callbackRef != null) {
            DataListener listener = callbackRef.get();
            if (listener != null) {
                listener.onChange(title, text);
            }
        }
        requestRefresh();
    }

    /**
     * Signals onLoaded to the listener, if it still exists, and then refreshes.
     */
    @Override
    public void onClear() {
        if (callbackRef != null) {
            DataListener listener = callbackRef.get();
            if (listener != null) {
                listener.onLoaded();
            }
        }
        requestRefresh();
    }

    /**
     * Setting the handler to null makes requestRefresh post nothing until the next resume. The
     * manager is stopped and released before it is dropped, and then restartFlow(true) runs.
     */
    @Override
    public void onPause() {
        Utils.getCacheInstance().unregister(this);
        super.onPause();

        messageHandler = null;

        if (notificationManager != null) {
            notificationManager.stop();
            notificationManager.release();
            notificationManager = null;
        }
        restartFlow(true);
    }

    /**
     * Renders right away through init with the data already present, then creates the handler if
     * needed and clears refreshPending. It then posts the first load message and either starts the
     * manager or, when the retail alert or comm hub switch is on, calls requestRefresh directly.
     */
    @Override
    public void onResume() {
        Utils.getCacheInstance().register(this);

        super.onResume();
        init();

        if (messageHandler == null) {
            messageHandler = new FragmentHandler(this);
        }

        refreshPending = false;
        notificationManager = new AccountDetailsManager(getActivity());
        messageHandler.sendEmptyMessage(MESSAGE_START_LOAD);

        // The manager is used as the alert source only when both Utils switches are off.
        if (notificationManager != null && !Utils.isTpvAlertRetailEnabled() && !Utils.isCommHubEnabled()) {
            notificationManager.setListener(this);
            notificationManager.load(loadData);
            loadData = false;
        } else {
            requestRefresh();
        }
    }

    /**
     * Replaces any earlier listener, and the fragment holds the new one only weakly.
     */
    public void setCallback(DataListener listener) {
        callbackRef = new WeakReference<>(listener);
    }

    /**
     * The confirm button carries dialogCode inside a DialogConfirmationEvent, and the close button
     * posts a DialogRejectionEvent. The dialog is shown only while the fragment is added to its
     * activity.
     */
    public final void showAlertDialog(int dialogCode, NotificationMessage message) {
        MultiButtonConfirmationDialogFragment dialog = MultiButtonConfirmationDialogFragment.newInstance(
                message.getNotificationDialogTitle(), message.getNotificationDialogText(),
                message.getNotificationDialogActionButtonText(),
                new DialogConfirmationEvent(dialogCode), Utils.getResourceString(R.string.close),
                new DialogRejectionEvent());
        dialog.setCancelable(true);

        if (isAdded()) {
            dialog.showDialog(getParentFragmentManager(), MessagesFragment.class.getSimpleName());
        }
    }

    /**
     * EventBus subscriber method. onBack runs first, then the manager maps the event code to a
     * navigation item. A null manager or a null item means no navigation happens.
     */
    @Subscribe
    public void onConfirmationEvent(DialogConfirmationEvent confirmationEvent) {
        onBack();

        if (null != notificationManager) {
            Item item = notificationManager.getNavigationItem(confirmationEvent.getCode());

            if (item != null) {
                NavigationRequest.Builder builder = new NavigationRequest.Builder((IFSActivityController) requireActivity())
                        .setTargetItem(item)
                        .setShouldFinishCurrentActivity(true);
                NavigationManager navigationManager = NavigationManager.INSTANCE;
                NavigationRequest request = builder
                        .setShouldShowSpeedBump(navigationManager.hasSpeedBump(item))
                        .setFeatureId(Utils.getCurrentRoute())
                        .build();
                navigationManager.navigate(request);
            }
        }
    }

    /**
     * Applies only to a tablet in landscape. It sets the card's left and right margins from a
     * dimension resource and its top and bottom margins to zero.
     */
    private void applyTabletMargins() {
        if (Utils.isLandscape() && PlatformUtils.isTablet()) {
            View cardView = recyclerBinding.notificationCenterCardView;

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            int margin = getResources().getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin);
            params.setMargins(margin, 0, margin, 0);
            cardView.setLayoutParams(params);
        }
    }

    /**
     * The tablet click path reads the list from recyclerAdapter, which refreshView always creates
     * together with this listener, so the adapter exists before any click arrives.
     */
    public final MessageAdapter.OnItemClickListener itemClickListener = new MessageAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            MessageAdapter adapter = recyclerAdapter;
            List<BaseMessage> messages = adapter.getMessages();
            messages.size();

            onMessageClicked(messages, position);
        }
    };

    /**
     * Stores loadData and the cached feature list, which may be null, and onViewCreated reads both
     * back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("LOAD_DATA", loadData);
        outState.putParcelableArrayList("NEW_FEATURE_NOTIFICATIONS", newFeatureMessages);
        super.onSaveInstanceState(outState);
    }
}
