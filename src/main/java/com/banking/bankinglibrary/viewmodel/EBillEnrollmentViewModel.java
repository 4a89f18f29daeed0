/*
 * Builds the data for a biller's eBill enrollment screen. It turns the container's enrollment
 * tokens into FormElement rows, each with its option strings and a slot for the user's choice. It
 * also maps billing-cycle strings to BillingCycleEnum values that display as localized labels. The
 * constructor first fills the static display-type lookup table. FormElement.getFormElementType
 * reads that same shared table, so it resolves types only after some instance has been
 * constructed. Then the constructor builds the form elements.
 */
package com.banking.bankinglibrary.viewmodel;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.billpay.BillPayType$EnrollmentFormElementType;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentData;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentDataContainer;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Represent the view model for eBill Enrollment with a biller.
 */
public class EBillEnrollmentViewModel {

    /**
     * Starts as an empty container and is replaced only when the constructor receives a non-null
     * one, so later calls to getEBillEnrollmentData always have a container to read.
     */
    public EBillEnrollmentDataContainer dataContainer = new EBillEnrollmentDataContainer();
    public ArrayList<FormElement> formElements = new ArrayList<>();


    /**
     * Shared by every instance and by FormElement. It maps a type's getValue string to the type.
     * Each constructor refills it, and put overwrites equal keys, so repeated fills leave the same
     * entries.
     */
    public static ConcurrentHashMap<String, BillPayType$EnrollmentFormElementType> elementTypesByValue = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, BillPayType$EnrollmentFormElementType> getElementTypesByValue() {
        return elementTypesByValue;
    }

    public EBillEnrollmentViewModel(EBillEnrollmentDataContainer container) {
        if (container != null) {
            dataContainer = container;
        }

        // The lookup must be filled before any FormElement is asked for its type, or every display
        // type would fall back to OTHER.
        populateElementTypes();
        buildFormElements();
    }

    public final ConcurrentHashMap<String, BillPayType$EnrollmentFormElementType> populateElementTypes() {
        //Build our FormElementType Lookup Table
        for (BillPayType$EnrollmentFormElementType type : BillPayType$EnrollmentFormElementType.values()) {
            // Types whose value is null are skipped because ConcurrentHashMap rejects null keys
            // with a NullPointerException.
            if (type.getValue() != null) {
                elementTypesByValue.put(type.getValue(), type);
            }
        }

        return elementTypesByValue;
    }

    public final void buildFormElements() {

        // With no tokens, formElements stays empty and the form shows no fields.
        if (dataContainer.getEBillEnrollmentData().getTokens() != null) {
          //Build the Form Elements
          for (EBillEnrollmentData.Token token: this.dataContainer.getEBillEnrollmentData().getTokens()) {

              List<String> values = new ArrayList<String>();
              // Each display value's string is copied in token order, and this becomes the
              // element's list of choices.
              for (EBillEnrollmentData.Value value : token.getDisplayValue()) {
                  values.add(value.getValue());
              }

              // selectedValue begins as the empty string until setSelectedValue is called.
              FormElement element = new FormElement(token.getTokenId(), token.getDisplayType(), token.getDisplayLabel(), values, token.isResponseRequired());
              formElements.add(element);
          }
        }


    }

    /**
     * Get the billing cycle of eBill Subscription.
     * @return BillingCycleEnum
     */
    public BillingCycleEnum getBillingCycle2() {
        // MONTHLY is the fallback. It is returned when the cycle is null or empty, or when it does
        // not match a constant name exactly. valueOf is case-sensitive, so "WEEKLY" gives WEEKLY,
        // while "Weekly" logs the exception message and gives MONTHLY.
        BillingCycleEnum billingCycle = BillingCycleEnum.MONTHLY;

        String cycle =  this.dataContainer.getEBillEnrollmentData().getBillingCycle();
        if (!TextUtils.isEmpty(cycle)) {
            try {
                billingCycle = BillingCycleEnum.valueOf(cycle);
            } catch (IllegalArgumentException iae) {
                Utils.logMessage("EBillEnrollmentViewModel", iae.getMessage());
            }
        }

        return billingCycle;
    }

    /**
     * Get the form elements from a biller
     * @return List of FormElement
     */
    public List<FormElement> getFormElements() {
        return formElements;
    }


    /**
     * Defines a form element given by a biller.
     */
    public static class FormElement {
        public String tokenId;
        public String displayType;
        public String displayLabel;
        public List<String> values;
        /**
         * Empty rather than null, so callers can read it before any choice is made.
         */
        public String selectedValue = "";
        public boolean responseRequired;

