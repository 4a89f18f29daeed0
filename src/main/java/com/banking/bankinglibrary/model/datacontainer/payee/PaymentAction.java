package com.banking.bankinglibrary.model.datacontainer.payee;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.common.Money;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * A data container for a payee's payment action.
 */
public class PaymentAction implements Parcelable {

    /***********************************************************************************************
     * STATIC VARIABLES ****************************************************************************
     **********************************************************************************************/

    /**
     * Required by {@link Parcelable}. Defines how this object should be created from a parcel.
     */
    public static final Creator<PaymentAction> CREATOR = new Creator<PaymentAction>() {
        @Override
        public PaymentAction createFromParcel(final Parcel source) {

            // The marker only selects the public overload; its value is never read, so null is
            // enough.
            return new PaymentAction(source, null);
        }

        @Override
        public PaymentAction[] newArray(final int size) {

            return new PaymentAction[size];
        }
    };

    /***********************************************************************************************
     * MEMBERS *************************************************************************************
     **********************************************************************************************/

    /**
     * The serialized member variable that identifies the payment's action.
     */
    @Element(name = "action",
             required = false)
    private String mAction;

    /**
     * The serialized member variable that identifies a customized automatic payment. This object
     * may be null.
     */
    @Element(name = "customizedAutomaticPayment",
             required = false)
    private CustomizedAutomaticPayment mCustomizedAutomaticPayment;

    /***********************************************************************************************
     * CONSTRUCTORS ********************************************************************************
     **********************************************************************************************/

    /**
     * The parcelable constructor. Passes to the private.
     *
     * @param source The parcel being used to recreate the object.
     * @param access Marker parameter that distinguishes this constructor; passed as null.
     */
    public PaymentAction(final Parcel source,
                         final ActionAccessMarker access) {
        this(source);
    }

    /**
     * Public default constructor for the class.
     */
    public PaymentAction() {
        /*
         * Intentionally empty
         */
    }

    /**
     * The direct constructor. Reads in values per {@link #writeToParcel(android.os.Parcel, int)}
     *
     * @param source The parcel being used to recreate the object.
     */
    private PaymentAction(final Parcel source) {

        // Fields are read in exactly the order writeToParcel writes them: the action string, then
        // the nullable automatic payment. Reordering either side misaligns every later read.
        super();

        this.mAction = source.readString();
        // readValue pairs with writeValue, which tags the value's type, so a null automatic
        // payment comes back as null. The class loader is used to resolve the nested Parcelable
        // type.
        this.mCustomizedAutomaticPayment = (CustomizedAutomaticPayment) source.readValue(CustomizedAutomaticPayment.class.getClassLoader());
    }

    /***********************************************************************************************
     * GETTERS *************************************************************************************
     **********************************************************************************************/

    /**
     * Required by {@link Parcelable}. This implementation has nothing special to return.
     *
     * @return 0
     */
    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Gets the action of the payment.
     *
     * @return The action.
     */
    public String getAction() {

        return this.mAction;
    }

    /**
     * Gets the customized automatic payment for the payment.
     *
     * @return The customized automatic payment.
     */
    public CustomizedAutomaticPayment getCustomizedAutomaticPayment() {

        return this.mCustomizedAutomaticPayment;
    }

    /**
     * Drops a customized automatic payment without any data after deserialization.
     */
    @Commit
    public void postProcess() {

        // Simple XML calls this after filling the fields. An empty or all-blank
        // customizedAutomaticPayment element still yields an instance, so it is dropped here.
        // Right after parsing, a non-null value has a non-empty rule amount or a populated action.
        // The null check must come first because isPopulated dereferences its argument.
        if (this.mCustomizedAutomaticPayment != null &&
                !CustomizedAutomaticPayment.isPopulated(this.mCustomizedAutomaticPayment)) {
            this.mCustomizedAutomaticPayment = null;
        }
    }

    /***********************************************************************************************
     * SETTERS *************************************************************************************
     **********************************************************************************************/

    public void setAction(final String newAction) {

        this.mAction = newAction;
    }

