/*
 * Shows the outcome of a completed send-money payment. Once the host activity exists, it reads the
 * payment details from the fragment arguments, fills the layout's text views and wires two
 * buttons. The host is held as a P2PActivity, which this fragment calls to refresh, reset and show
 * a tab message. Send More starts a new P2PActivity, while View Activities resets and reloads the
 * host.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.utils.Utils;

import app.ui2.P2PBaseActivity;

/**
 * Fragment to display the confirmation of a successful send money request.
 */
public class P2PSendMoneyConfirmationFragment extends P2PBaseActivity implements View.OnClickListener {
    /**
     * Assigned in onActivityCreated. The click listeners and isRefreshRequired use it, so they
     * assume that step has already run.
     */
    public P2PActivity p2pActivity;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a P2PActivity, or this cast throws ClassCastException.
        p2pActivity = (P2PActivity) getActivity();
        p2pActivity.refreshFragment();
        populateConfirmationDetails();
        p2pActivity.getActionBarWrapper().setHomeAsUpEnabled(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with no parent. The view is kept in rootView and returned.
        return rootView = createInflater(inflater).inflate(R.layout.p2p_send_money_details, null);
    }

    /**
     * Populates the confirmation details from the fragment arguments.
     */
    public void populateConfirmationDetails() {
        // Arguments must be set before this runs, because a null Bundle throws
        // NullPointerException on the next line.
        final Bundle bundle = getArguments();
        final String fromAccount = bundle.getString("P2P_FROM_ACCOUNT");
        final String firstName = bundle.getString("P2P_TO_FIRSTNAME");
        final String lastName = bundle.getString("P2P_TO_LASTNAME");
        final String amount = bundle.getString("P2P_SENDMONEY_AMOUNT");
        final String confirmationNumber = bundle.getString("P2P_CONFIRMATION");
        final String deliverySpeed = bundle.getString("P2P_DELIVERY_SPEED");
        final boolean isSharedSecret = bundle.getBoolean("P2P_PAYMENT_IS_SHARED_SECRET");

        TextView sourceTextview = (TextView) findView(R.id.ts_from_account);
        final TextView toTextview = (TextView) findView(R.id.ts_to_account);
        final TextView amountTextView = (TextView) findView(R.id.ts_amount);
        final TextView confirmationTextview = (TextView) findView(R.id.ts_confirmation_number);
        final TextView additionalInfoTextView = (TextView) findView(R.id.ts_additional_info);

        // Joins the names with one space. For example, "Ann" and "Lee" give "Ann Lee", "Lee" alone
        // gives " Lee", and two empty names leave "".
        String toAccount = "";
        if (!TextUtils.isEmpty(firstName)) {
            toAccount = toAccount + firstName;
        }
        if (!TextUtils.isEmpty(lastName)) {
            toAccount = toAccount + " " + lastName;
        }

        // Each view is written only for a non-empty value, so a missing field keeps the layout's
        // own text.
        if (!TextUtils.isEmpty(fromAccount)) {
            sourceTextview.setText(fromAccount);
        }
        if (!TextUtils.isEmpty(toAccount)) {
            toTextview.setText(toAccount);
        }
        if (!TextUtils.isEmpty(amount)) {
            amountTextView.setText(Utils.formatCurrency(amount));
        }
        if (!TextUtils.isEmpty(confirmationNumber)) {
            confirmationTextview.setText(confirmationNumber);
        }
        String additionalInfoText = "";
        // The shared-secret message takes only the first name. The other message takes the first
        // name and then the delivery speed.
        if (isSharedSecret) {
            additionalInfoText = Utils.getFormattedString(R.string.p2p_send_money_confirmation_shared_secret, firstName);
        } else {
            additionalInfoText = String.format(getString(R.string.p2p_send_money_confirmation_add_details_text), firstName, deliverySpeed);
        }
        // Parsed as HTML so that markup in the string resources is rendered instead of shown as
        // text.
        additionalInfoTextView.setText(Html.fromHtml(additionalInfoText));

        Button sendMoreButton = (Button) findView(R.id.Btn_SendMore);
        sendMoreButton.setOnClickListener(createSendMoreListener());

        Button transactionsButton = (Button) findView(R.id.Btn_ViewActivities);
        transactionsButton.setOnClickListener(createViewTransactionsListener());
        p2pActivity.showFragmentMessage(Utils.getResourceString(R.string.p2p_pay_tab_tag));
    }

    /**
     * Resets the host's fragment state, runs its input check and reloads its data, in that order.
     */
    private View.OnClickListener createViewTransactionsListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                p2pActivity.resetFragment();
                p2pActivity.isFragmentInputValid();
                p2pActivity.refreshFragmentData();
            }
        };
    }

    @Override
    public boolean isRefreshRequired() {
        // The host is reset every time this is asked, before the base class gives the answer.
        p2pActivity.resetFragment();
        return super.isRefreshRequired();
    }

    public final View.OnClickListener createSendMoreListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Start a new P2P activity and finish this page.
                startActivity(new Intent(context, P2PActivity.class));
                // Finishing after startActivity leaves the new P2PActivity in place of this
                // screen.
                finishActivity();
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
