/*
 * Shows one push notification subscription row per account link in a ListView and keeps it in step
 * with a SubscriptionPresenter that loads accounts and syncs subscriptions. Presenter and row
 * callbacks are turned into Messages on a static main-looper NotificationHandler, so every list
 * change runs on the UI thread; the handler holds the fragment weakly and is reattached in
 * onCreateView and onResume and released in onPause. Accounts come either from a visible-accounts
 * command or an account details request, after which loadAccounts builds links and row labels into
 * a CompositeAdapter. Cancelled links gather in pendingLinks and are sent to the presenter by
 * delayed, sequence-tagged flush messages that run only while the presenter reports it is awaiting
 * sync. Back, dismiss and pause set pendingAction, which restartFlow reads to finish the activity
 * or clear the dashboard selection.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.components.TinTitleBar;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer;
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj;
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator;
import com.banking.bankinglibrary.notifications.ns.NSCoordinator;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.GetAccountsCommand;
import com.banking.core.commands.GetVisibleAccountsCommand;
import com.banking.core.models.response.AccountsResponseModel;
import com.banking.core.models.response.ErrorResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import adapters.SubscriptionLinkAdapter;
import app.analytics.AnalyticsTracker;
import app.banking.dialogs.TinChoiceBottomSheet;
import app.model.DataListener;
import app.model.SubscriptionActions;
import app.model.SubscriptionEvents;
import app.model.SubscriptionListener;
import accounts.details.BmaPushSettingsViewModel;
import accounts.details.SubscriptionPresenter;
import sections.CompositeAdapter;
import sections.HeaderAdapter;
import app.session.SessionState;
import app.ui2.BankingFragment;

/**
 * Serves as the presenter's view, the adapter's row callback target and the listener for the
 * accounts command, all of which feed the handler codes below.
 */
public class PushNotificationSettingsFragment extends BankingFragment implements SubscriptionActions, SubscriptionEvents, GetAccountsCommand.GetAccountsCommandListener {

    /**
     * Message codes carried in Message.what; each case in NotificationHandler.handleMessage maps
     * one code to a fragment method.
     */
    protected static final int REFRESH_PN_LIST = 1;

    protected static final int CANCEL_PUSH_SETTINGS = 2;

    protected static final int START_PUSH_SETTINGS = 3;

    protected static final int REMOVE_SUBSCRIPTION_LINK = 4;

    protected static final int UPDATE_SUBSCRIPTION_LINK = 5;

    protected static final int REMOVE_SUBSCRIPTION = 6;

    protected static final int ADD_SUBSCRIPTION_LINK = 7;

    /**
     * Carries the event type name under TYPE and the account identifier under ACCOUNT, and turns
     * push off for the first matching row.
     */
    protected static final int TYPE_AT_ACCOUNT = 8;

    /**
     * Delayed flush whose arg1 holds the sequence number it was scheduled with; stale numbers are
     * ignored.
     */
    protected static final int FLUSH_PENDING_LINKS = 9;

    protected static final int RESTART_DASHBOARD = 10;

    protected static final int LOAD_FAILED = 11;

    /**
     * Shows the wait message and calls retryAction once, until the handler's loading flag is
     * cleared again.
     */
    protected static final int CHECKING_DIALOG = 12;

    // Pending actions carried out by restartFlow().
    private static final int RESTART = 100;

    /**
     * Makes restartFlow finish the hosting activity; DASHBOARD instead clears the activity
     * controller's fragment selection.
     */
    private static final int POP = 101;

    private static final int DASHBOARD = 102;

    public ListView listView;

    public View noAccountText;

    /**
     * Product user guid of the TIN whose details were last requested; onRefreshRequested resets
     * the controller only when the loaded details container belongs to this owner, then empties
     * it.
     */
    public String ownerId = "";

    /**
     * Gates onSelect, onAccept and onReject; setVisibleState keeps it false while there is no
     * presenter.
     */
    public boolean visible;

    public SubscriptionPresenter accountController;

    public SubscriptionLinkAdapter subscriptionAdapter;

    public View settingsLayout;

    /**
     * Adapter finally set on the list, holding an optional HeaderAdapter and the subscription
     * adapter; created in onActivityCreated, so loadAccounts must not run before that.
     */
    public CompositeAdapter taskRunner;

    public Context context;

    /**
     * Held weakly so the condition editor is not kept alive by this fragment; a collected listener
     * simply stops receiving callbacks.
     */
    public WeakReference<SubscriptionListener> conditionListener;

    public WeakReference<DataListener> tinDialogListener;

    /**
     * Static, so one handler is shared by every instance and by the static scheduleFlush;
     * whichever fragment last called attachFragment receives its messages.
     */
    public static NotificationHandler messageHandler;

    /**
     * Link whose condition editor is open; set by onSelect, cleared by accept, reject or a match,
     * and kept across recreation through the saved state.
     */
    public SubscriptionLink conditionEditorLink;

