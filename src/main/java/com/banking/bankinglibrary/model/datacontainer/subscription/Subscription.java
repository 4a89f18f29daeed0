/*
 * Holds one customer event subscription as an XML-mapped data object and turns it into a scheduled
 * transfer request. It is filled in one of four ways: by Simple XML from the annotated fields,
 * from a SubscriptionModel response, from another Subscription, or from explicit values. The copy
 * paths build new Entry and SubscriptionAction objects instead of reusing those of the source.
 * Event conditions are key/value entries and actions are named SubscriptionActions with
 * attributes, and lookups scan both lists in order. getScheduleRecurringTransferObject reads the
 * TRNSFR action's attributes and the event conditions and maps them into a
 * ScheduleTransferRequestBody.
 */
package com.banking.bankinglibrary.model.datacontainer.subscription;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.notifications.ns.Destination;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.models.request.ScheduleTransferRequestBody;
import com.banking.core.models.response.SubscriptionModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "Subscription", strict = false)
@Order(elements = {"id", "fiId", "fiCustomerId", "eventTypeId", "createdDateTime", "status", "subscriptionEventConditionsMap", "subscriptionActions"})
@NamespaceList({
        // Declares the default namespace plus the ns2 and ns3 prefixes, so serialized elements
        // carry these namespace declarations.
        @Namespace(reference = "http://schema.fsvendor.example/domain/banking/messaging/v1"),
        @Namespace(prefix = "ns2", reference = "http://schema.fsvendor.example/fs/common/v2"),
        @Namespace(prefix = "ns3", reference = "http://schema.fsvendor.example/domain/banking/Schedule/v1")
})
public class Subscription extends BaseDataContainer {

    public static final String STATUS_ACTIVE = "A";

    @Element(name = "status", required = false)
    private String mStatus;
    @Element(name = "createdDateTime", required = false)
    private String mCreatedDateTime;
    // eventTypeId, fiId and fiCustomerId have no required=false, so Simple treats them as
    // mandatory when reading and writing XML.
    @Element(name = "eventTypeId")
    private String mEventTypeId;
    @Element(name = "fiId")
    private String mFiId;
    @Element(name = "fiCustomerId")
    private String mFiCustomerId;
    @Element(name = "id", required = false)
    private String mId;
    @ElementList(name = "subscriptionActions", required = false)
    private List<SubscriptionAction> mActions;
    // Wraps the condition entries in their own element, and getEventConditions returns null while
    // this field is null.
    @Element(name = "subscriptionEventConditionsMap", required = false)
    private EventConditions mEventConditions;
    @Element(name = "fulfillment", required = false)
    private Fulfillment mFulfillment;
    @Element(name = "updateDateTime", required = false)
    private String mUpdateDateTime;

    // Creates a subscription with no id by passing null as the id to the full constructor.
    public Subscription(
            String fiId,
            String fiCustomerId,
            String eventTypeId,
            List<Entry> eventEntries,
            List<SubscriptionAction> subscriptionActions) {
        this(null, fiId, fiCustomerId, eventTypeId, eventEntries, subscriptionActions);
    }


    // Leaves every field null except the action list, which starts empty so action scans have a
    // list to iterate.
    public Subscription() {
        mActions = new ArrayList<SubscriptionAction>();
    }

    public Subscription(
            String id,
            String fiId,
            String fiCustomerId,
            String eventTypeId,
            List<Entry> eventEntries,
            List<SubscriptionAction> subscriptionActions) {
        mId = id;
        mFiId = fiId;
        mFiCustomerId = fiCustomerId;
        mEventTypeId = eventTypeId;
        // A null eventEntries becomes an empty list inside EventConditions. The actions list is
        // stored as given, not copied, so later changes by the caller show up here.
        mEventConditions = new EventConditions(eventEntries);
        mActions = subscriptionActions;
    }


    // Only id, fiId, fiCustomerId, event type, conditions and actions are carried over. status,
    // createdDateTime, fulfillment and updateDateTime stay null in the copy. The source must have
    // event conditions and actions, because both copy helpers iterate what the getters return.
    public Subscription(Subscription other) {
        mId = other.mId;
        mFiId = other.mFiId;
        mFiCustomerId = other.mFiCustomerId;
        mEventTypeId = other.mEventTypeId;
        mEventConditions = copyEventConditions(other.getEventConditions());
        mActions = copySubscriptionActions(other.getSubscriptionActions());
    }