    /**
     * Accepts null or an unpopulated instance as is; the pruning in postProcess runs only after
     * XML parsing, not on this call.
     */
    public void setCustomizedAutomaticPayment(final CustomizedAutomaticPayment newActions) {

        this.mCustomizedAutomaticPayment = newActions;
    }

    /***********************************************************************************************
     * PARCELABLE INTERFACE ************************************************************************
     **********************************************************************************************/

    /**
     * Required by the {@link Parcelable} interface.
     *
     * @param destination The parcel being written to.
     * @param flags       Flags for writing to a parcel. Not used
     *                    directly in this particular implementation.
     */
    @Override
    public void writeToParcel(final Parcel destination,
                              final int flags) {

        // Write order must match the private Parcel constructor. writeValue is used for the nested
        // object so that null is encoded and read back as null.
        destination.writeString(this.mAction);
        destination.writeValue(this.mCustomizedAutomaticPayment);
    }

    /**
     * Holds an optional rule amount and two optional actions. Any part may be null, and hasData
     * decides whether the whole carries anything worth keeping.
     */
    @Root(name = "customizedAutomaticPayment",
          strict = false)
    public static class CustomizedAutomaticPayment implements Parcelable {

        /*******************************************************************************************
         * STATIC VARIABLES ************************************************************************
         ******************************************************************************************/

        /**
         * Required by {@link Parcelable}. Defines how this object should be created from a parcel.
         */
        public static final Creator<CustomizedAutomaticPayment> CREATOR = new Creator<CustomizedAutomaticPayment>() {
            @Override
            public CustomizedAutomaticPayment createFromParcel(final Parcel source) {

                return new CustomizedAutomaticPayment(source, null);
            }

            @Override
            public CustomizedAutomaticPayment[] newArray(final int size) {

                return new CustomizedAutomaticPayment[size];
            }
        };

        /*******************************************************************************************
         * MEMBER VARIABLES ************************************************************************
         ******************************************************************************************/

        @Element(name = "ruleAmount",
                 required = false)
        private Money mRuleAmount;

        @Element(name = "lessAction",
                 required = false)
        private CustomizedPaymentAction mLessAction;

        @Element(name = "greaterAction",
                 required = false)
        private CustomizedPaymentAction mGreaterAction;

        /*******************************************************************************************
         * CONSTRUCTORS ****************************************************************************
         ******************************************************************************************/

        /**
         * Public parcelable constructor. Currently sends directly to
         * {@link #CustomizedAutomaticPayment(android.os.Parcel)}.
         *
         * @param source The parcel to pull values from.
         * @param marker Marker parameter that distinguishes this constructor; passed as null.
         */
        public CustomizedAutomaticPayment(final Parcel source,
                                          final ActionAccessMarker marker) {
            this(source);
        }

        /**
         * The public default constructor.
         */
        public CustomizedAutomaticPayment() {
            /*
             * Intentionally empty
             */
        }

        /**
         * The direct copier. Takes every value from `source` and copies it to this object.
         *
         * @param source The other payment action being copied.
         */
        public CustomizedAutomaticPayment(final CustomizedAutomaticPayment source) {

            // First up, check to see if there's a rule amount described.
            Money sourceRuleAmount = source.getRuleAmount();

            // source must be non-null because it is dereferenced above without a check. A fresh
            // Money is built from the amount and currency code, so later changes to this copy's
            // rule amount never reach the source.
            if (sourceRuleAmount != null) {

                // Create a new rule amount instance so that we can populate it appropriately
                this.mRuleAmount = new Money();

                // With all of the available values in the source's rule amount, transfer over each.
                this.mRuleAmount.setAmount(sourceRuleAmount.getAmount());
                this.mRuleAmount.setCurrenyCode(sourceRuleAmount.getCurrenyCode());
            }

            // Now we need to check the lesser action
            CustomizedPaymentAction sourceLessAction = source.getLessAction();

            if (sourceLessAction != null) {
                // Nested actions are deep-copied through their copy constructor, so the two
                // objects share no action instance; a null action stays null.
                this.mLessAction = new CustomizedPaymentAction(sourceLessAction, null);
            }

            // At this point we can also check the greater action
            CustomizedPaymentAction sourceGreaterAction = source.getGreaterAction();

            if (sourceGreaterAction != null) {
                this.mGreaterAction = new CustomizedPaymentAction(sourceGreaterAction, null);
            }
        }