    /**
     * One of RESTART, POP or DASHBOARD; only POP and DASHBOARD change what restartFlow does.
     */
    public int pendingAction;

    public TinTitleBar tinLayout;

    /**
     * Read once when the fragment is built; picks the layout, the tablet margins and the TIN
     * details fetch in onResume.
     */
    public boolean modernUi = Utils.isAutoEnrollEnabled();

    /**
     * Links cancelled by the user and not yet synced; reads and writes that change it are done
     * under a lock on the list itself.
     */
    public final List<SubscriptionLink> pendingLinks = new ArrayList<>();

    /**
     * The header row is added only when headers are enabled and TIN selection is not, since the
     * TIN title bar takes that role otherwise.
     */
    public final void loadTinAccountsIfNeeded() {
        if (Utils.isHeaderEnabled() && !isTinSelectionAvailable()) {
            taskRunner.addAdapter(new HeaderAdapter(context, this));
        }
    }

    public void setAccountController(final SubscriptionPresenter accountController) {

        this.accountController = accountController;
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posted the
     * message.
     */
    public static class NotificationHandler extends Handler {

        /**
         * Raised by every scheduleFlush call; only the flush message carrying the latest value is
         * acted on.
         */
        public final AtomicInteger sequence = new AtomicInteger(0);

        public WeakReference<PushNotificationSettingsFragment> fragmentRef;

        /**
         * Stops repeated CHECKING_DIALOG messages from showing the wait message twice; cleared by
         * LOAD_FAILED, REFRESH_PN_LIST and releaseFragment.
         */
        public boolean loading = Boolean.FALSE;

        public NotificationHandler() {

            super(Looper.getMainLooper());
        }

        public int nextSequence() {

            return sequence.incrementAndGet();
        }

        /**
         * attachFragment must have run first, since fragmentRef starts out null; after this,
         * queued messages are dropped until a fragment is attached again.
         */
        public void releaseFragment() {

            fragmentRef.clear();
            loading = Boolean.FALSE;
        }

        public void attachFragment(final PushNotificationSettingsFragment fragment) {

            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {

            // Messages that arrive after release or after the fragment has been collected are
            // ignored.
            final PushNotificationSettingsFragment fragment = fragmentRef.get();
            if (null == fragment) {
                return;
            }
            switch(msg.what) {
                case LOAD_FAILED: {
                    fragment.restartFlow(true);
                    loading = Boolean.FALSE;
                    break;
                }
                case REFRESH_PN_LIST: {
                    // Rebuilds the list first, then lets restartFlow act on pendingAction, then
                    // rebinds the selected TIN in the title bar.
                    PushNotificationSettingsFragment.dispatchReload(fragment);
                    fragment.restartFlow(true);
                    PushNotificationSettingsFragment.dispatchAdapterRefresh(fragment);
                    loading = Boolean.FALSE;
                    break;
                }
                case REMOVE_SUBSCRIPTION_LINK: {
                    Bundle bundle = msg.getData();
                    if (Objects.nonNull(bundle)) {
                        PushNotificationSettingsFragment.dispatchLinkUpdate(fragment, (SubscriptionLink) bundle.getParcelable("LINK"));
                    }
                    break;
                }
                // An addition is matched by account and event type (the listed link has no id yet);
                // an update by its subscription id.
                case ADD_SUBSCRIPTION_LINK: {
                    Bundle bundle = msg.getData();
                    if (Objects.nonNull(bundle)) {
                        PushNotificationSettingsFragment.dispatchLinkUpdate(fragment, (SubscriptionLink) bundle.getParcelable("LINK"));
                    }
                    break;
                }
                case UPDATE_SUBSCRIPTION_LINK: {
                    Bundle bundle = msg.getData();
                    if (Objects.nonNull(bundle)) {
                        PushNotificationSettingsFragment.dispatchLinkRefresh(fragment, (SubscriptionLink) bundle.getParcelable("LINK"));
                    }
                    break;
                }
                case REMOVE_SUBSCRIPTION: {
                    Bundle bundle = msg.getData();
                    if (Objects.nonNull(bundle)) {
                        PushNotificationSettingsFragment.dispatchSubscriptionRemoval(fragment, bundle.getString("SUBSCRIPTION_ID"));
                    }
                    break;
                }
                case TYPE_AT_ACCOUNT: {
                    Bundle bundle = msg.getData();
                    if (Objects.nonNull(bundle)) {
                        PushNotificationSettingsFragment.dispatchPushOff(fragment,
                                EventTypeEnum.fromString(bundle.getString("TYPE")), bundle.getString("ACCOUNT"));
                    }
                    break;
                }
                case START_PUSH_SETTINGS: {
                    PushNotificationSettingsFragment.dispatchSelectionSync(fragment);
                    break;
                }
                case CANCEL_PUSH_SETTINGS: {
                    PushNotificationSettingsFragment.dispatchDialogUpdate(fragment);
                    break;
                }
                case FLUSH_PENDING_LINKS: {
                    // Example: two quick cancels schedule flushes tagged 1 and 2; when message 1
                    // arrives the counter is already 2, so only message 2 flushes, two seconds
                    // after the last cancel.
                    if (sequence.get() == msg.arg1) {
                        PushNotificationSettingsFragment.dispatchFlush(fragment);
                    }
                    break;
                }
                case RESTART_DASHBOARD:{
                    // Runs restartFlow with the POP action set by onDismiss, so the activity
                    // finishes, then resets the notification coordinators.
                    fragment.restartFlow(true);
                    NSCoordinator.reset();
                    MAISCoordinator.shutdown();
                    break;
                }
                case CHECKING_DIALOG: {
                    // First request shows the wait text and retries; later ones are ignored while
                    // loading stays true.
                    if (!loading) {
                        PushNotificationSettingsFragment.dispatchLoadingMessage(fragment, R.string.Please_wait);
                        fragment.retryAction();
                        loading = Boolean.TRUE;
                    }
                    break;
                }
                default: {
                    break;
                }
            }

        }

    }

    /**
     * Sends the enum by name and the handler turns it back with EventTypeEnum.fromString; unlike
     * onDone this needs messageHandler to exist already.
     */
    @Override
    public void onTyped(final EventTypeEnum eventType, final String accountId) {

        Message message = new Message();
        message.what = TYPE_AT_ACCOUNT;
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", eventType.name());
        bundle.putString("ACCOUNT", accountId);
        message.setData(bundle);
        messageHandler.sendMessage(message);

    }

    /**
     * Null-checked because setPendingAction and setVisibleState may call it before any handler is
     * created.
     */
    @Override
    public void onDone() {

        if (null != messageHandler) {
            messageHandler.sendEmptyMessage(CHECKING_DIALOG);
        }
    }

    /**
     * Passes the link as a Parcelable under LINK; the handler applies it to the adapter with
     * updateLink.
     */
    @Override
    public void onSubscribe(final SubscriptionLink link) {

        link.toString();

        Message message = new Message();
        message.what = ADD_SUBSCRIPTION_LINK;
        Bundle bundle = new Bundle();
        bundle.putParcelable("LINK", link);
        message.setData(bundle);
        messageHandler.sendMessage(message);

    }


    /**
     * Static entry points used by NotificationHandler; each forwards to one instance method of the
     * given fragment.
     */
    public static void dispatchSubscriptionRemoval(final PushNotificationSettingsFragment fragment,
                                                   final String subId) {

        fragment.removeSubscription(subId);
    }

    public static void dispatchAdapterRefresh(final PushNotificationSettingsFragment fragment) {

        fragment.updateSelectedTinIndex();
    }

    public static void dispatchSelectionSync(final PushNotificationSettingsFragment fragment) {

        fragment.reconcileSubscriptions();
    }

    public static void dispatchDialogUpdate(final PushNotificationSettingsFragment fragment) {

        fragment.notifyDialogListener();
    }

    public static void dispatchFlush(final PushNotificationSettingsFragment fragment) {

        fragment.flushPendingLinks();
    }

    public static void dispatchReload(final PushNotificationSettingsFragment fragment) {

        fragment.loadAccounts();
    }

    public static void dispatchLoadingMessage(final PushNotificationSettingsFragment fragment, final int messageId) {

        fragment.setLoadingMessage(messageId);
    }

    public static void dispatchLinkUpdate(final PushNotificationSettingsFragment fragment, final SubscriptionLink link) {

        fragment.updateLinkInAdapter(link);
    }

    public static void dispatchLinkRefresh(final PushNotificationSettingsFragment fragment, final SubscriptionLink link) {

        fragment.refreshLink(link);
    }
    public static void dispatchPushOff(final PushNotificationSettingsFragment fragment, final EventTypeEnum eventType, final String accountId) {

        fragment.disablePushForLink(eventType, accountId);
    }

    /**
     * Finds the first link with the same account and event type as the open editor link and hands
     * it to the condition listener. The editor link is cleared even when nothing matches, so a
     * later reload will not match it again. Example: editor open for a balance alert on account A;
     * after a reload the new row for A and that type is sent on, giving the editor the refreshed
     * row.
     */
    public final void matchPendingConditionLink(final List<SubscriptionLink> links) {

        if (Objects.isNull(conditionEditorLink) || Objects.isNull(links)) {
            return;
        }
        SubscriptionLink linkDetected = null;
        for (final SubscriptionLink link : links) {
            if (!conditionEditorLink.isMatchingAccountAndType(link)) {
                continue;
            }
            linkDetected = link;
            break;
        }
        conditionEditorLink = null;
        if (Objects.nonNull(linkDetected) && Objects.nonNull(conditionListener)) {
            final SubscriptionListener listener = conditionListener.get();
            if (Objects.nonNull(listener)) {
                listener.onSubscription(linkDetected);
            }
        }
    }

    public final boolean isTinSelectionAvailable() {

        return SessionState.getInstance().isTinEnabled();
    }

    /**
     * Acts only when the session's account index is 1002 and the stored details belong to ownerId;
     * clearing ownerId first keeps a second refresh for the same owner from resetting again.
     */
    @Override
    public void onRefreshRequested() {

        if (SessionState.getInstance().getAccountIndex() == 1002) {
            final AccountDetailsDataContainer container = (AccountDetailsDataContainer)SessionState
                    .getInstance().getDataContainer(AccountDetailsDataContainer.class.getName());
            if (Objects.nonNull(container)
                    && ownerId.equals(container.getFiAccountOwnerId())) {
                ownerId = "";
                resetAccountController();
            }
        }
    }

    /**
     * The presenter is started even after an error, so the screen still builds from whatever data
     * the session holds.
     */
    @Override
    public void onAccountsError(final ErrorResponse errorResponse) {

        handleErrorResponse(errorResponse, " Epoxy error while retrieving Accounts for push notifications.");
        this.accountController.start(this.getActivity());
    }

    /**
     * A response is stored and the presenter started only while the session's account index is
     * 1002, the value the details request uses as its type.
     */
    @Override
    public void onAccountsResponse(final AccountsResponseModel accountsResponseModel) {

        if (Objects.nonNull(accountsResponseModel) && 1002 == SessionState.getInstance().getAccountIndex()) {
            SessionState.getInstance().setAccountsResponse(accountsResponseModel);
            this.accountController.start(this.getActivity());
        }
    }

    /**
     * On the accounts home the visible accounts list is fetched; elsewhere the details of the
     * selected account are requested.
     */
    public final void requestAccounts() {

        if (AccountsLauncher.isAccountsHome()) {
            requestAccountsInfo();
        } else {
            requestAccountDetails();
        }

    }

    private void requestAccountDetails() {

        final AccountDetailsInfoObj detailsInfoObj = new AccountDetailsInfoObj();
        detailsInfoObj.setFIID(Utils.getResourceString(R.string.fiid));
        detailsInfoObj.setFICustomerId(SessionState.getInstance().getSelectedAccountGuid());
        // Same value that onAccountsResponse and onRefreshRequested compare the session's account
        // index with.
        detailsInfoObj.setRequestType(1002);

        startLoadingRequest(detailsInfoObj);
    }

    private void requestAccountsInfo() {

        // Passing this as listener routes the result to onAccountsResponse or onAccountsError.
        executeCommand(new GetVisibleAccountsCommand(requireContext(), "true",
                        true, false, true, this),
                R.string.Loading_Ret_AccInfo_Message, 1002);
    }

    /**
     * Builds every account's links and a label per account identifier, then shows them or the
     * empty text. Label example: nickname Savings, shown number 1234, primary member 5678 on a
     * joint or primary account gives Savings 5678-1234 with the dash format, Savings 5678:1234
     * without it; other ownership types give Savings 1234.
     */
    public final void loadAccounts() {

        loadTinAccountsIfNeeded();
        // Without a presenter, or with the push list disabled, no rows are built, but the list
        // still receives taskRunner below.
        if (Objects.nonNull(accountController) && !Utils.isPushListDisabled()) {
            final List<SubscriptionLink> subLinks = new ArrayList<>();
            final androidx.collection.ArrayMap<String, String> accountNames = new androidx.collection.ArrayMap<>();
            final List<Account> savingsAcctsList = accountController.getAccounts();
            for (final Account account : savingsAcctsList) {
                subLinks.addAll(accountController.buildLinks(account));
                String acctNickName = account.getNickName();
                String acctMask = account.getDisplayAccNumber();
                if (Account.AccountOwnershipEnum.JOINT.toString().equals(account.getOwnershipType())
                        || Account.AccountOwnershipEnum.PRIMARY.toString().equals(account.getOwnershipType())) {
                        String primaryMemeberNumber =  account.getDisplayPrimaryMemberNumber();
                        if (!TextUtils.isEmpty(primaryMemeberNumber)) {
                            if (Utils.isDashMemberNumberFormat()) {
                                acctMask =  String.format("%s-%s", primaryMemeberNumber, acctMask);
                            } else {
                                acctMask =  String.format("%s:%s", primaryMemeberNumber, acctMask);
                            }
                        }
                }
                acctNickName = String.format("%s %s", acctNickName, acctMask);
                accountNames.put(account.getAcctIdentifier(), acctNickName);
            }
            if (!subLinks.isEmpty()) {
                this.subscriptionAdapter = new SubscriptionLinkAdapter(context, this,
                        0, subLinks, accountNames);
                listView.setAdapter(subscriptionAdapter);
                listView.setContentDescription("\u00A0");
                taskRunner.addAdapter(subscriptionAdapter);
                // Runs after the new adapter is added, so an editor left open across the reload
                // gets the fresh row.
                matchPendingConditionLink(subLinks);
                this.noAccountText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
                this.noAccountText.setVisibility(View.VISIBLE);
            }
        }
        // The composite adapter always ends up on the list, replacing the subscription adapter set
        // just above.
        listView.setAdapter(taskRunner);
        listView.setContentDescription("\u00A0");
    }

    /**
     * Sends pending links only while the presenter reports it is awaiting sync; otherwise, and
     * also while there is no presenter, it reschedules itself every two seconds. The list is
     * drained under the lock into copies made with the copy constructor, and syncLinks is called
     * outside the lock.
     */
    public final void flushPendingLinks() {

        if (Objects.nonNull(accountController) && accountController.isAwaitingSync()) {
            final List<SubscriptionLink> linkList = new ArrayList<>();
            synchronized (pendingLinks) {
            final Iterator<SubscriptionLink> iter = pendingLinks.iterator();
                while (iter.hasNext()) {
                    final SubscriptionLink link = iter.next();
                    iter.remove();
                    linkList.add(new SubscriptionLink(link));
                }
            }
            if (!linkList.isEmpty() && Objects.nonNull(accountController)) {
                accountController.syncLinks(linkList);
            }
        } else {
            scheduleFlush();
        }
    }

    /**
     * The fresh sequence number makes any earlier queued flush stale, so each call restarts the
     * two-second wait.
     */
    public static void scheduleFlush() {

        Message message = new Message();
        message.what = FLUSH_PENDING_LINKS;
        message.arg1 = messageHandler.nextSequence();
        messageHandler.sendMessageDelayed(message, 2000);
    }

    /**
     * Drops queued flush messages and flushes now if links are pending; if the presenter is not
     * awaiting sync, flushPendingLinks schedules a new delayed flush.
     */
    public final void cancelPendingFlush() {

        messageHandler.removeMessages(FLUSH_PENDING_LINKS);
        if (!pendingLinks.isEmpty()) {
            flushPendingLinks();
        }
    }

    /**
     * Turns push off on the first adapter row with the given account and event type; needs
     * subscriptionAdapter and accountId to be non-null.
     */
    public final void disablePushForLink(final EventTypeEnum eventType, final String accountId) {

        final Iterator<SubscriptionLink> iter = subscriptionAdapter.getLinks().iterator();
        SubscriptionLink found = null;
        while (iter.hasNext() && found == null) {
            final SubscriptionLink link = iter.next();
            if (accountId.equals(link.getAccountIdentifier()) && eventType == link.getEventType()) {
                found = link;
            }
        }
        if (found != null) {
            found.setPushOn(false);
            subscriptionAdapter.updateLink(found);
        }
    }

    /**
     * A link equal to one already pending is not added twice, but each call still reschedules the
     * flush.
     */
    @Override
    public void onCancel(final SubscriptionLink link) {

        synchronized (pendingLinks) {
            if (!pendingLinks.contains(link)) {
                pendingLinks.add(link);
            }
        }
        scheduleFlush();
    }

    /**
     * The handler runs restartFlow and clears the loading flag so the wait message can be shown
     * again.
     */
    @Override
    public void onRetry() {

        messageHandler.sendEmptyMessage(LOAD_FAILED);
    }

    @Override
    public void onCancel() {

        if (Objects.nonNull(messageHandler)) {
            messageHandler.sendEmptyMessage(CANCEL_PUSH_SETTINGS);
        }
    }

    /**
     * The handler applies this link by its subscription id.
     */
    @Override
    public void onUpdate(final SubscriptionLink link) {

        link.toString();

        Message message = new Message();
        message.what = UPDATE_SUBSCRIPTION_LINK;
        Bundle bundle = new Bundle();
        bundle.putParcelable("LINK", link);
        message.setData(bundle);
        messageHandler.sendMessage(message);

    }

    /**
     * The handler applies this link to the adapter with updateLink.
     */
    @Override
    public void onRemove(final SubscriptionLink link) {

        link.toString();

        Message message = new Message();
        message.what = REMOVE_SUBSCRIPTION_LINK;
        Bundle bundle = new Bundle();
        bundle.putParcelable("LINK", link);
        message.setData(bundle);
        messageHandler.sendMessage(message);

    }

    @Override
    public void onPushSettingsStarted() {

        if (Objects.nonNull(messageHandler)) {
            messageHandler.sendEmptyMessage(START_PUSH_SETTINGS);
        }
    }

    /**
     * The received string travels under SUBSCRIPTION_ID and is handed to clearSubscriptionId on
     * the adapter.
     */
    @Override
    public void onError(final String errorMsg) {

        Message message = new Message();
        message.what = REMOVE_SUBSCRIPTION;
        Bundle bundle = new Bundle();
        bundle.putString("SUBSCRIPTION_ID", errorMsg);
        message.setData(bundle);
        messageHandler.sendMessage(message);
    }

    /**
     * Hides the settings while the condition editor is open and records the link so a later reload
     * can match it.
     */
    @Override
    public void onSelect(final SubscriptionLink link) {

        if (visible) {
            settingsLayout.setVisibility(View.GONE);

            conditionEditorLink = link;
            final SubscriptionListener listener = Objects.nonNull(conditionListener) ? conditionListener.get() : null;
            if (Objects.nonNull(listener)) {
                listener.onSubscription(link);
            }
        }
    }

    @Override
    public void onAccept(final SubscriptionLink link) {

        if (visible) {
            settingsLayout.setVisibility(View.VISIBLE);
            conditionEditorLink = null;
        }
    }

    /**
     * Restores the settings, queues the link for the next flush and puts the row back by
     * subscription id.
     */
    @Override
    public void onReject(final SubscriptionLink link) {

        if (visible) {
            settingsLayout.setVisibility(View.VISIBLE);
            conditionEditorLink = null;
            onCancel(link);
            refreshLink(link);
        }
    }

    @Override
    public void onRefresh() {

        if (Objects.nonNull(messageHandler)) {
            messageHandler.sendEmptyMessage(REFRESH_PN_LIST);
        }
    }

    /**
     * Runs for START_PUSH_SETTINGS; re-matches an open editor link against the rows the adapter
     * holds now.
     */
    public final void reconcileSubscriptions() {

        if (Objects.nonNull(subscriptionAdapter) && Objects.nonNull(conditionEditorLink)) {
            matchPendingConditionLink(subscriptionAdapter.getLinks());
        }
    }

    public final void updateLinkInAdapter(final SubscriptionLink link) {

        if (Objects.nonNull(subscriptionAdapter)) {
            subscriptionAdapter.updateLink(link);
        }
    }

    public final void refreshLink(final SubscriptionLink link) {

        if (Objects.nonNull(subscriptionAdapter)) {
            subscriptionAdapter.updateLinkBySubscriptionId(link);
        }
    }

    public final void removeSubscription(final String subId) {

        if (Objects.nonNull(subscriptionAdapter)) {
            subscriptionAdapter.clearSubscriptionId(subId);
        }
    }

    /**
     * The listener is told of a change with both arguments null.
     */
    public final void notifyDialogListener() {

        final DataListener listener = Objects.nonNull(tinDialogListener) ? tinDialogListener.get() : null;
        if (Objects.nonNull(listener)) {
            listener.onChange(null, null);
        }
    }

    /**
     * Creates and attaches the handler if none exists; the fragment can only become visible when a
     * presenter is set, and a visible fragment posts CHECKING_DIALOG.
     */
    public void setVisibleState(final boolean state) {

        if (Objects.isNull(messageHandler)) {
            messageHandler = new NotificationHandler();
            messageHandler.attachFragment(this);
        }
        if (Objects.nonNull(accountController)) {
            if (this.visible != state) {
                this.visible = state;
            }
        } else {
            this.visible = false;
        }
        updateSettingsVisibility();
        if (visible) {
            onDone();
        }
    }

    public final void updateSettingsVisibility() {

        if (Objects.nonNull(settingsLayout)) {
            settingsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Restores the pending links and editor link saved by onSaveInstanceState; this runs after
     * onCreateView, so the restored editor link replaces the null set there.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if (Objects.nonNull(savedInstanceState)) {
            Parcelable[] parcelables = savedInstanceState.getParcelableArray("SUBSCRIPTION_UPDATE_LIST_KEY");
            if (Objects.nonNull(parcelables) && parcelables.length > 0) {
                synchronized (pendingLinks) {
                    for (final Parcelable parcelable : parcelables) {
                        SubscriptionLink subscriptionLink = (SubscriptionLink)parcelable;
                        pendingLinks.add(subscriptionLink);
                    }
                }
            }
            conditionEditorLink = savedInstanceState.getParcelable("CONDITION_EDITOR_ACTIVE_KEY");
        }
        // Created fresh each time, so loadAccounts must run after this point.
        this.taskRunner = new CompositeAdapter();

        updateSettingsVisibility();
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_PUSHNOTIFICATION_SETTINGS);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Kept for building adapters later in loadAccounts.
        context = inflater.getContext();
        if (modernUi) {
            rootView = inflater.inflate(R.layout.push_notification_settings_layout_modern_ui, container, false);
        } else {
            rootView = inflater.inflate(R.layout.push_notification_settings_layout, container, false);
        }

        settingsLayout = findView(R.id.notification_settings_layout);
        listView = (ListView) findView(R.id.notifications_settings_list);
        noAccountText = findView(R.id.no_account_text);
        noAccountText.setVisibility(View.GONE);
        conditionEditorLink = null;

        if (Objects.isNull(messageHandler)) {
            messageHandler = new NotificationHandler();
        }
        // Attaches even an existing handler, so messages now reach this instance rather than an
        // earlier one.
        messageHandler.attachFragment(this);

        if (isTinSelectionAvailable()) {
            // The title bar exists only when TIN selection is on; updateSelectedTinIndex checks
            // the same condition before using it.
            tinLayout = new TinTitleBar(findView(R.id.push_notification_tin_layout));
            tinLayout.setClickListener(true, this::onTinLayoutClicked);
        }
        applyLayoutMargins();
        return rootView;
    }

    /**
     * Flushes what it can before the presenter view is cleared, then releases the handler so
     * queued messages are dropped until onResume attaches it again; restartFlow then runs with
     * RESTART, which does no extra work here.
     */
    @Override
    public void onPause() {

        super.onPause();
        pendingAction = RESTART;
        if (Objects.nonNull(accountController)) {
            cancelPendingFlush();
            accountController.clearView();
        }
        if (Objects.nonNull(messageHandler)) {
            messageHandler.releaseFragment();
        }
        restartFlow(true);
    }


    @Override
    public void onDismiss() {

        // POP is set only together with the message, so restartFlow in the RESTART_DASHBOARD case
        // finishes the activity.
        if (Objects.nonNull(messageHandler)) {
            pendingAction = POP;
            messageHandler.sendEmptyMessage(RESTART_DASHBOARD);
        }
    }


    // Handle the back button.
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {

        // With the settings shown, back flushes and then either queues POP behind the wait message
        // or, while the presenter is awaiting sync, finishes at once; with the editor open it
        // tells the condition listener instead. Back is always consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (settingsLayout.getVisibility() == View.VISIBLE) {
                cancelPendingFlush();
                if (Objects.nonNull(accountController) && !accountController.isAwaitingSync()) {
                    setPendingAction(POP);
                } else {
                    finishActivity();
                }
            } else {
                if (null != conditionListener) {
                    SubscriptionListener listener = conditionListener.get();
                    if (null != listener) {
                        listener.onEmpty();
                    }
                }
            }
            return true;
        }
        return super.onKeyEvent(keyCode, event);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Resets any POP or DASHBOARD left from an earlier visit.
        pendingAction = RESTART;
        if (Objects.isNull(messageHandler)) {
            messageHandler = new NotificationHandler();
        }
        messageHandler.attachFragment(this);
        if (Objects.nonNull(accountController)) {
            accountController.attachView(this);
            // The presenter starts directly when TIN selection is on or account details are
            // cached; otherwise accounts are requested first and the response starts it.
            if (isTinSelectionAvailable() || null != SessionState.getInstance().getDataContainer(AccountDetailsDataContainer.class.getName())) {
                accountController.start(this.getActivity());
            } else {
                requestAccounts();
            }
        }
        // A selected TIN that has no accounts loaded yet gets its details fetched.
        if (modernUi && isTinSelectionAvailable()) {
            final TINAccount selectedTinAccount = SessionState.getInstance().getTinAccounts()
                    .getSelectedTINAccountForPushNotification();
            if (null != selectedTinAccount) {
                final List<Account> accounts = selectedTinAccount.getAccounts();
                if (null == accounts || accounts.isEmpty()) {
                    selectedTinAccount.getLocationName();
                    requestSelectedTinAccountDetails();
                }
            }
        }
    }

