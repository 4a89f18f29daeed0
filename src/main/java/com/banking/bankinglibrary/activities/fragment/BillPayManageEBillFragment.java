/*
 * Shows one unpaid e-bill and acts on it. On first creation it reports the bill as viewed. Pay
 * answers at once; Mark as paid and Stop eBills send a request, and their success answer in
 * onNetworkEvent closes the screen. The eBill and payeeId fields are set in onActivityCreated and
 * read later by the button handlers and onNetworkEvent.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.model.request.beans.BillPayFileEBillInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayStopEBillInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayViewEBillInfoObj;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPayEBillViewModel;

import app.analytics.AnalyticsTracker;
import app.ui2.BankingFragment;

/**
 * An unpaid e-bill that bill pay's pay tab lists ("UNPAID_BILL", of the payee "PAYEE_ID"): opening
 * it tells the server it was viewed (request 1080) and shows what is due and when. Pay answers 112
 * with the payee and the bill (bill pay's pay tab takes them); Mark as paid files the bill as paid
 * elsewhere (1089) and Stop eBills stops the payee's e-bills (1081): both mark the unpaid bills
 * stale and answer 107 with the payee (bill pay loads it, and its unpaid bills, again).
 */
public class BillPayManageEBillFragment extends BankingFragment {

    public EBill eBill;
    public String payeeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.bill_pay_manage_ebill_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_MANAGE_EBILL);
        // Both extras are read before the buttons are wired, since the handlers use them.
        eBill = getActivityIntent().getParcelableExtra("UNPAID_BILL");
        payeeId = getActivityIntent().getStringExtra("PAYEE_ID");
        BillPayEBillViewModel bill = new BillPayEBillViewModel(eBill);
        ((TextView) findView(R.id.bill_pay_manage_ebill_payee)).setText(getActivityIntent().getStringExtra("PAYEE_DISPLAY_NAME"));
        ((TextView) findView(R.id.bill_pay_manage_ebill_due_amount)).setText(
                Utils.getFormattedString(R.string.bill_pay_manage_ebill_due_amount, bill.getDueAmountText()));
        ((TextView) findView(R.id.bill_pay_manage_ebill_min_due)).setText(
                Utils.getFormattedString(R.string.bill_pay_manage_ebill_min_due, bill.getMinDueAmountText()));
        ((TextView) findView(R.id.bill_pay_manage_ebill_due_date)).setText(
                Utils.getFormattedString(R.string.bill_pay_manage_ebill_due_date, bill.getDueDateText()));
        ((TextView) findView(R.id.bill_pay_manage_ebill_status)).setText(bill.getStatusText());
        findView(R.id.bill_pay_manage_ebill_pay).setOnClickListener(v -> {
            // Pay needs no request: the bill's id and the payee go back for the pay tab to use.
            requireActivity().setResult(112, new Intent().putExtra("payeeId", payeeId).putExtra("KEY_EBILL_ID", eBill.getBillId()));
            finishActivity();
        });
        findView(R.id.bill_pay_manage_ebill_stop).setOnClickListener(v -> {
            BillPayStopEBillInfoObj stop = new BillPayStopEBillInfoObj();
            stop.setPayeeId(payeeId);
            startLoadingRequest(stop);
        });
        findView(R.id.bill_pay_manage_ebill_file).setOnClickListener(v -> {
            // The status is set on the local bill before it is wrapped in the request, so the
            // request carries the filed-as-paid state.
            eBill.setPaymentStatus(BillPayEBillViewModel.EBillStatus.FILED_MARKED_PAID.toString());
            startLoadingRequest(new BillPayFileEBillInfoObj(eBill));
        });
        // This runs only on a fresh start, so after recreation the viewed report and its page
        // title are not sent again.
        if (savedInstanceState == null) {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_VIEW_EBILL);
            BillPayViewEBillInfoObj view = new BillPayViewEBillInfoObj();
            view.setBillId(eBill.getBillId());
            startRequestIf(view, true);
        }
    }

    @Override
    public void onNetworkEvent(Message msg) {
        // Stop and file both invalidate the bill-pay data before answering, so the caller loads
        // the payee and its unpaid bills again.
        if (msg.arg1 == 2002 && msg.arg2 == 1081) {
            onBack();
            AppConfig.invalidateBillPayData();
            AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_EBILL_DELETE);
            // The 107 answer carries only the payee id; the bill itself is not sent back.
            requireActivity().setResult(107, new Intent().putExtra("payeeId", payeeId));
            finishActivity();
        } else if (msg.arg1 == 2002 && msg.arg2 == 1089) {
            onBack();
            AppConfig.invalidateBillPayData();
            AnalyticsTracker.logAppEvent(IfsAppEvent.FILE_EBILL_SUCCESS);
            requireActivity().setResult(107, new Intent().putExtra("payeeId", payeeId));
            finishActivity();
        } else if (msg.arg1 != 2002 || msg.arg2 != 1080) {
            super.onNetworkEvent(msg);
        }
    }
}
