/*
 * Shows the QR-scan step of a withdrawal: the chosen account and amount when they can be found, a
 * button to start a scan, and a switch for receipt printing. The account and amount come from
 * mcwUtils when checkTransactionExpired() returns true, and otherwise from the saved instance
 * state. They are copied into the fields that onSaveInstanceState stores. Tapping either scan view
 * disables both views and posts a QrScanBeginEvent on the shared event bus, and onResume makes
 * them clickable again through resetScanState. The receipt switch reports each change as a
 * FlagHolder event.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import app.branding.theme.ThemeColors;

import app.events.FlagHolder;
import app.events.QrScanBeginEvent;

import app.ui2.BankingFragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.utils.McwUtils;
import com.banking.bankinglibrary.utils.Utils;

public class MCWQRSetupFragment extends BankingFragment {

    /**
     * Bundle keys shared by onCreateView and onSaveInstanceState, so the id and amount survive
     * recreation.
     */
    private static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    private static final String KEY_WITHDRAWAL_AMOUNT = "KEY_WITHDRAWAL_AMOUNT";

    /**
     * Set only when the id resolves to an account and null otherwise. In that case the saved state
     * holds null, and on restore the empty id hides both labels.
     */
    public String accountId;
    public float withdrawalAmount;
    public McwUtils mcwUtils = new McwUtils();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.mcw_qr_setup_layout, container, false);

        // These locals shadow the fields and are copied into them only after the checks below.
        String accountId = null;
        float amount = 0f;
        // Values held by mcwUtils take precedence over saved state whenever
        // checkTransactionExpired() returns true.
        if (mcwUtils.checkTransactionExpired()) {
            accountId = mcwUtils.getMcwId();
            amount = mcwUtils.getMcwAmount();
        } else if (savedInstanceState != null) {
            accountId = savedInstanceState.getString(KEY_ACCOUNT_ID);
            amount = savedInstanceState.getFloat(KEY_WITHDRAWAL_AMOUNT);
        }
        // Both values are required. An empty id, or an amount of zero or less, hides the two
        // labels instead; for example, a restored 0f with a valid id still takes the else branch.
        if (!TextUtils.isEmpty(accountId) && 0f < amount) {
            final Account account = mcwUtils.findAccountByIdentifier(accountId);
            final TextView accountNameTv = (TextView) findView(R.id.account_name);
            if (null != account) {
                this.accountId = accountId;
                accountNameTv.setText(Utils.getFormattedString(R.string.mcw_withdraw_account_title, account.getNickName(),
                        account.getDisplayAccNumber()));
            } else {
                // INVISIBLE keeps the label's space in the layout, and the amount below is still
                // shown when the account lookup fails.
                accountNameTv.setVisibility(View.INVISIBLE);
            }
            TextView amountTv = (TextView) findView(R.id.amount_text);
            this.withdrawalAmount = amount;
            amountTv.setText(Utils.getFormattedString(R.string.mcw_withdraw_amount, mcwUtils.formatAmount(this.withdrawalAmount)));
        } else {
            // hide account name and amount if not available
            findView(R.id.account_name).setVisibility(View.INVISIBLE);
            findView(R.id.amount_text).setVisibility(View.INVISIBLE);
        }

        // The background and foreground share one listener, so tapping either starts the scan. The
        // foreground icon may be absent and is tinted with the theme color when present.
        View scanButton = findView(R.id.scan_qr_background);
        ScanClickListener scanClickListener = new ScanClickListener();
        scanButton.setOnClickListener(scanClickListener);
        ImageView qrIcon = (ImageView) findView(R.id.scan_qr_foreground);
        if (null != qrIcon) {
            qrIcon.setColorFilter(ThemeColors.getThemeColor(), PorterDuff.Mode.SRC_ATOP);
            qrIcon.setOnClickListener(scanClickListener);
        }

        Switch receiptSwitch = (Switch) findView(R.id.receipt_switch);
        if (null != receiptSwitch) {
            // The initial position comes from mcwUtils. Later changes are only broadcast as
            // events, and the click listener is attached after setChecked, so this call fires no
            // event.
            receiptSwitch.setChecked(mcwUtils.shouldPrintReceipt());
            receiptSwitch.setOnClickListener(new ReceiptSwitchListener());
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the foreground and undoes the lock that ScanClickListener sets,
        // so scanning is possible again.
        resetScanState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_ACCOUNT_ID, this.accountId);
        outState.putFloat(KEY_WITHDRAWAL_AMOUNT, this.withdrawalAmount);
    }

    public class ScanClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //Set scan button to be un-clickable
            findView(R.id.scan_qr_foreground).setClickable(false);
            // The selected state marks the background as active while clickable is off, which
            // blocks repeat taps until resetScanState runs.
            View scanButton = findView(R.id.scan_qr_background);
            scanButton.setSelected(true);
            scanButton.setClickable(false);

            //Fire bus.
            Utils.getEventBus().post(new QrScanBeginEvent());
        }
    }

    public final void resetScanState() {
        //Set the scan button to be clickable
        findView(R.id.scan_qr_foreground).setClickable(true);
        View scanButton = findView(R.id.scan_qr_background);
        scanButton.setSelected(false);
        scanButton.setClickable(true);
    }

    public class ReceiptSwitchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Switch st = (Switch) v;
            // Posts the switch's new checked state. A click listener reacts only to user taps, not
            // to setChecked calls made in code.
            Utils.getEventBus().post(new FlagHolder(st.isChecked()));
        }
    }
}