    // Converts a response model field by field. The Epoxy helpers turn null or empty lists into
    // empty ones, and a missing fulfillment stays null.
    public Subscription(
            final SubscriptionModel subscriptionModel
    ) {
        mId = subscriptionModel.getId();
        mFiId = subscriptionModel.getFiId();
        mFiCustomerId = subscriptionModel.getFiCustomerId();
        mEventTypeId = subscriptionModel.getEventTypeId();
        mStatus = subscriptionModel.getStatus();
        mCreatedDateTime = subscriptionModel.getCreatedDateTime();
        mFulfillment = copyFulfillment(subscriptionModel.getFulfillment());
        mActions = copySubscriptionActionsEpoxy(subscriptionModel.getSubscriptionActions());
        mEventConditions = copyEventConditionsEpoxy(subscriptionModel.getSubscriptionEventConditions());
        mUpdateDateTime = subscriptionModel.getUpdateDateTime();
    }


    // Builds a fresh Entry for each key/value pair, so changes to the new list or its entries do
    // not reach the source subscription.
    private static EventConditions copyEventConditions(List<Entry> other) {
        // Copy each entry so the new conditions share no entries with the source.
        List<Entry> entries = new ArrayList<>(other.size());
        for (Entry otherEntry : other) {
            Entry entry = new Entry(otherEntry.getKey(), otherEntry.getValue());
            entries.add(entry);
        }

        EventConditions eventConditions = new EventConditions(entries);

        return eventConditions;
    }

    private static EventConditions copyEventConditionsEpoxy(
            final List<SubscriptionModel.SubscriptionEventCondition> subscriptionEventConditions
    ) {
        List<Entry> entries = new ArrayList<>();
        // A null or empty model list leaves the empty list created above, so the result always
        // wraps a non-null list.
        if (subscriptionEventConditions != null && subscriptionEventConditions.size() > 0) {
            entries = new ArrayList<>(subscriptionEventConditions.size());
            for (final SubscriptionModel.SubscriptionEventCondition subscriptionEventCondition : subscriptionEventConditions) {
                final Entry entry = new Entry(subscriptionEventCondition.getKey(), subscriptionEventCondition.getValue());
                entries.add(entry);
            }
        }

        return new EventConditions(entries);
    }


    private Fulfillment copyFulfillment(final SubscriptionModel.Fulfillment fulfillment) {
        Fulfillment copy = null;
        if (fulfillment != null) {
            copy = new Fulfillment();
            Fulfillment.setEndDate(copy, fulfillment.getEndDate());
            Fulfillment.setNextDate(copy, fulfillment.getNextDate());
            // Objects.toString with a null default keeps a missing run count as null instead of
            // the text "null". A count of 12 is stored as "12".
            Fulfillment.setRemainingRuns(copy, java.util.Objects.toString(fulfillment.getRemainingRuns(), null));
        }

        return copy;
    }

    private static List<SubscriptionAction> copySubscriptionActions(List<SubscriptionAction> other) {
        List<SubscriptionAction> actions = new ArrayList<>(other.size());
        for (SubscriptionAction subscriptionAction : other) {
            // Relies on the SubscriptionAction copy constructor for each element, so the returned
            // list holds new action objects in the same order.
            SubscriptionAction actionEntryCpy = new SubscriptionAction(subscriptionAction);
            actions.add(actionEntryCpy);
        }
        return actions;
    }