        /**
         * The parcelable constructor. Reads in values per
         * {@link #writeToParcel(android.os.Parcel, int)}
         *
         * @param source The parcel being used to recreate the object.
         */
        private CustomizedAutomaticPayment(final Parcel source) {
            // Read order mirrors writeToParcel: rule amount, less action, greater action. Each may
            // be null and is written with writeValue, so each must be read back with readValue.
            super();

            this.mRuleAmount = (Money) source.readValue(Money.class.getClassLoader());
            this.mLessAction = (CustomizedPaymentAction) source
                    .readValue(CustomizedPaymentAction.class.getClassLoader());
            this.mGreaterAction = (CustomizedPaymentAction) source
                    .readValue(CustomizedPaymentAction.class.getClassLoader());
        }

        /*******************************************************************************************
         * METHODS *********************************************************************************
         ******************************************************************************************/

        public static boolean isPopulated(final CustomizedAutomaticPayment toCheck) {

            // toCheck must be non-null because hasData is called on it without a guard. Callers
            // check for null first, as postProcess does.
            return toCheck.hasData();
        }

        private boolean hasData() {

            // True if any one part carries data: a rule amount with a non-empty amount string, or
            // a populated less or greater action. A rule amount with only a currency code counts
            // as empty. Example: a rule amount with an empty amount and both actions null gives
            // false.
            if ((this.mRuleAmount != null && !TextUtils.isEmpty(this.mRuleAmount.getAmount())) ||
                    (this.mLessAction != null &&
                            CustomizedPaymentAction.isPopulated(this.mLessAction)) ||
                    (this.mGreaterAction != null &&
                            CustomizedPaymentAction.isPopulated(this.mGreaterAction))) {
                return true;
            }

            return false;
        }

        /**
         * Per {@link Parcelable}, this is not used directly in this implementation.
         *
         * @return 0
         */
        @Override
        public int describeContents() {

            return 0;
        }

        public CustomizedPaymentAction getGreaterAction() {
            return this.mGreaterAction;
        }

        public CustomizedPaymentAction getLessAction() {
            return this.mLessAction;
        }

        public Money getRuleAmount() {
            return this.mRuleAmount;
        }

        public void setGreaterAction(final CustomizedPaymentAction newGreaterAction) {
            this.mGreaterAction = newGreaterAction;
        }

        public void setLessAction(final CustomizedPaymentAction newLessAction) {
            this.mLessAction = newLessAction;
        }

        public void setRuleAmount(final Money newRuleAmount) {
            this.mRuleAmount = newRuleAmount;
        }

        @Override
        public void writeToParcel(final Parcel destination,
                                  final int parcelableFlags) {

            // Order must match the private Parcel constructor. Changing one side without the other
            // misreads every later field.
            destination.writeValue(this.mRuleAmount);
            destination.writeValue(this.mLessAction);
            destination.writeValue(this.mGreaterAction);
        }
    }

    /**
     * One branch of a customized automatic payment: an optional fixed amount and an optional
     * action string.
     */
    @Root(name = "CustomizedPaymentAction",
          strict = false)
    public static class CustomizedPaymentAction implements Parcelable {

        /*******************************************************************************************
         * STATIC VARIABLES ************************************************************************
         ******************************************************************************************/

        /**
         * Required by {@link Parcelable}. Defines how this object should be created from a parcel.
         */
        public static final Creator<CustomizedPaymentAction> CREATOR = new Creator<CustomizedPaymentAction>() {
            @Override
            public CustomizedPaymentAction createFromParcel(final Parcel source) {

                return new CustomizedPaymentAction(source, null);
            }

            @Override
            public CustomizedPaymentAction[] newArray(final int size) {

                return new CustomizedPaymentAction[size];
            }
        };

        /*******************************************************************************************
         * MEMBER VARIABLES ************************************************************************
         ******************************************************************************************/