        public FormElement(String tokenId, String displayType, String displayLabel, List<String> values, boolean responseRequired) {
            this.tokenId = tokenId;
            this.displayType = displayType;
            this.displayLabel = displayLabel;
            this.values = values;
            this.responseRequired = responseRequired;
        }

        public String getTokenId() {
            return this.tokenId;
        }

        public String getDisplayLabel() {
            return this.displayLabel;
        }

        public List<String> getValues() {
            return this.values;
        }

        public String getSelectedValue() {
            return this.selectedValue;
        }

        public BillPayType$EnrollmentFormElementType getFormElementType() {
            // A null displayType, or one missing from the shared lookup, resolves to OTHER instead
            // of null.
            if (this.displayType != null && EBillEnrollmentViewModel.getElementTypesByValue().containsKey(this.displayType)) {
                return EBillEnrollmentViewModel.getElementTypesByValue().get(this.displayType);
            } else {
                return BillPayType$EnrollmentFormElementType.OTHER;
            }
        }

        public boolean isResponseRequired() {
            return responseRequired;
        }

        public void setSelectedValue(String value) {
            this.selectedValue = value;
        }
    }

    /**
     * Enum representation of eBill Subscription Billing Cycle.
     */
    public enum BillingCycleEnum {
        WEEKLY(R.string.bill_pay_recurring_payment_freq_weekly),
        BI_WEEKLY(R.string.bill_pay_recurring_payment_freq_bi_weekly),
        SEMI_MONTHLY(R.string.bill_pay_recurring_payment_freq_semi_monthly),
        MONTHLY(R.string.bill_pay_recurring_payment_freq_monthly),
        BI_MONTHLY(R.string.bill_pay_recurring_payment_freq_bi_monthly),
        QUATERLY(R.string.bill_pay_recurring_payment_freq_quarterly),
        SEMI_ANNUALLY(R.string.bill_pay_recurring_payment_freq_semi_annually),
        ANNUALLY(R.string.bill_pay_recurring_payment_freq_annually),
        NOT_SPECIFIED(R.string.bill_pay_ebill_billing_cycle_not_specified);

        private final int mLabelId;

        BillingCycleEnum(int labelId) {
            mLabelId = labelId;
        }

        @Override
        public String toString() {
            // The label comes from a string resource, so the text depends on the current locale;
            // fromLabel relies on this same text for its comparisons.
            return Utils.getResourceString(mLabelId);
        }

        public static BillingCycleEnum fromLabel(String label) {
            // Compares the given label with each constant's localized toString. A null label or an
            // unmatched label yields MONTHLY, since equals returns false for null.
            BillingCycleEnum cycle = BillingCycleEnum.MONTHLY;
            if (ANNUALLY.toString().equals(label)) {
                cycle = ANNUALLY;
            } else if (SEMI_ANNUALLY.toString().equals(label)) {
                cycle = SEMI_ANNUALLY;
            }  else if (QUATERLY.toString().equals(label)) {
                cycle = QUATERLY;
            } else if (BI_MONTHLY.toString().equals(label)) {
                cycle = BI_MONTHLY;
            } else if (MONTHLY.toString().equals(label)) {
                cycle = MONTHLY;
            } else if (SEMI_MONTHLY.toString().equals(label)) {
                cycle = SEMI_MONTHLY;
            } else if (BI_WEEKLY.toString().equals(label)) {
                cycle = BI_WEEKLY;
            } else if (WEEKLY.toString().equals(label)) {
                cycle = WEEKLY;
            }  else if (NOT_SPECIFIED.toString().equals(label)) {
                cycle = NOT_SPECIFIED;
            }
            return cycle;
        }

        public static BillingCycleEnum[] getAllCycles() {
            // A new array is built on each call, ordered from the shortest period to the longest
            // with NOT_SPECIFIED last, so callers can change it without affecting other callers.
            BillingCycleEnum cycles[] = new BillingCycleEnum[] {
                BillingCycleEnum.WEEKLY,
                BillingCycleEnum.BI_WEEKLY,
                BillingCycleEnum.SEMI_MONTHLY,
                BillingCycleEnum.MONTHLY,
                BillingCycleEnum.BI_MONTHLY,
                BillingCycleEnum.QUATERLY,
                BillingCycleEnum.SEMI_ANNUALLY,
                BillingCycleEnum.ANNUALLY,
                BillingCycleEnum.NOT_SPECIFIED
            };

            return cycles;
        }
    }

}