    private static List<SubscriptionAction> copySubscriptionActionsEpoxy(
            final List<SubscriptionModel.SubscriptionAction> subscriptionActions
    ) {
        List<SubscriptionAction> actions = new ArrayList<>();
        if (subscriptionActions != null && subscriptionActions.size() > 0) {
            actions = new ArrayList<>(subscriptionActions.size());
            for (final SubscriptionModel.SubscriptionAction subscriptionAction : subscriptionActions) {
                // Each model action becomes a SubscriptionAction built from its name and its
                // attributes turned into Entry pairs. An action with null or no attributes gets an
                // empty attribute list.
                final List<SubscriptionModel.SubscriptionAction.SubscriptionActionAttribute> subscriptionActionAttributes = subscriptionAction.getSubscriptionActionAttributes();
                List<Entry> subscriptionActionAttributesList = new ArrayList<>();
                if (subscriptionActionAttributes != null && subscriptionActionAttributes.size() > 0) {
                    for (final SubscriptionModel.SubscriptionAction.SubscriptionActionAttribute subscriptionActionAttribute : subscriptionActionAttributes) {
                        Entry entry = new Entry(subscriptionActionAttribute.getKey(), subscriptionActionAttribute.getValue());
                        subscriptionActionAttributesList.add(entry);
                    }
                }

                SubscriptionAction subscriptionAction1Cpy = new SubscriptionAction(subscriptionAction.getName(), subscriptionActionAttributesList);
                actions.add(subscriptionAction1Cpy);
            }
        }

        return actions;
    }


    // Returns null for a null or empty key without touching the actions. Otherwise it reads the
    // attribute from the first action named TRNSFR, matched case-insensitively, or returns null
    // when there is no such action.
    private String getTransferActionAttributeValue(final String key) {
        String value = null;
        if (key != null && key.length() > 0) {
            final SubscriptionAction subscriptionAction = getSubscriptionAction("TRNSFR");
            if (subscriptionAction != null) {
                value = subscriptionAction.getAttribute(key);
            }
        }

        return value;
    }


    // Returns the value of the first ACCOUNT condition whose value is non-null. An ACCOUNT entry
    // with a null value does not stop the scan, and null is returned when conditions are missing
    // or hold no such entry.
    public String getAccount() {
        String account = null;
        List<Entry> entries = getEventConditions();
        if (entries != null) {
            Iterator<Entry> entryIter = entries.iterator();
            while (account == null && entryIter.hasNext()) {
                Entry entry = entryIter.next();
                if ("ACCOUNT".equals(entry.getKey())) {
                    account = entry.getValue();
                }
            }
        }
        return account;
    }

    public String getCreatedDateTime() {
        return mCreatedDateTime;
    }

    // Missing or blank values come back as "" rather than null. Event conditions must be set,
    // because this method calls mEventConditions directly.
    public String getEventConditionEntry(String key) {
        return Utils.isBlank(mEventConditions.getEntry(key))
                        ? ""
                        : mEventConditions.getEntry(key);
    }

    public List<Entry> getEventConditions() {
        return mEventConditions != null ? mEventConditions.getEntries() : null;
    }

    // A blank id gives null, so EventTypeEnum.fromString is only asked to parse non-blank text.
    public EventTypeEnum getEventType() {
        return Utils.isBlank(mEventTypeId) ? null : EventTypeEnum.fromString(mEventTypeId);
    }

    public String getEventTypeId() {
        return mEventTypeId;
    }

    public String getFiCustomerId() {
        return mFiCustomerId;
    }

    public String getFiId() {
        return mFiId;
    }

    public Fulfillment getFulfillment() {
        return mFulfillment;
    }

    public String getId() {
        return mId;
    }