        @Element(name = "fixedAmount",
                 required = false)
        private Money mFixedAmount;

        @Element(name = "action",
                 required = false)
        private String mAction;

        /*******************************************************************************************
         * CONSTRUCTORS ****************************************************************************
         ******************************************************************************************/

        /**
         * Public parcelable constructor. Currently sends directly to
         * {@link #CustomizedPaymentAction(android.os.Parcel)}.
         *
         * @param source The parcel to pull values from.
         * @param marker Marker parameter that distinguishes this constructor; passed as null.
         */
        public CustomizedPaymentAction(final Parcel source,
                                       final ActionAccessMarker marker) {
            this(source);
        }

        /**
         * The internal copy constructor. Reads in values from another object and sets them on this
         * one.
         *
         * @param source The other object to copy.
         * @param marker Marker parameter that distinguishes this constructor; passed as null.
         */
        public CustomizedPaymentAction(final CustomizedPaymentAction source,
                                       final ActionAccessMarker marker) {
            // The marker argument is ignored. This delegates to the private deep copy, which
            // expects a non-null source.
            this(source);
        }

        /**
         * The public default constructor.
         */
        public CustomizedPaymentAction() {
            /*
             * Intentionally empty
             */
        }

        /**
         * The direct copier. Takes every value from `source` and copies it to this object.
         *
         * @param source The other payment action being copied.
         */
        private CustomizedPaymentAction(final CustomizedPaymentAction source) {

            // Start by checking for a fixed amount.
            Money sourceFixedAmount = source.getFixedAmount();

            // source must be non-null. The fixed amount is rebuilt from its amount and currency
            // code, so the copy never shares a Money instance with the source. The action string
            // is immutable and is shared as is.
            if (sourceFixedAmount != null) {

                // Create a new fixed amount object so that we can populate it appropriately
                this.mFixedAmount = new Money();

                // For every available rule value from the source's fixed amount
                this.mFixedAmount.setAmount(sourceFixedAmount.getAmount());
                this.mFixedAmount.setCurrenyCode(sourceFixedAmount.getCurrenyCode());
            }

            // Now we copy over the action.
            this.mAction = source.getAction();
        }

        /**
         * The parcelable constructor. Reads in values per
         * {@link #writeToParcel(android.os.Parcel, int)}
         *
         * @param source The parcel being used to recreate the object.
         */
        private CustomizedPaymentAction(final Parcel source) {
            super();

            // Reads the fixed amount, then the action, matching writeToParcel. The amount uses
            // readValue because it may be null. readString also returns null when null was written
            // with writeString.
            this.mFixedAmount = (Money) source.readValue(Money.class.getClassLoader());
            this.mAction = source.readString();
        }

        /*******************************************************************************************
         * METHODS *********************************************************************************
         ******************************************************************************************/

        /**
         * Per {@link Parcelable}, this is not used directly in this implementation.
         *
         * @return 0
         */
        @Override
        public int describeContents() {

            return 0;
        }

        public String getAction() {
            return this.mAction;
        }

        public Money getFixedAmount() {
            return this.mFixedAmount;
        }

        public void setAction(final String newAction) {
            this.mAction = newAction;
        }

        public void setFixedAmount(final Money newFixedAmount) {
            this.mFixedAmount = newFixedAmount;
        }

        @Override
        public void writeToParcel(final Parcel destination,
                                  final int parcelableFlags) {

            // Order must match the private Parcel constructor: fixed amount first, then action.
            destination.writeValue(this.mFixedAmount);
            destination.writeString(this.mAction);
        }

        public static boolean isPopulated(final CustomizedPaymentAction toCheck) {

            // toCheck must be non-null because hasData is called on it without a guard.
            return toCheck.hasData();
        }

        private boolean hasData() {

            // Populated when the fixed amount has a non-empty amount string or the action is
            // non-empty. TextUtils.isEmpty treats null and zero length alike, so an action made
            // only of spaces still counts as data.
            return (this.mFixedAmount != null && !TextUtils.isEmpty(this.mFixedAmount.getAmount())) ||
                    !TextUtils.isEmpty(this.mAction);
        }
    }
}
