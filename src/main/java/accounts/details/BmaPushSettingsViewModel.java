/*
 * Builds and keeps up the push-alert subscriptions of a business customer. It reads the customer's
 * auth id, company id and role from SessionState and the device destination id from PushRegistrar,
 * and wraps them in BMASubscription objects that are sent to MAISCoordinator. start registers this
 * object with NSCoordinator and MAISCoordinator, then either starts push registration and
 * subscription loading or calls advanceState, depending on session and registrar flags. syncLinks
 * reconciles the user's per-link push choices with the stored subscriptions.
 * subscribeDefaultsForAccount creates or extends the default alerts for a summary account.
 */
package accounts.details;

import android.content.Context;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.subscription.BMASubscription;
import com.banking.bankinglibrary.model.datacontainer.subscription.Entry;
import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionAction;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionCondition;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionErrorEnum;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer;
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator;
import com.banking.bankinglibrary.notifications.mais.MAISCoordinatorListener;
import com.banking.bankinglibrary.notifications.mais.exception.SubscriptionException;
import com.banking.bankinglibrary.notifications.ns.Destination;
import com.banking.bankinglibrary.notifications.ns.NSCoordinator;
import com.banking.bankinglibrary.notifications.ns.NSListener;
import com.banking.bankinglibrary.utils.Utils;

import app.push.PushRegistrar;
import app.session.SessionState;

import java.util.ArrayList;
import java.util.List;

public class BmaPushSettingsViewModel extends SubscriptionPresenter implements NSListener, MAISCoordinatorListener {

    /**
     * Returns an empty string when the session has no business customer; start treats that empty
     * value as having no auth id, and new subscriptions then carry it as their auth id.
     */
    public static String getBusinessAuthId() {
        final SessionState sessionState = SessionState.getInstance();
        if (sessionState.getBusinessCustomer() != null) {
            return sessionState.getBusinessCustomer().getAuthId();
        }
        return "";
    }

    /**
     * With no business customer the list is empty; syncLinks checks for an empty list on stored
     * subscriptions to decide whether to fill this info in.
     */
    public static List<Entry> getBusinessInfo() {
        final SessionState sessionState = SessionState.getInstance();
        if (sessionState.getBusinessCustomer() != null) {
            return buildBusinessInfo(sessionState.getBusinessCustomer().getCompanyId(),
                    sessionState.getBusinessCustomer().getRole(),
                    Utils.getResourceString(R.string.intuit_customer_type_value));
        }
        return new ArrayList<Entry>();
    }

    /**
     * Adds exactly three entries in a fixed order (company id, user type, product type), with keys
     * taken from string resources; values are added as given, including nulls.
     */
    public static List<Entry> buildBusinessInfo(final String companyId, final String userType, final String customerType) {
        final List<Entry> businessInfo = new ArrayList<Entry>();
        businessInfo.add(new Entry(Utils.getResourceString(R.string.bma_company_id_key), companyId));
        businessInfo.add(new Entry(Utils.getResourceString(R.string.bma_user_type_key), userType));
        businessInfo.add(new Entry(Utils.getResourceString(R.string.bma_product_type_key), customerType));
        return businessInfo;
    }

    /**
     * The event type, account id and condition are checked first, each failing with its own
     * SubscriptionErrorEnum code, so nothing is built from partial input. The condition turns the
     * account id into event-condition entries, and the event type is stored by its enum name.
     */
    @Override
    public Subscription createSubscription(String noEventId, String noDesc, EventTypeEnum eventType, String accountId, SubscriptionCondition subscriptionCondition, String destinationId, boolean primaryAlert) throws SubscriptionException {
        // Validate before doing anything
        if (eventType == null)
            throw new SubscriptionException(SubscriptionErrorEnum.SUBSCRIPTION_TYPE_MISSING, "Missing subscription event type.");
        if (accountId == null)
            throw new SubscriptionException(SubscriptionErrorEnum.ACCOUNT_MISSING, "Missing account Id");
        if (subscriptionCondition == null)
            throw new SubscriptionException(SubscriptionErrorEnum.INVALID_SUBSCRIPTION_CONDITION, "Missing subscription condition");

        final List<Entry> eventCondition = subscriptionCondition.makeEventConditions(accountId);

        // Setup subscription with option values
        final List<SubscriptionAction> subscriptionActions = new ArrayList<SubscriptionAction>();
        // A push action is attached only when a destination id is set, so a subscription created
        // before push registration has an empty action list.
        if (isIdSet(destinationId))
            subscriptionActions.add(createPushAction(destinationId, primaryAlert));

        return new BMASubscription(noEventId, noDesc, eventType.name(), eventCondition,
                getBusinessAuthId(), getBusinessInfo(), subscriptionActions);
    }