    // Gathers transfer fields from the TRNSFR action's attributes and schedule fields from the
    // event conditions. Optional values that are absent are normalised to null before they reach
    // the builder.
    public ScheduleTransferRequestBody getScheduleRecurringTransferObject() {
        String subscriptionId = getId();
        String fromAccount = getTransferActionAttributeValue(SubscriptionFrequencyCondition.TransferActionAttributeKeyEnum.FROMACCT.toString());
        String toAccount = getTransferActionAttributeValue(SubscriptionFrequencyCondition.TransferActionAttributeKeyEnum.TOACCT.toString());
        if (toAccount == null || toAccount.isEmpty()) {
            toAccount = null;
        }

        // A recipient id, when present, replaces the destination account
        String recipientId = getTransferActionAttributeValue(SubscriptionFrequencyCondition.TransferActionAttributeKeyEnum.RECIPIENTID.toString());
        // For example, with TOACCT "123" and RECIPIENTID "R9", both toAccount and recipientId
        // become "R9". An empty recipient id becomes null and leaves toAccount as read.
        if (recipientId != null && !recipientId.isEmpty()) {
            toAccount = recipientId;
        } else {
            recipientId = null;
        }
        String txnAmountStr = getTransferActionAttributeValue(SubscriptionFrequencyCondition.TransferActionAttributeKeyEnum.TXNAMOUNT.toString());
        double amount = 0.0;
        // A missing amount stays 0.0, and "125.50" parses to 125.5. Text that is not a number
        // makes Double.parseDouble throw NumberFormatException.
        if (txnAmountStr != null && !txnAmountStr.isEmpty()) {
            amount = Double.parseDouble(txnAmountStr);
        }
        String memo = getTransferActionAttributeValue(SubscriptionFrequencyCondition.TransferActionAttributeKeyEnum.MEMO.toString());

        // frequency and lifeType keep the "" that getEventConditionEntry returns when they are
        // absent. The date and count fields below convert that "" back to null.
        String frequency = getEventConditionEntry(SubscriptionFrequencyCondition.EventConditionKeyEnum.FREQUENCY.toString());
        String lifeType = getEventConditionEntry(SubscriptionFrequencyCondition.EventConditionKeyEnum.LIFETYPE.toString());
        String startDate = getEventConditionEntry(SubscriptionFrequencyCondition.EventConditionKeyEnum.STARTDATE.toString());
        if (startDate != null && startDate.isEmpty()) {
            startDate = null;
        }
        String endDate = getEventConditionEntry(SubscriptionFrequencyCondition.EventConditionKeyEnum.ENDDATE.toString());
        if (endDate != null && endDate.isEmpty()) {
            endDate = null;
        }
        // The raw PAYMENTOPTIONTYPE attribute, which may be null, is parsed by TransferUtils and
        // mapped to a code, and that code is passed to the builder as a string.
        String paymentOptionType = String.valueOf(TransferUtils.getPaymentOptionCode(TransferUtils.parsePaymentOptionType(getTransferActionAttributeValue(SubscriptionFrequencyCondition.TransferActionAttributeKeyEnum.PAYMENTOPTIONTYPE.toString()))));

        String numberOfExecutions = getEventConditionEntry(SubscriptionFrequencyCondition.EventConditionKeyEnum.NUMBEROFEXECUTIONS.toString());
        if (numberOfExecutions != null && numberOfExecutions.isEmpty()) {
            numberOfExecutions = null;
        }
        String dayOfWeek = getEventConditionEntry(SubscriptionFrequencyCondition.EventConditionKeyEnum.DAYOFWEEK.toString());
        if (dayOfWeek != null && dayOfWeek.isEmpty()) {
            dayOfWeek = null;
        }
        String daysOfMonth = getEventConditionEntry(SubscriptionFrequencyCondition.EventConditionKeyEnum.DAYSOFMONTH.toString());
        String firstDay = null;
        String secondDay = null;
        // A two-day value such as "1,15" splits into firstDay "1" and secondDay "15". A single
        // value such as "20" becomes firstDay only, and "" becomes null.
        if (daysOfMonth != null && daysOfMonth.contains(",")) {
            // Look for comma
            String[] days = daysOfMonth.split(",");
            firstDay = days[0];
            secondDay = days[1];
        } else {
            if (daysOfMonth != null && daysOfMonth.isEmpty()) {
                daysOfMonth = null;
            }
            firstDay = daysOfMonth;
        }
        String principalStr = getTransferActionAttributeValue(SubscriptionFrequencyCondition.TransferActionAttributeKeyEnum.PRINCIPAL.toString());
        // When TransferUtils.isZeroAmount reports the text as zero, the amount stays null and is
        // not parsed. Any other text must parse as a double.
        Double principal = TransferUtils.isZeroAmount(principalStr) ? null : Double.parseDouble(principalStr);
        String escrowStr = getTransferActionAttributeValue(SubscriptionFrequencyCondition.TransferActionAttributeKeyEnum.ESCROW.toString());
        Double escrow = TransferUtils.isZeroAmount(escrowStr) ? null : Double.parseDouble(escrowStr);
        String regularPaymentStr = getTransferActionAttributeValue(SubscriptionFrequencyCondition.TransferActionAttributeKeyEnum.REG_PMT_AMOUNT.toString());
        Double regularPayment = TransferUtils.isZeroAmount(regularPaymentStr) ? null : Double.parseDouble(regularPaymentStr);
        // If an extra principal or escrow amount is present without a regular payment, the regular
        // payment is sent as 0.0. For example, principal "50" with no REG_PMT_AMOUNT gives
        // regularPayment 0.0 and additionalPrincipal 50.0.
        if ((escrow != null || principal != null) && regularPayment == null) {
            regularPayment = 0.0;
        }


        return new ScheduleTransferRequestBody.Builder(
                "transfers", fromAccount, toAccount, amount, frequency, startDate,
                lifeType, paymentOptionType
        )
                .recipientId(recipientId)
                .memo(memo)
                .endDate(endDate)
                .subscriptionId(subscriptionId)
                .numberOfExecutions(numberOfExecutions)
                .dayOfWeek(dayOfWeek)
                .firstDay(firstDay)
                .secondDay(secondDay)
                .regularPayment(regularPayment)
                .additionalPrincipal(principal)
                .additionalEscrow(escrow)
                .build();
    }

