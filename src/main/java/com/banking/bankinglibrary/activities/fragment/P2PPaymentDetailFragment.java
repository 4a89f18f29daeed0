/*
 * Shows the details of one person-to-person payment, or a to-do summary of items needing
 * attention, and runs the follow-up actions: cancel, resolve through the OOB flow, and call
 * support. The lifecycle sets things up in order: onCreateView inflates the layout,
 * onActivityCreated restores the reloading flag and reads the arguments, and bindDetails then
 * chooses between the to-do view and loadPayment. Actions hand a bundle to the host activity with
 * request code 1041, 1053 or 1054. onPaymentResult and onP2PEvent branch on those same codes,
 * either showing errors or updating state and navigating. The shared fields payment, reloading and
 * pendingErrorBundle carry state between these callbacks.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsTracker;
import app.session.SessionState;
import app.ui2.P2PBaseActivity;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PCommonObj;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PMitigationChannelEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentStatusEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PTransferSpeedEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.bankinglibrary.p2p.P2POOBErrorNotificationEnum;
import com.banking.bankinglibrary.p2p.P2POOBNotificationEnum;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;

import helpers.ContactEntryMapper;
import listitems.PendingSummaryItem;

import java.math.BigDecimal;
import java.util.Iterator;

public class P2PPaymentDetailFragment extends P2PBaseActivity {

    /**
     * Set only by loadPayment when an id matches. cancelPayment, handlePaymentAfterOob and the
     * 1041 branch of onP2PEvent read it without a null check, so they rely on a payment having
     * been found first.
     */
    public P2PPaymentDataContainer payment = null;

    /**
     * Holds either a payment id from the "P2P_PAYMENT_ID" argument or the class name of
     * PendingSummaryItem, which acts as a marker for the to-do view.
     */
    public String paymentId;
    /**
     * Read from the arguments only when paymentId is the to-do marker; otherwise it stays 0.
     */
    public int onHoldCount;

    /**
     * While true, loadPayment does not call isFragmentInputValid when the payment is missing. It
     * is set before the data manager is enabled, survives recreation through the saved instance
     * state, and is cleared by onCreateView and onOobRefresh.
     */
    public boolean reloading;

    /**
     * Assigned in initFromArguments by casting getActivity, so the host must be a P2PActivity or
     * that cast throws ClassCastException.
     */
    public P2PActivity p2pActivity;

    /**
     * Filled by handleOobError and consumed once in onResume, which defers navigation to the error
     * screen until the screen is resumed.
     */
    public Bundle pendingErrorBundle;

    /**
     * Call RWC if applicable and the call phone permission has been granted.  Request permission if it's necessary
     */
    private void callSupport() {
        // Uses the phone number from the FI data container, so nothing happens when that container
        // is missing, the number is empty, or the device has no telephony.
        try {
            Utils.logMessage("P2PFragment", "Call Support");
            P2PFIDataContainer fi = getFiDataContainer();
            if (fi != null) {
                String rwcPhoneNumber = fi.getPhoneNumber();
                if (!TextUtils.isEmpty(rwcPhoneNumber) && PlatformUtils.hasTelephony()) {
                    // Calls straight away when a permission request is already flagged as in
                    // progress or CALL_PHONE is not reported as denied. Otherwise it asks for
                    // CALL_PHONE with request code 5, which onRequestPermissionsResult matches in
                    // order to place the call after a grant.
                    if (PermissionUtils.getRequestingPermission() ||
                            !PermissionUtils.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE)) {
                        Utils.callPhone(rwcPhoneNumber);
                    }
                    else {
                        PermissionUtils.requestFragmentPermission(this, Manifest.permission.CALL_PHONE, 5);
                    }
                }
            }
        }
        catch (ActivityNotFoundException ex) {
            // A failed call is only logged; the user sees no message.
            Utils.logMessage("debug", "Call failed" + ex.getMessage());
        }
    }

    /**
     * Cancel the payment
     */
    private void cancelPayment() {
        Bundle input = new Bundle();
        // The payment id goes under the "p2p_key_contact_id" key. Request code 1041 is the code
        // that onP2PEvent and onPaymentResult check to handle the cancel outcome.
        input.putString("p2p_key_contact_id", payment.getId());
        p2pActivity.updateFragmentItem(1041, input, true);
    }

    /**
     * Continues or fails the payment after an OOB notification.
     * @return false if the notification is neither continue nor fail
     */
    private boolean handlePaymentAfterOob(P2POOBNotificationEnum notification,String oobPaymentId, String trnxId, String stateHandleId) {
        boolean result = true;
        Utils.logMessage("makePaymentCallAfterOOB", notification.toString());

        // The token type is chosen by the first non-empty sent-to token in the order phone, email,
        // account, and stays null when all three are empty.
        P2PContactTokenTypeEnum tokenType = null;

        if (!TextUtils.isEmpty(payment.getSentToPhoneToken())){
            tokenType = P2PContactTokenTypeEnum.PHONE_TOKEN;
        }
        else if (!TextUtils.isEmpty(payment.getSentToEmailToken())){
            tokenType = P2PContactTokenTypeEnum.EMAIL_TOKEN;
        }
        else if (!TextUtils.isEmpty(payment.getSentToAccountToken())){
            tokenType = P2PContactTokenTypeEnum.ACCOUNT_TOKEN;
        }

        // Rebuilds the original payment request from the stored payment and adds the three OOB
        // ids. The bundle is built before the notification is checked, so payment must be non-null
        // even when the notification is neither continue nor fail.
        Bundle bundle = new Bundle();
        bundle.putString("p2p_key_payment_fromaccountid", payment.getFromAccount().getId());
        // BigDecimal.toString keeps the scale, so an amount of 12.50 is sent as "12.50".
        bundle.putString("p2p_key_payment_amount",payment.getAmount().getAmount().toString());
        bundle.putString("p2p_key_payment_message", payment.getMessageText());
        bundle.putSerializable("p2p_key_payment_tokentype",tokenType);
        // This is the id of the matching contact token found through the contacts container, not
        // the raw sent-to string; it is null when no contact matches.
        bundle.putString("p2p_key_payment_tokenid", getContactTokenId(payment));
        bundle.putSerializable("p2p_key_payment_transferspeed", payment.getTransferSpeed());
        bundle.putString("p2p_key_payment_secondfactortoken", payment.getSecondFactorToken());
        bundle.putString("p2p_key_oob_trnx_id", trnxId);
        bundle.putString("p2p_key_oob_handle_id", stateHandleId);
        bundle.putString("p2p_key_oob_payment_id", oobPaymentId);

        // CONTINUE_PAYMENT sends request 1053 and FAIL_PAYMENT sends 1054. Any other value sends
        // nothing and returns false to handleOobNotification.
        if (P2POOBNotificationEnum.CONTINUE_PAYMENT == notification){
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_OOB_RESEND_PAYMENT_INIT);
            p2pActivity.updateFragmentItem(1053, bundle, true);
        }
        else if (P2POOBNotificationEnum.FAIL_PAYMENT == notification) {
            p2pActivity.updateFragmentItem(1054, bundle, true);
        }
        else {
            result = false;
        }
        return result;
    }

    private View.OnClickListener createCallClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                callSupport();
            }
        };
    }

    private void bindDetails() {
        // The activity is refreshed before any binding, even when paymentId is empty and nothing
        // else is bound.
        this.p2pActivity.refreshFragment();

        if (!TextUtils.isEmpty(this.paymentId)) {
            // The comparison ignores case and matches the marker that initFromArguments also uses
            // to decide whether to read onHoldCount.
            if (this.paymentId.equalsIgnoreCase(PendingSummaryItem.class.getName())) {
                // Bind To Do details
                bindTodoDetails();
            }
            else {
                // Bind payment details
                loadPayment(this.paymentId);
            }
        }
    }

    /**
     * Initialization of this fragment with the given arguments
     */
    private void initFromArguments() {
        // Must run before bindDetails, because every binding and action path goes through
        // p2pActivity.
        this.p2pActivity = (P2PActivity)getActivity();

        Bundle args = getArguments();

        if (args != null) {
            this.paymentId = args.getString("P2P_PAYMENT_ID");

            // The on-hold count matters only for the to-do view, so it is read only when the
            // marker id was passed.
            if (PendingSummaryItem.class.getName().equalsIgnoreCase(this.paymentId)) {
                this.onHoldCount = args.getInt("P2P_WEB_ON_HOLD_COUNT");
            }
        }

        this.p2pActivity.getActionBarWrapper().setHomeAsUpEnabled(true);
    }

    @Override
    public void onPaymentResult(int resultCode, Bundle bundle, int muleCode) {
        super.onPaymentResult(resultCode, bundle, muleCode);
        // The cancel request failed here: the pending item is removed, and an error is shown only
        // if the session holds an error container for code 1041.
        if (1041 == resultCode) {
            p2pActivity.removeItem(resultCode);

            // handle transaction error
            ErrorDataContainer inputError = SessionState.getInstance().getErrorContainer(resultCode);
            if (null != inputError) {
                p2pActivity.showError(inputError);
            }
        }
        else if (1053 == resultCode) {
            p2pActivity.removeItem(resultCode);
            // Pausing the data manager before navigating stops refreshes while the error screen is
            // shown.
            p2pActivity.pauseDataManager();
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_OOB_PAYMENT_ERROR_AFTER_CONTINUE);
            Bundle outBundle = new Bundle();
            outBundle.putSerializable("p2p_error_type_key", P2POOBErrorNotificationEnum.OOB_SERVICE_ERROR);
            // A failed continue request leads to the error screen on the activities tab with
            // OOB_SERVICE_ERROR.
            p2pActivity.navigateFragmentWithOption(Utils.getResourceString(R.string.p2p_activities_tab_tag), P2PErrorFragment.class, outBundle, false);
        }
        else if (1054 == resultCode){
            // Handle fail notification from OOB
            p2pActivity.removeItem(resultCode);
            // A failed fail request is handled the same way as 1053 and also shows
            // OOB_SERVICE_ERROR. This differs from onP2PEvent, which uses OOB_ERROR_NONE for a
            // completed 1054.
            p2pActivity.pauseDataManager();
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_OOB_PAYMENT_ERROR_AFTER_FAIL);
            Bundle outBundle = new Bundle();
            outBundle.putSerializable("p2p_error_type_key", P2POOBErrorNotificationEnum.OOB_SERVICE_ERROR);
            p2pActivity.navigateFragmentWithOption(Utils.getResourceString(R.string.p2p_activities_tab_tag), P2PErrorFragment.class, outBundle, false);
        }
    }

    @Override
    public boolean handleOobError(P2POOBErrorNotificationEnum notification, Intent intent){
        Utils.logMessage("onOOBErrorNotification","is called");
        // Only the error type from the intent is kept, and the notification argument is not used.
        // Navigation waits for onResume, and this method always returns true.
        pendingErrorBundle = new Bundle();
        pendingErrorBundle.putSerializable("p2p_error_type_key", intent.getSerializableExtra("oob_error_type_key"));
        return true;
    }

    @Override
    public boolean handleOobNotification(P2POOBNotificationEnum notification, Intent intent) {
        String trnxId = intent.getStringExtra("trnxid_key");
        // This local paymentId is the OOB payment id from the intent and hides the field of the
        // same name.
        String paymentId = intent.getStringExtra("oob_payment_id_key");
        String stateHandleId = intent.getStringExtra("state_handle_key");
        Utils.logMessage("P2P OOB handling notification",trnxId);
        return handlePaymentAfterOob(notification, paymentId, trnxId, stateHandleId);
    }

    @Override
    public void onOobRefresh(){
        // Ends the reloading state begun by onP2PEvent or navigateToPaymentStatus and asks the
        // activity to re-check the fragment.
        this.reloading = false;
        p2pActivity.isFragmentInputValid();
    }

    @Override
    public void onP2PEvent(int resultCode, Bundle bundle, boolean isCached) {
        super.onP2PEvent(resultCode, bundle, isCached);

        if (1041 == resultCode) {
            p2pActivity.removeItem(resultCode);
            // After a successful cancel, a payment that is not on hold is removed from the local
            // payments container at once. An on-hold payment instead sets reloading and enables
            // the data manager, so fresh data replaces it and loadPayment does not react to its
            // absence in the meantime.
            if (P2PPaymentStatusEnum.ON_HOLD != payment.getStatus()) {
                // Remove the payment
                getPaymentsDataContainer().removePayment(payment.getId());
                p2pActivity.isFragmentInputValid();
            } else {
                this.reloading = true;
                p2pActivity.enableDataManager();
            }
        }
        else if (1053 == resultCode) {
            p2pActivity.removeItem(resultCode);
            // A successful continue moves on to the status screen built from the session's single
            // payment container.
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_OOB_PAYMENT_CONTINUED_SUCCEEDED);
            navigateToPaymentStatus();
        }
        else if (1054 == resultCode) {
            p2pActivity.removeItem(resultCode);
            // A completed fail request shows the error screen with OOB_ERROR_NONE after pausing
            // the data manager.
            p2pActivity.pauseDataManager();
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_OOB_PAYMENT_FAILED);
            Bundle outBundle = new Bundle();
            outBundle.putSerializable("p2p_error_type_key", P2POOBErrorNotificationEnum.OOB_ERROR_NONE);
            p2pActivity.navigateFragmentWithOption(Utils.getResourceString(R.string.p2p_activities_tab_tag), P2PErrorFragment.class, outBundle, false);
        }
    }

    public final String formatName(String nickname, String accountNo) {
        // For example, nickname "Checking" and accountNo "x1234" give "Checking x1234". An empty
        // or null nickname returns accountNo alone, which may itself be null.
        String result = accountNo;

        if (!TextUtils.isEmpty(nickname)) {
            result = String.format("%s %s", nickname, accountNo);
        }

        return result;
    }

    public final P2PContactDataContainer findContactForPayment(P2PPaymentDataContainer payment) {
        // Returns the first contact whose contact info yields a token for the payment's sent-to
        // token. It returns null when the contacts container is missing or nothing matches.
        P2PContactsDataContainer contacts = (P2PContactsDataContainer)SessionState.getInstance().getDataContainer(P2PContactsDataContainer.class.getName());
        P2PContactDataContainer result = null;
        if (contacts != null) {
            String tokenId = getSentToToken(payment);
            Iterator<P2PContactDataContainer> i = contacts.getContacts().iterator();

            // The loop stops at the first match, so with duplicate tokens the earlier contact in
            // iteration order wins.
            while (result == null && i.hasNext()) {
                P2PContactDataContainer contact = i.next();
                P2PCommonObj token = contact.getContactTokenFromContactInfo(tokenId);
                if (token != null) {
                    result = contact;
                }
            }
        }
        return result;
    }

    /**
     * Runs the same search as findContactForPayment but returns the matched token's own id instead
     * of the contact.
     */
    public final String getContactTokenId(P2PPaymentDataContainer payment) {
        P2PContactsDataContainer contacts = (P2PContactsDataContainer)SessionState.getInstance().getDataContainer(P2PContactsDataContainer.class.getName());
        String result = null;
        if (contacts != null) {
            String tokenId = getSentToToken(payment);
            Iterator<P2PContactDataContainer> i = contacts.getContacts().iterator();

            while (result == null && i.hasNext()) {
                P2PContactDataContainer contact = i.next();
                P2PCommonObj token = contact.getContactTokenFromContactInfo(tokenId);
                if (token != null) {
                    result = token.getId();
                }
            }
        }
        return result;
    }

    public final String getSentToToken(P2PPaymentDataContainer payment) {
        // Picks the first non-empty token in the order phone, email, account, and returns null
        // when all three are empty. handlePaymentAfterOob and the resolve listener use the same
        // order.
        String sentToToken = null;

        if (!TextUtils.isEmpty(payment.getSentToPhoneToken())) {
            sentToToken = payment.getSentToPhoneToken();
        }
        else if (!TextUtils.isEmpty(payment.getSentToEmailToken())) {
            sentToToken = payment.getSentToEmailToken();
        }
        else if (!TextUtils.isEmpty(payment.getSentToAccountToken())) {
            sentToToken = payment.getSentToAccountToken();
        }

        return sentToToken;
    }

    public final void navigateToPaymentStatus() {
        // Reads the session's single payment container, not the payments list or the payment
        // field, and does nothing when that container is absent.
        P2PPaymentDataContainer paymentContainer =   (P2PPaymentDataContainer)SessionState.getInstance().getDataContainer(P2PPaymentDataContainer.class.getName());
        if(null == paymentContainer){
            return;
        }

        String paymentId = paymentContainer.getId();
        P2PPaymentStatusEnum status = paymentContainer.getStatus();
        // The provider id is what is sent on as the confirmation value under "P2P_CONFIRMATION".
        String fromAcct = paymentContainer.getProviderId();
        P2PContactDataContainer sendToContactAccount = findContactForPayment(paymentContainer);
        // The recipient names default to empty strings when no contact matches the payment's
        // token.
        String lastName = "";
        String firstName = "";
        if(sendToContactAccount != null){
            firstName = sendToContactAccount.getFirstName();
            lastName = sendToContactAccount.getLastName();
        }

        String nickname = paymentContainer.getFromAccount().getNickname();
        String deliverySpeed = paymentContainer.getTransferSpeed().transferSpeed;
        String sendAmount =  paymentContainer.getAmount().getAmount().toString();
        String displayAccNum = paymentContainer.getFromAccount().getDisplayAccountNumber();
        String sentToToken = getSentToToken(paymentContainer);

        // Reloading is turned on and the data manager enabled before leaving, so returning to this
        // screen waits for refreshed data.
        this.reloading = true;
        p2pActivity.enableDataManager();

        Bundle output = new Bundle();
        output.putString("P2P_PAYMENT_ID", paymentId);
        output.putString("P2P_TO_LASTNAME" , lastName);
        output.putString("P2P_TO_FIRSTNAME" , firstName);
        output.putString("P2P_CONFIRMATION" , fromAcct);
        output.putSerializable("P2P_PAYMENT_STATUS" , status);
        output.putString("P2P_FROM_ACCOUNT" , nickname);
        output.putString("P2P_DELIVERY_SPEED" , deliverySpeed);
        output.putString("P2P_SENDMONEY_AMOUNT" , sendAmount);
        output.putString("P2P_DISPLAY_ACCOUNT_NUMBER" , displayAccNum);
        output.putString("P2P_SENT_TO_TOKEN", sentToToken);

        // An on-hold payment goes to the pending screen on the pay tab. Any other status goes to
        // the confirmation screen on the activities tab.
        if(status == P2PPaymentStatusEnum.ON_HOLD) {
            Utils.logMessage("P2P Continue Payment status",status.value());
            p2pActivity.navigateFragmentWithOption(Utils.getResourceString(R.string.p2p_pay_tab_tag), P2PPendingFragment.class, output, false);
        }
        else {
            if(paymentContainer.getSecondFactorToken() != null) {
                // The shared-secret flag is added only when a second factor token exists;
                // otherwise the key is absent from the bundle.
                output.putBoolean("P2P_PAYMENT_IS_SHARED_SECRET", true);
            }
            p2pActivity.navigateFragmentWithOption(Utils.getResourceString(R.string.p2p_activities_tab_tag), P2PSendMoneyConfirmationFragment.class, output, false);
        }
    }

    public final View.OnClickListener createCancelClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                P2PPaymentDetailFragment.this.cancelPayment();
            }
        };
    }

    public final View.OnClickListener createResolveClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // A click does nothing until loadPayment has set payment.
                if (payment != null) {
                    P2PUserDataContainer user = ((P2PUserDataContainer)SessionState.getInstance().getDataContainer(P2PUserDataContainer.class.getName()));
                    // The user container's OOB transaction id is used when that container exists,
                    // even if the id itself is null; the payment id is used only when there is no
                    // user container.
                    String paymentId = (user!=null)?user.getOOBTrnxId():payment.getId();
                    String tokenValue = null;
                    P2PContactTokenTypeEnum tokenType = null;

                    if (!TextUtils.isEmpty(payment.getSentToPhoneToken())){
                        tokenType = P2PContactTokenTypeEnum.PHONE_TOKEN;
                        tokenValue = payment.getSentToPhoneToken();
                    }
                    else if (!TextUtils.isEmpty(payment.getSentToEmailToken())){
                        tokenType = P2PContactTokenTypeEnum.EMAIL_TOKEN;
                        tokenValue = payment.getSentToEmailToken();
                    }
                    else if (!TextUtils.isEmpty(payment.getSentToAccountToken())){
                        tokenType = P2PContactTokenTypeEnum.ACCOUNT_TOKEN;
                        tokenValue = payment.getSentToAccountToken();
                    }

                    // The OOB activity starts only when one of the three tokens is non-empty, so a
                    // payment with no token makes the button do nothing.
                    if (tokenValue != null){
                        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_OOB_RESOLVE_PAYMENT_INIT);
                        p2pActivity.startOobActivity(payment.getSentToContact(), tokenValue, tokenType, payment.getAmount(), payment.getId(), paymentId);
                    }
                }
            }
        };
    }

    /**
     * Bind the given payment status details
     * @param payment Payment container with the details to bind
     */
    public final void bindStatusDetails(P2PPaymentDataContainer payment) {
        // Each row is only made visible here when its value is non-empty; this method never hides
        // a row.
        String statusText = payment.getStatus().description;
        if (!TextUtils.isEmpty(statusText)) {
            TextView statusView = (TextView)findView(R.id.ts_payment_status);
            statusView.setText(statusText);
            findView(R.id.ts_status_row).setVisibility(View.VISIBLE);
        }

        String providerId = payment.getProviderId();
        if (!TextUtils.isEmpty(providerId)) {
            TextView confirmationView = (TextView)findView(R.id.ts_confirmation_number);
            confirmationView.setText(providerId);
            findView(R.id.ts_confirmation_number_row).setVisibility(View.VISIBLE);
        }

        String additionalInfo = payment.getMessageText();
        if (!TextUtils.isEmpty(additionalInfo)) {
            TextView additionalInfoView = (TextView)findView(R.id.ts_additional_info);
            additionalInfoView.setText(additionalInfo);
            // For the additional info, the text view itself is made visible rather than a separate
            // row.
            additionalInfoView.setVisibility(View.VISIBLE);
        }
    }

    public final void bindMitigation(P2PMitigationChannelEnum mitigationChannel) {
        // The additional info view is shown even when there is no message text.
        findView(R.id.ts_additional_info).setVisibility(View.VISIBLE);
        boolean available = Utils.isP2PAvailable();

        P2PUserDataContainer user = (P2PUserDataContainer)(SessionState.getInstance().getDataContainer(P2PUserDataContainer.class.getName()));

        // The resolve button keeps its resolve role only when P2P is available, the channel is
        // MOBILE, and ContactEntryMapper.canResolve accepts the user. In every other case the same
        // button is relabelled as a call button.
        if (available && P2PMitigationChannelEnum.MOBILE == mitigationChannel  && ContactEntryMapper.canResolve(user)) {
            View mitigation = findView(R.id.Btn_resolve);
            mitigation.setVisibility(View.VISIBLE);
            mitigation.setOnClickListener(createResolveClickListener());

            P2PFIDataContainer fi = getFiDataContainer();

            if (fi != null) {
                String rwcPhoneNumber = fi.getPhoneNumber();
                // The contact row appears only with a non-empty FI phone number, and tapping the
                // number goes through callSupport.
                if (!TextUtils.isEmpty(rwcPhoneNumber)) {
                    findView(R.id.ts_contact_us_row).setVisibility(View.VISIBLE);
                    TextView contactUs = (TextView)findView(R.id.ts_contact_us);
                    contactUs.setText(rwcPhoneNumber);
                    contactUs.setOnClickListener(createCallClickListener());
                }
            }
        }
        else {
            TextView mitigation = (TextView)findView(R.id.Btn_resolve);
            mitigation.setVisibility(View.VISIBLE);
            mitigation.setText(R.string.p2p_payment_detail_button_call);
            mitigation.setOnClickListener(createCallClickListener());
        }
    }

    public final void bindReceiverDetails(P2PPaymentDataContainer payment) {
        String fromText = payment.getSenderName();
        if (!TextUtils.isEmpty(fromText)) {
            TextView fromView = (TextView)findView(R.id.ts_from_account);
            fromView.setText(fromText);
            findView(R.id.ts_from_row).setVisibility(View.VISIBLE);
        }

        // BigDecimal.toString never returns an empty string, so this row is shown whenever the
        // payment has an amount.
        String amountText = payment.getAmount().getAmount().toString();
        if (!TextUtils.isEmpty(amountText)) {
            TextView amountView = (TextView)findView(R.id.ts_amount);
            amountView.setText(AmountFormatter.formatCurrency(amountText));
            findView(R.id.ts_amount_row).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bind the given payment from(account id) and to(token) details
     * @param payment Payment container with the details to bind
     */
    public final void bindSenderDetails(P2PPaymentDataContainer payment) {
        String token = null;
        // A label id of 0 means no token was chosen, and the check below relies on that, since
        // real resource ids are positive.
        int tokenLabelId = 0;

        // To account
        String toText = payment.getSentToContact();
        if (!TextUtils.isEmpty(toText)) {
            TextView toView = (TextView)findView(R.id.ts_to_account);
            toView.setText(toText);
            findView(R.id.ts_to_row).setVisibility(View.VISIBLE);
        }

        // Amount
        String amountText = payment.getAmount().getAmount().toString();
        if (!TextUtils.isEmpty(amountText)) {
            TextView amountView = (TextView)findView(R.id.ts_amount);
            amountView.setText(AmountFormatter.formatCurrency(amountText));
            findView(R.id.ts_amount_row).setVisibility(View.VISIBLE);
        }

        // From account
        String fromText = formatName(payment.getFromAccount().getNickname(), payment.getFromAccount().getDisplayAccountNumber());
        if (!TextUtils.isEmpty(fromText)) {
            TextView fromView = (TextView)findView(R.id.ts_from_account);
            fromView.setText(fromText);
            findView(R.id.ts_from_row).setVisibility(View.VISIBLE);
        }

        P2PTransferSpeedEnum transferSpeedEnum = payment.getTransferSpeed();
        if(transferSpeedEnum != null){
            String deliverBy = transferSpeedEnum.transferSpeed;
            BigDecimal fee = payment.getPaymentFee().getAmount();
            // A fee is appended only when it is above zero. For example, a fee of 1.50 gives
            // "<speed> ($1.50)", while a fee of 0 leaves the speed text unchanged.
            if ( BigDecimal.ZERO.compareTo(fee) < 0 ) {
                deliverBy = String.format("%s ($%s)", deliverBy, fee.toString());
            }

            TextView deliverByView = (TextView)findView(R.id.ts_deliver_by);
            deliverByView.setText(deliverBy);
            findView(R.id.ts_deliver_by_row).setVisibility(View.VISIBLE);
        }
        // To token
        if (payment.getSentToEmailToken() != null) {
            token = payment.getSentToEmailToken();
            tokenLabelId = R.string.p2p_token_name_email;
        }
        else if (payment.getSentToPhoneToken() != null) {
            // Only phone tokens are reformatted for display; email and account tokens are shown as
            // stored.
            token = ContactEntryMapper.formatContactToken(payment.getSentToPhoneToken(), P2PContactTokenTypeEnum.PHONE_TOKEN);
            tokenLabelId = R.string.p2p_token_name_phone;
        }
        else if (payment.getSentToAccountToken() != null) {
            token = payment.getSentToAccountToken();
            tokenLabelId = R.string.p2p_token_name_account;
        }

        if (tokenLabelId > 0  && !TextUtils.isEmpty(token)) {
            // Display token information
            TextView tokenLabel = (TextView)findView(R.id.ts_token_text);
            tokenLabel.setText(tokenLabelId);

            TextView tokenView = (TextView)findView(R.id.ts_token);
            tokenView.setText(token);
            findView(R.id.ts_token_row).setVisibility(View.VISIBLE);
        }

        // Cancel button
        if (payment.isCancelable()) {
            Button cancelButton = (Button)findView(R.id.Btn_CancelPayment);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(createCancelClickListener());
        }
    }

    /**
     * Bind To Do Details
     */
    public final void bindTodoDetails() {
        LinearLayout payDetails = (LinearLayout)findView(R.id.todoDetails);
        payDetails.setVisibility(View.VISIBLE);

        // getTodoCount is passed twice: first to choose the plural form, then as the value in the
        // formatted text.
        String subheader = Utils.getPluralString(R.plurals.p2p_todo_detail_subheader, getTodoCount(), getTodoCount());
        TextView requiredAttentionView = (TextView)findView(R.id.p2p_payment_subheader);
        requiredAttentionView.setText(subheader);
        findView(R.id.required_attention_row).setVisibility(View.VISIBLE);

        TextView requiredAttentionDetail = (TextView)findView(R.id.ts_todo_info);
        TextView todoDetail = (TextView)findView(R.id.ts_todo_detail);

        // With an onHoldCount of 2, the on-hold plural text is formatted with 2. With 0, the fixed
        // text p2p_todo_detail_1 is used instead.
        String onHoldText = (this.onHoldCount > 0)
            ? Utils.getPluralString(R.plurals.p2p_todo_onhold_detail_body, this.onHoldCount, this.onHoldCount)
            : Utils.getResourceString(R.string.p2p_todo_detail_1);
        requiredAttentionDetail.setText(onHoldText);
        todoDetail.setText(ContactEntryMapper.getTodoDetailText());
    }


    /**
     * Load payment details
     */
    public final void loadPayment(final String paymentId) {
        P2PPaymentsDataContainer payments = getPaymentsDataContainer();

        if (payments != null) {
            // This is a linear search where the first payment with an equal id wins. The payment
            // field is not cleared beforehand, so a previously loaded payment stays when nothing
            // matches.
            Iterator<P2PPaymentDataContainer> i = payments.getPayments().iterator();
            while (i.hasNext()) {
                P2PPaymentDataContainer p = i.next();
                if (p.getId().equals(paymentId)) {
                    this.payment = p;
                    break;
                }
            }
        }

        if (this.payment == null) {
            // While reloading, a missing payment is expected and the method just waits; otherwise
            // the activity is asked to re-check the fragment.
            if (!this.reloading) {
                // Payment not found and not reloading
                p2pActivity.isFragmentInputValid();
            }
        }
        else {
            // RECEIVER and SENDER are bound differently. Any other type returns here, before
            // bindStatusDetails, so no status rows are shown for it.
            switch (this.payment.getPaymentType()) {
                case RECEIVER:
                    bindReceiverDetails(this.payment);
                    break;

                case SENDER:
                    bindSenderDetails(this.payment);

                    // Mitigation options are shown only for sent payments that are on hold.
                    if (this.payment.getStatus() == P2PPaymentStatusEnum.ON_HOLD) {
                        bindMitigation(this.payment.getMitigationChannel());
                    }
                    break;

                default:
                    return;
            }

            bindStatusDetails(this.payment);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // The flag must be restored before bindDetails so that loadPayment sees it.
            // onCreateView, which runs earlier in the lifecycle, has just reset it to false.
            this.reloading = savedInstanceState.getBoolean("p2p_is_reloading_key");
        }

        // The arguments must be read first, because bindDetails depends on p2pActivity and
        // paymentId.
        initFromArguments();
        bindDetails();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // A new view starts out not reloading, unless onActivityCreated restores a saved value.
        this.reloading = false;
        this.rootView = createInflater(inflater).inflate(R.layout.p2p_activities_detail_layout,
            container, false);
        return this.rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 5 matches the CALL_PHONE request made in callSupport.
        if (requestCode == 5) {
            // The in-progress flag is cleared before the result is handled, so a later callSupport
            // checks the permission state again.
            PermissionUtils.setRequestingPermission(false);
            if (PermissionUtils.allGranted(grantResults)) {
                P2PFIDataContainer fi = getFiDataContainer();

                if (fi != null) {
                    String rwcPhoneNumber = fi.getPhoneNumber();
                    // The call is placed right after a grant using the FI phone number, without
                    // the telephony and empty-number checks that callSupport makes.
                    Utils.callPhone(rwcPhoneNumber);
                }
            }
            else {
                // When the permission is denied, a dialog explains why the call needs the
                // permission.
                PermissionUtils.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        if (pendingErrorBundle != null) {
            // This runs the error navigation that handleOobError deferred; clearing the bundle
            // afterwards makes it happen only once.
            p2pActivity.navigateFragmentWithOption(Utils.getResourceString(R.string.p2p_activities_tab_tag), P2PErrorFragment.class, pendingErrorBundle, false);
            pendingErrorBundle = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onActivityCreated can restore the reloading state after the screen is
        // recreated.
        outState.putBoolean("p2p_is_reloading_key", this.reloading);
    }
}