    /**
     * Registers with both coordinators before any request is made, so their responses can reach
     * this listener.
     */
    @Override
    public void start(Context context) {
        NSCoordinator.getOrCreateInstance().addListener(this);
        MAISCoordinator.getInstance().addListener(this);

        // When TIN is not enabled the state is forced to 99, which skips the registration branch
        // and goes straight to advanceState.
        if (!SessionState.getInstance().isTinEnabled())
            state = 99;
        // The auth-id and registrar checks below only choose the new state value; the push
        // registration and subscription loading in this branch run whichever value was chosen,
        // including 99.
        if (state == 0) {
            if (TextUtils.isEmpty(getAuthIdValue())) {
                state = 99;
            } else if (PushRegistrar.clearDestination()) {
                state = 1;
            } else if (PushRegistrar.consumeDestinationNewFlag()) {
                state = 2;
            }
            // Register for push & link all unlinked subscriptions
            try {
                // When a push id is known, an existing destination is reported as EXISTING, and a
                // false result from syncPendingDestination is reported as UPDATE; a true result
                // reports nothing here. Without a push id a token is requested instead.
                if (!TextUtils.isEmpty(NSCoordinator.getPushId())) {
                    if (PushRegistrar.hasDestination()) {
                        onNotificationSuccess(NSCoordinator.NSEnum.EXISTING);
                    } else if (!PushRegistrar.syncPendingDestination()) {
                        onNotificationSuccess(NSCoordinator.NSEnum.UPDATE);
                    }
                } else {
                    PushRegistrar.requestToken(context);
                }
            } catch (IllegalStateException ise) {
                onNotificationError(NSCoordinator.NSEnum.EXISTING);
            }
            // Loading is requested only while the coordinator says subscriptions are not yet
            // loaded, so repeated start calls do not reload them.
            if (!MAISCoordinator.getInstance().hasLoadedSubscriptions()) {
                MAISCoordinator.getInstance().loadSubscriptions();
            }
        } else {
            advanceState();
        }
    }