    public String getStatus() {
        return mStatus;
    }

    // Returns the first action whose name equals actionName ignoring case. It returns null when
    // the list is null, empty or has no match.
    public SubscriptionAction getSubscriptionAction(String actionName) {
        SubscriptionAction findAction = null;

        if (mActions != null && mActions.size() > 0) {
            for (SubscriptionAction action : mActions) {
                if (action.getName().equalsIgnoreCase(actionName)) {
                    findAction = action;
                    break;
                }
            }
        }

        return findAction;
    }

    public List<SubscriptionAction> getSubscriptionActions() {
        return mActions;
    }

    // Stops at the first action whose isChannel returns true for this protocol and address. A null
    // action list gives false.
    public boolean hasChannel(Destination.Protocol protocol, String address) {
        boolean hasChannel = false;
        List<SubscriptionAction> actions = getSubscriptionActions();
        if (actions != null) {
            Iterator<SubscriptionAction> actionIter = actions.iterator();
            while (!hasChannel && actionIter.hasNext()) {
                SubscriptionAction action = actionIter.next();
                hasChannel = action.isChannel(protocol, address);
            }
        }
        return hasChannel;
    }


    // Returns true when any ACCOUNT condition's value equals id. The scan goes on past ACCOUNT
    // entries that do not match, and id must be non-null once such an entry is reached.
    public boolean isAccount(String id) {
        boolean hasAccount = false;
        List<Entry> entries = getEventConditions();
        if (entries != null) {
            Iterator<Entry> entryIter = entries.iterator();
            while (!hasAccount && entryIter.hasNext()) {
                Entry entry = entryIter.next();
                if ("ACCOUNT".equals(entry.getKey())) {
                    hasAccount = id.equals(entry.getValue());
                }
            }
        }
        return hasAccount;
    }

    // True only when a fulfillment exists and its next date is not blank.
    public boolean isNextDateAvailable() {
        return !(mFulfillment == null || Utils.isBlank(mFulfillment.getNextDate()));
    }

    public boolean isTransferForRecipient(String transferType, String recipientId) {
        boolean isForRecipient = false;

        // A blank transfer type or recipient id gives false without scanning. Otherwise both
        // attributes of an action must match ignoring case, and a missing attribute never matches.
        if (!Utils.isBlank(recipientId) && !Utils.isBlank(transferType)) {
            List<SubscriptionAction> actions = getSubscriptionActions();
            if (actions != null) {

                Iterator<SubscriptionAction> actionIter = actions.iterator();
                while (!isForRecipient && actionIter.hasNext()) {
                    SubscriptionAction action = actionIter.next();
                    String actionTransferType = action.getAttribute("TRNSFRTYPE");
                    String actionRecipientId = action.getAttribute("RECIPIENTID");
                    if (transferType.equalsIgnoreCase(actionTransferType) && recipientId.equalsIgnoreCase(actionRecipientId)) {
                        isForRecipient = true;
                    }
                }
            }
        }

        return isForRecipient;
    }

    // The compound OR visits every action instead of stopping at the first change. Any action left
    // without destinations is dropped through the iterator, which avoids
    // ConcurrentModificationException, so the action list must support removal. The return value
    // reflects only destination removals: dropping an action that was already empty does not set
    // it.
    public boolean removeDestination(String destinationId) {
        boolean modified = false;
        List<SubscriptionAction> actions = getSubscriptionActions();
        if (actions != null) {
            Iterator<SubscriptionAction> actionIter = actions.iterator();
            while (actionIter.hasNext()) {
                SubscriptionAction action = actionIter.next();
                modified |= action.removeDestination(destinationId);
                if (action.hasNoDestinations()) {
                    actionIter.remove();
                }
            }
        }
        return modified;
    }