    @Override
    public boolean onBackAction() {

        // Flushes first; DASHBOARD is queued behind the wait message unless the presenter is
        // awaiting sync, in which case the default back handling runs.
        cancelPendingFlush();
        if (null != accountController && !accountController.isAwaitingSync()) {
            setPendingAction(DASHBOARD);
            return true;
        }
        return super.onBackAction();
    }

    /**
     * Moves pending links into the bundle and empties the list, so they are restored in
     * onActivityCreated rather than kept twice.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {

        super.onSaveInstanceState(outState);
        SubscriptionLink[] parcelables;
        synchronized (pendingLinks) {
            parcelables = SubscriptionLink.CREATOR.newArray(pendingLinks.size());
            int j = 0;
            for (final SubscriptionLink link: pendingLinks) {
                parcelables[j++] = link;
            }
            pendingLinks.clear();
        }
        outState.putParcelableArray("SUBSCRIPTION_UPDATE_LIST_KEY", parcelables);
        outState.putParcelable("CONDITION_EDITOR_ACTIVE_KEY", conditionEditorLink);
    }

    @Override
    public void restartFlow(final boolean result) {

        // The base class runs first; only POP and DASHBOARD add work here.
        super.restartFlow(result);
        if (POP == pendingAction) {
            finishActivity();
        } else if (DASHBOARD == pendingAction) {
            final IFSActivityController activityController = (IFSActivityController) getActivity();
            if (null != activityController) {
                activityController.clearFragmentSelection();
            }
        }
    }

    private void onTinLayoutClicked(final View ignored) {

        showTinDialog();
    }

    /**
     * The chosen TIN comes back through selectTinAccount.
     */
    private void showTinDialog() {

        final TINAccountsDataContainer tinAccountsDataContainer = SessionState.getInstance().getTinAccounts();
        TinChoiceBottomSheet.newInstance(tinAccountsDataContainer.getActiveTINAccountsForPushNotification(),
                        tinAccountsDataContainer.getSelectedTINAccountForPushNotification(),
                        this::selectTinAccount)
                .show(requireActivity().getSupportFragmentManager(), "TIN_CHOICE_DIALOG");
    }