    /**
     * Runs only while isAwaitingSync is true. For each link with a stored subscription, the method
     * works on a new BMASubscription built from it, adds or removes this device's push destination
     * to match the link's isPushOn, applies the link's condition, and sends an update only if
     * something changed. For a link with no stored subscription and a set destination, it builds,
     * configures and subscribes a new one.
     */
    @Override
    public void syncLinks(List<SubscriptionLink> subscriptionLinks) {
        if (isAwaitingSync()) {
            String destinationId = PushRegistrar.getDestinationId();

            // search through current links to see whether they need to be added/remove
            for (SubscriptionLink subscriptionLink : subscriptionLinks) {

                String subscriptionId = subscriptionLink.getSubscriptionId();
                boolean previouslyLinked = subscriptionLink.isPushOn();

                Subscription subscription = MAISCoordinator.getInstance().getSubscriptionById(subscriptionId);
                boolean logChange = true;

                if (subscription != null) {
                    // A current Subscription; see if push action needs to be added or removed
                    BMASubscription copiedSubscription = new BMASubscription(subscription);
                    Subscription endingSubscription = copiedSubscription;

                    // Stored subscriptions with no business info get the current session's info
                    // and auth id; this alone does not set logChange.
                    if (copiedSubscription.getBusinessInfo().isEmpty()) {
                        copiedSubscription.setBusinessInfo(getBusinessInfo());
                        copiedSubscription.setAuthId(getBusinessAuthId());
                    }

                    // Without a destination id nothing can be toggled, so no update is sent for an
                    // existing subscription, even if business info was filled in above.
                    if (isIdSet(destinationId)) {
                        final boolean alertOn = endingSubscription.hasChannel(Destination.Protocol.PUSH, destinationId);

                        // if alert status is different then update.
                        if (alertOn != previouslyLinked) {
                            // Example: the link says push off (isPushOn false) but the
                            // subscription already has a push channel to this destination, so
                            // alertOn is true. The two differ, the destination is removed, and
                            // logChange stays true so the update is sent.
                            if (alertOn) {
                                endingSubscription.removeDestination(destinationId);
                            } else {
                                // addPushDestination returns non-null here because this branch
                                // means the channel is absent and the id is set.
                                endingSubscription = addPushDestination(endingSubscription, destinationId, subscriptionLink.isPrimaryAcct());
                            }
                        } else {
                            logChange = false;
                        }

                        // This path passes a SubscriptionCondition.copy of the link's condition,
                        // while the new-subscription path below passes the link's condition
                        // itself.
                        SubscriptionCondition copiedCondition = SubscriptionCondition.copy(subscriptionLink.getSubscriptionCondition());

                        // The non-short-circuit | makes applyConditions run even when logChange is
                        // already true; an update follows if either the push toggle or
                        // applyConditions returned true.
                        logChange = applyConditions(endingSubscription, subscriptionLink.getAccountIdentifier(), copiedCondition) | logChange;
                    } else {
                        logChange = false;
                    }

                    if (logChange) {
                        MAISCoordinator.getInstance().updateSubscription(endingSubscription);
                    }

                } else if (!isIdSet(destinationId)) {
                    // Without a destination id nothing is sent for this link.
                    logChange = false;
                } else {
                    // No subscription yet, so create one and link it
                    Subscription endingSubscription = addPushDestination(new BMASubscription(
                            getFiId(),
                            getPushProductUserGuid(),
                            subscriptionLink.getEventType().name(),
                            new ArrayList<Entry>(),
                            getBusinessAuthId(),
                            getBusinessInfo(),
                            new ArrayList<SubscriptionAction>()), destinationId, subscriptionLink.isPrimaryAcct());

                    // The result of applyConditions is ignored here: a new subscription is always
                    // subscribed, and logChange stays true.
                    applyConditions(endingSubscription, subscriptionLink.getAccountIdentifier(), subscriptionLink.getSubscriptionCondition());
                    // subscribe to new subscription.
                    MAISCoordinator.getInstance().subscribe(endingSubscription);
                }

                // State 5 is set after any link that produced an update or a new subscription;
                // links with no change leave the state as it was.
                if (logChange)
                    state = 5;
            }
        }
    }

    /**
     * @return the product user GUID of the TIN account selected for push notifications, or null.
     */
    public final String getPushProductUserGuid() {
        String id = null;
        // Returns null when the session has no TIN accounts or no TIN account is selected for
        // push. Callers pass the result straight into new subscriptions.
        TINAccountsDataContainer tinAccounts = SessionState.getInstance().getTinAccounts();
        if (tinAccounts != null && tinAccounts.getSelectedTINAccountForPushNotification() != null) {
            id = tinAccounts.getSelectedTINAccountForPushNotification().getProductUserGuid();

            new StringBuilder()
                    .append("BmaPushNotificationSettingsViewModel using FICustomerId ")
                    .append(id)
                    .append(" for business user.");
        }
        return id;
    }

    /**
     * Delegates to getBusinessAuthId, so a missing business customer and an empty auth id both
     * give an empty value to start.
     */
    public final String getAuthIdValue() {
        return getBusinessAuthId();
    }

