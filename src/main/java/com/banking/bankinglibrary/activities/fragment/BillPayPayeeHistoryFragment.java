/*
 * Lists one payee's past payments and opens the details of a tapped one. The history answer lands
 * in the session slot the scheduled payments use. So the fragment keeps the previous container in
 * scheduled, copies the answer into payments and then puts the old container back. Event-bus
 * registration lasts from onStart to onStop, and each onStart asks for the history afresh.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayPaymentDetailsActivity;
import com.banking.bankinglibrary.model.datacontainer.ScheduledBillDataContainer;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;
import com.banking.bankinglibrary.model.request.beans.BillPayPayeePaymentHistoryInfoObj;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import adapters.BillPayHistoryAdapter;
import app.events.IdentifierHolder;
import app.session.SessionState;
import app.ui2.BankingFragment;

/**
 * The payments made to one payee (the "selected_payee" extra), fetched with request 1075 and
 * listed by BillPayHistoryAdapter; a tapped payment (the adapter posts its id) opens its details.
 */
public class BillPayPayeeHistoryFragment extends BankingFragment {

    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    public final List<BillPaymentViewModel> payments = new ArrayList<>();
    public BillPayHistoryAdapter adapter;
    /** The scheduled payments the session held before the history came in its place. */
    public ScheduledBillDataContainer scheduled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.bill_pay_payee_history_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Payee payee = getActivityIntent().getParcelableExtra("selected_payee");
        ((TextView) findView(R.id.bill_pay_payee_history_payee)).setText(payee.getPayeeName());
        RecyclerView list = findView(R.id.bill_pay_payee_history_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BillPayHistoryAdapter(getActivity(), payments);
        list.setAdapter(adapter);
        // scheduled is read again in onStart before each request, and that later read is the one
        // restored.
        scheduled = AppConfig.getScheduledBillContainer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only while the fragment is started, so payment taps posted by the
        // adapter reach it only while the screen shows.
        Utils.getCacheInstance().register(this);
        // Asked for each time the history shows: back from a payment's details, a cancel or an edit shows.
        Payee payee = getActivityIntent().getParcelableExtra("selected_payee");
        // Taken right before asking, so the container restored is the one the session held just
        // before this request.
        scheduled = AppConfig.getScheduledBillContainer();
        startLoadingRequest(new BillPayPayeePaymentHistoryInfoObj(payee.getPayeeId()));
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.getCacheInstance().unregister(this);
    }

    @Subscribe
    public void onPaymentSelected(IdentifierHolder paymentId) {
        // Every payment whose id matches opens its own details screen.
        for (BillPaymentViewModel payment : payments) {
            if (payment.getPaymentId().equals(paymentId.getIdentifier())) {
                Intent intent = new Intent(getActivity(), BillPayPaymentDetailsActivity.class);
                intent.putExtra("PAYMENT", payment.getPayment());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onNetworkEvent(Message msg) {
        if (msg.arg1 == 2002 && msg.arg2 == 1075) {
            onBack();
            // The answer is read before the slot is restored, since restoring overwrites it.
            ScheduledBillDataContainer history = AppConfig.getScheduledBillContainer();
            payments.clear();
            for (Payment payment : history.getPaymentList()) {
                payments.add(new BillPaymentViewModel(payment));
            }
            // The answer is stored where the scheduled payments are: they are put back.
            if (scheduled != null) {
                SessionState.getInstance().putDataContainer(scheduled);
            } else {
                // With no earlier container the slot is emptied, so the history does not stay
                // behind in place of scheduled payments.
                SessionState.getInstance().removeDataContainer(ScheduledBillDataContainer.class.getName());
            }
            adapter.notifyDataSetChanged();
            // The empty view follows the list: an answer with no payments shows it, and any
            // payment hides it.
            findView(R.id.bill_pay_payee_history_empty).setVisibility(payments.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            super.onNetworkEvent(msg);
        }
    }
}