    /**
     * Shows the TIN selected for push notifications in the title bar, with its index.
     */
    private void updateSelectedTinIndex() {

        if (isTinSelectionAvailable()) {
            final TINAccountsDataContainer tinAccountsDataContainer = SessionState.getInstance().getTinAccounts();
            if (null != tinAccountsDataContainer) {
                tinLayout.bindTin(tinAccountsDataContainer.getSelectedTINAccountForPushNotificationIndexed());
            }
        }
    }

    /**
     * Posts CHECKING_DIALOG, so the action takes effect when a later restartFlow reads it.
     */
    public final void setPendingAction(final int action) {

        pendingAction = action;
        onDone();
    }

    public void setConditionListener(final SubscriptionListener listener) {

        conditionListener = new WeakReference<>(listener);
    }

    public void setTinDialogListener(final DataListener listener) {

        tinDialogListener = new WeakReference<>(listener);
    }

    /**
     * Only the modern layout is adjusted: no side margins on phones, the tablet card margin on
     * both sides in tablet landscape, and the theme's primary color as background.
     */
    public final void applyLayoutMargins() {
        if (modernUi) {
            final RelativeLayout mainLayoutOfPnFragment = (RelativeLayout) findView(R.id.push_notification_settings_relative_layout);
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainLayoutOfPnFragment.getLayoutParams();
            if (!Utils.isTabletLandscape()) {
                // Reset margin to zero for phones
                params.setMarginStart(0);
                params.setMarginEnd(0);
            } else {
                // For landscape tablet
                int marginValue = this.getResources().getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin);
                params.setMarginStart(marginValue);
                params.setMarginEnd(marginValue);
            }
            mainLayoutOfPnFragment.setLayoutParams(params);
            mainLayoutOfPnFragment.setBackgroundColor(ThemeResolver.INSTANCE.getPrimaryColor());
        }
    }

    /**
     * Stores the choice for push and for the general TIN selection; a TIN without accounts has its
     * details requested, otherwise the presenter is rebuilt right away. The locationUpdated pref
     * is set for any non-null selection.
     */
    private void selectTinAccount(final TINAccount tinAccount) {

        final TINAccountsDataContainer tinAccountsDataContainer = SessionState.getInstance().getTinAccounts();
        tinAccountsDataContainer.setSelectedTINAccountForPushNotification(tinAccount);
        // Update the general TIN selection as well.
        tinAccountsDataContainer.setSelectedTINAccount(tinAccount);
        updateSelectedTinIndex();
        final TINAccount selectedTinAccount = tinAccountsDataContainer.getSelectedTINAccountForPushNotification();
        if (null != selectedTinAccount) {
            final List<Account> accounts = selectedTinAccount.getAccounts();
            if (null == accounts || accounts.isEmpty()) {
                selectedTinAccount.getLocationName();
                requestSelectedTinAccountDetails();
            } else {
                resetAccountController();
            }
            Prefs.putBoolean("locationUpdated", true);
        }
    }

    /**
     * Does nothing without a selected TIN or when TIN is off; records ownerId so
     * onRefreshRequested can tell the resulting details belong to this TIN.
     */
    public final void requestSelectedTinAccountDetails() {

        final SessionState sessionState = SessionState.getInstance();
        final TINAccount selectedTin = sessionState.getTinAccounts().getSelectedTINAccountForPushNotification();

        if (null == selectedTin || !sessionState.isTinEnabled()) {
            return;
        }
        final AccountDetailsInfoObj detailsInfoObj = new AccountDetailsInfoObj();
        detailsInfoObj.setFIID(Utils.getResourceString(R.string.fiid));
        ownerId = selectedTin.getProductUserGuid();
        detailsInfoObj.setFICustomerId(selectedTin.getProductUserGuid());
        final TINAccount selectedTinAccount = sessionState.getTinAccounts().getSelectedTINAccountForPushNotification();
        detailsInfoObj.setRetailTinSelected(selectedTinAccount != null && selectedTinAccount.isRetailTin());

        startLoadingRequest(detailsInfoObj);
    }

    // Replaces the controller so that the accounts of the selected TIN are loaded again.
    public final void resetAccountController() {
        // Shows the wait text and retries, then detaches and unregisters the old presenter before
        // a new one is attached and started; accountController must already be set.
        setLoadingMessage(R.string.Please_wait);
        retryAction();
        accountController.clearView();
        accountController.unregister();

        MAISCoordinator.shutdown();

        setAccountController(new BmaPushSettingsViewModel());
        accountController.attachView(this);

        accountController.start(this.getActivity());
    }
}