    /**
     * Returns null, not the input, when the subscription is null, the id is unset, or a push
     * channel to this destination already exists; callers must check for null before updating.
     * Otherwise it builds a new BMASubscription from the input and adds the destination to it.
     */
    @Override
    public Subscription addPushDestination(Subscription subscription, String registeredDestinationId, boolean updateThisSubscription) {
        Subscription subscriptionToSave = null;
        if (subscription != null && isIdSet(registeredDestinationId)) {
            // if already in config then no more work to do here
            if (!subscription.hasChannel(Destination.Protocol.PUSH, registeredDestinationId)) {
                subscriptionToSave = new BMASubscription(subscription);
                SubscriptionAction action = null;
                List<SubscriptionAction> actions = subscriptionToSave.getSubscriptionActions();
                // Only the first PUSH action gets the destination; updateThisSubscription is used
                // only when no PUSH action exists and a new one is created.
                for (SubscriptionAction currentAction : actions) {
                    if (currentAction.isProtocol(Destination.Protocol.PUSH)) {
                        action = currentAction;
                        break;
                    }
                }
                // add the destination to the existing push action
                if (action != null) {
                    action.addDestination(registeredDestinationId);
                } else {
                    // no push action yet, so create one
                    actions.add(createPushAction(registeredDestinationId, updateThisSubscription));
                }
            }
        }
        return subscriptionToSave;
    }


    /**
     * Only summary accounts get default alerts, chosen by category, FI account type and maturity
     * flag. An event type with no subscription is created and subscribed. An existing one gets
     * this device's push destination, with primaryAccount marking whether the primary setting
     * applies.
     */
    @Override
    public void subscribeDefaultsForAccount(Account account) {
        if (account == null || !account.isSummary()) { // not a summary or account just returns
            return;
        }

        // get the alert types to subscribe for the account type
        final List<EventCondition> eventConditions = getDefaultAlerts(
                account.getCategory(),
                account.getFiAccountType(),
                getMaturityFlag(account));

        // if none are found then stop
        if (eventConditions.isEmpty()) {
            return;
        }

        // Set to true if it is the primary account as this will
        // determine whether the "primary" notification setting is set.
        boolean primaryAccount = (Account.AccountOwnershipEnum.PRIMARY == account.getAccountOwnershipEnum());

        // Gets an instance of the coordinator to use when saving the record
        MAISCoordinator coordinator = MAISCoordinator.getInstance();

        // now we step thru the types and CRUD accordingly
        for (EventCondition eventCondition : eventConditions) {
            // If there is no subscription for the given event type then create one
            Subscription subscription = coordinator.getSubscription(account.getAcctIdentifier(), eventCondition.getEventType());

            if (subscription == null) {
                try {
                    // A SubscriptionException for one event type, such as a missing account id or
                    // condition, skips only that type; the loop continues with the rest.
                    coordinator.subscribe(createSubscription(
                            getFiId(),
                            getPushProductUserGuid(),
                            eventCondition.getEventType(),
                            account.getAcctIdentifier(),
                            eventCondition.getCondition(),
                            PushRegistrar.getDestinationId(),
                            primaryAccount));
                } catch (SubscriptionException se) {
                    // just keep going for the rest of them
                }
            } else {
                // if there is a subscription then add the push destination  to the subscription and save
                subscription = addPushDestination(subscription, PushRegistrar.getDestinationId(), primaryAccount);
                // Null means nothing to add, because the push destination is already present or
                // none is registered, so no update is sent.
                if (subscription != null) {
                    coordinator.updateSubscription(subscription);
                }
            }
        }
    }

    /**
     * Returns the accounts of the TIN account selected for push. With no TIN accounts or no
     * selection it falls back to a new empty list.
     */
    @Override
    public List<Account> getAccounts() {
        final List<Account> accounts;
        final TINAccountsDataContainer accountsDataContainer = SessionState.getInstance().getTinAccounts();
        if (accountsDataContainer != null && accountsDataContainer.getSelectedTINAccountForPushNotification() != null) {
            final TINAccount selectedTINAccount = accountsDataContainer.getSelectedTINAccountForPushNotification();
            accounts = selectedTINAccount != null ? selectedTINAccount.getAccounts() : new ArrayList<Account>();
        }
        else
            accounts = new ArrayList<Account>();
        return accounts;
    }


}