    public void setCreatedDateTime(String createdDateTime) {
        mCreatedDateTime = createdDateTime;
    }

    public void setEventConditions(List<Entry> eventConditions) {
        // A null list is replaced by an empty one inside EventConditions.
        mEventConditions = new EventConditions(eventConditions);
    }

    public void setEventType(String eventTypeId) {
        mEventTypeId = eventTypeId;
    }

    public void setFiCustomerId(String fiCustomerId) {
        mFiCustomerId = fiCustomerId;
    }

    public void setFiId(String fiId) {
        mFiId = fiId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setSubscriptionActions(List<SubscriptionAction> actions) {
        mActions = actions;
    }

    @Override
    public String toString() {
        // Includes only the identifying fields, conditions and actions, and calls toString on both
        // the conditions and the action list directly.
        return "Subscription{" +
                "mId='" + mId + '\'' +
                ", mFiId='" + mFiId + '\'' +
                ", mFiCustomerId='" + mFiCustomerId + '\'' +
                ", mEventTypeId='" + mEventTypeId + '\'' +
                ", mStatus='" + mStatus + '\'' +
                ", mCreatedDateTime='" + mCreatedDateTime + '\'' +
                ", mEventConditions=" + mEventConditions.toString() +
                ", mActions=" + mActions.toString() +
                '}';
    }

    // Maps the subscriptionEventConditionsMap element, whose entries sit in a map list under the
    // ns2 namespace.
    @Root(name = "subscriptionEventConditionsMap", strict = false)
    public static class EventConditions {

        @ElementList(name = "map")
        @Namespace(prefix = "ns2", reference = "http://schema.fsvendor.example/fs/common/v2")
        private final List<Entry> entries;

        public EventConditions(@ElementList(name = "map") List<Entry> entries) {
            this.entries = (entries == null)
                    ? new ArrayList<Entry>()
                    : entries;
        }

        public List<Entry> getEntries() {
            return entries;
        }

        /**
         * Returns the value of the first entry whose key equals key, or null when none matches.
         * The key is compared from the entry's side, so the entries' keys must be non-null.
         */
        public String getEntry(String key) {
            String value = null;
            Entry entry = null;
            Iterator<Entry> entryIter = entries.iterator();
            while (entry == null && entryIter.hasNext()) {
                entry = entryIter.next();
                if (!entry.getKey().equals(key)) {
                    entry = null;
                }
            }
            if (entry != null) {
                value = entry.getValue();
            }
            return value;
        }

        @Override
        public String toString() {
            return "EventConditions{" +
                    "entries=" + entries +
                    '}';
        }
    }

    // Carries the schedule progress values (end date, next date and runs remaining) as plain
    // strings, exactly as read from XML or from the response model.
    @Root(name = "fulfillment", strict = false)
    public static class Fulfillment {

        @Element(name = "endDate", required = false)
        private String mEndDate;

        @Element(name = "nextDate", required = false)
        private String mNextDate ;

        @Element(name = "remainingRuns", required = false)
        private String mRemainingRuns;

        /**
         * These static setters write the same fields as the instance setters below, and
         * copyFulfillment uses them to fill a new instance.
         */
        public static void setEndDate(Fulfillment fulfillment, String endDate) {
            fulfillment.mEndDate = endDate;
        }

        public static void setNextDate(Fulfillment fulfillment, String nextDate) {
            fulfillment.mNextDate = nextDate;
        }

        public static void setRemainingRuns(Fulfillment fulfillment, String remainingRuns) {
            fulfillment.mRemainingRuns = remainingRuns;
        }

        public String getEndDate() {
            return mEndDate;
        }

        public String getNextDate() {
            return mNextDate;
        }

        public String getRemainingRuns() {
            return mRemainingRuns;
        }

        public void setEndDate(String endDate) {
            mEndDate = endDate;
        }

        public void setNextDate(String nextDate) {
            mNextDate = nextDate;
        }

        public void setRemainingRuns(String remainingRuns) {
            mRemainingRuns = remainingRuns;
        }
    }
}
