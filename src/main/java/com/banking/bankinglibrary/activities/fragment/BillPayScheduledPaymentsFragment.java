/*
 * Shows the list of scheduled bill payments through a small state machine, updateState, which
 * switches between the loading, list, no-data and error views. LOADING and REFRESH go through
 * refreshDataState: it either shows the cached container through paymentsModel or sends a
 * ScheduleInfoObj request, and requestInProgress keeps only one request outstanding. A successful
 * response arrives in onNetworkEvent and a failure in onMessage; each clears the flag and moves to
 * a final state. dataState is saved and restored when the fragment is recreated, and refresh and
 * onStart re-enter REFRESH when the model reports it is invalidated.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayActivity;
import com.banking.bankinglibrary.activities.BillPayPaymentDetailsActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.request.beans.ScheduleInfoObj;
import com.banking.bankinglibrary.utils.AccessibilityUtils;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import adapters.BillPayScheduledAdapter;
import accounts.details.ScheduledBillsViewModel;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusFactory;
import app.session.SessionState;
import app.analytics.AnalyticsTracker;
import app.ui2.BankingFragment;

import java.util.List;

/**
 * The scheduled payments list view.
 */
public class BillPayScheduledPaymentsFragment extends BankingFragment
        implements BillPayActivity.Refreshable, AdapterView.OnItemClickListener {

    public final String requestStateKey = "SCHEDULED_PAYMENTS_REQUEST_STATE";
    /**
     * dataState is stored under this key and read back in onActivityCreated.
     */
    public final String dataStateKey = "SCHEDULED_PAYMENTS_DATA_STATE";

    /**
     * Set by requestData and cleared by onNetworkEvent, by onMessage and on restore; while it is
     * true, further requestData calls do nothing.
     */
    public boolean requestInProgress = false;

    public enum ScheduledPaymentsDataState {
        LOADING, DATA_AVAILABLE, NO_DATA, REFRESH, ERROR
    }

    /**
     * Starts as LOADING, so the first updateState from onActivityCreated either shows cached data
     * or starts a fetch.
     */
    public ScheduledPaymentsDataState dataState = ScheduledPaymentsDataState.LOADING;

    /**
     * Reads the shared scheduled-bill container. onNetworkEvent swaps in the refreshed
     * container after a fetch.
     */
    public final ScheduledBillsViewModel paymentsModel = new ScheduledBillsViewModel(
            AppConfig.getScheduledBillContainer());

    // The views
    public View loadingView;
    public View errorView;
    public View noDataView;
    public ListView listView;
    public View footerView;
    public ImageView tryAgainIcon;

    /**
     * Stays null until showList first adds the footer, which is why setTotal checks it.
     */
    public TextView totalValueView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.bill_pay_scheduled_payments_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // A request started by the previous instance does not reach this one, so it is
            // issued again.
            requestInProgress = false;
            // A restored LOADING or REFRESH fetches again, a restored DATA_AVAILABLE redraws from
            // the cache, and NO_DATA or ERROR only shows its view.
            dataState = (ScheduledPaymentsDataState) savedInstanceState
                    .getSerializable(dataStateKey);
        }

        // Must come before updateState, which changes the visibility of these views.
        bindViews();
        updateState(dataState);

    }

    /**
     * Bind the views.
     */
    private void bindViews() {
        loadingView = findView(R.id.scheduled_payments_loading_view);
        errorView = findView(R.id.scheduled_payments_error_view);
        noDataView = findView(R.id.scheduled_payments_no_data_view);

        listView = (ListView) findView(R.id.scheduled_payments_list_view);
        listView.setNestedScrollingEnabled(true);

        tryAgainIcon = (ImageView) findView(R.id.bill_pay_try_again_icon);
        tryAgainIcon.setOnClickListener(retryClickListener);

    }


    /**
     * For error view . retries loading the scheduled payments.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Going back to LOADING either redraws from a still-valid cache or sends a new
            // request.
            hideView(errorView);
            updateState(ScheduledPaymentsDataState.LOADING);
        }
    };

    public final void addFooter(final ListView listview) {
        // showList calls this every time data is shown, so the count check keeps the list from
        // getting a second footer.
        if (listview.getFooterViewsCount() == 0) {
            LayoutInflater inflater = (LayoutInflater) getService(Context.LAYOUT_INFLATER_SERVICE);
            footerView = inflater.inflate(R.layout.bill_pay_scheduled_payments_list_footer, listview, false);
            totalValueView = (TextView) footerView
                    .findViewById(R.id.bill_pay_scheduled_payments_total_value);
            listview.addFooterView(footerView);
        }
    }

    @Override
    public void refresh() {
        // Does nothing unless the cached data has been invalidated.
        if (paymentsModel.isInvalidated()) {
            updateState(ScheduledPaymentsDataState.REFRESH);
        }
    }

    public final void refreshDataState() {
        // An empty cache always triggers a request. NO_DATA is reached only from the response in
        // onNetworkEvent.
        if (paymentsModel.isEmpty() || paymentsModel.isInvalidated()) {
            requestData();
        } else {
            updateState(ScheduledPaymentsDataState.DATA_AVAILABLE);
        }
    }

    public final void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Make a request to server to retrieve data
     */
    public final void requestData() {
        // If a request is already outstanding, the call is ignored and the loading view stays up
        // until the answer arrives.
        if (!requestInProgress) {
            startRequestIf(new ScheduleInfoObj(), true);
            requestInProgress = true;
        }
    }

    public final void setTotal(String total) {
        if (totalValueView != null) {
            totalValueView.setText(total);
            // The accessibility description uses an amount format for screen readers rather than
            // the raw display text.
            totalValueView.setContentDescription(AccessibilityUtils.formatDisplayAmountRaw(total));
        }
    }

    public final void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Update screen state according to ScheduledPaymentsState
     */
    public final void updateState(ScheduledPaymentsDataState state) {
        dataState = state;
        // NO_DATA and ERROR only make their own view visible; their callers hide loadingView
        // first.
        switch (dataState) {
            case LOADING:
            case REFRESH:
                hideView(noDataView);
                hideView(listView);
                hideView(errorView);
                showView(loadingView);
                // refreshDataState may call updateState(DATA_AVAILABLE) again, so after this call
                // dataState can already be DATA_AVAILABLE.
                refreshDataState();
                break;
            case DATA_AVAILABLE:
                showView(listView);
                hideView(loadingView);
                showList();
                break;
            case NO_DATA:
                showView(noDataView);
                break;
            case ERROR:
                showView(errorView);
                break;
        }
    }

    /**
     * Show scheduled payments list
     */
    public final void showList() {
        // A new adapter is built on each display from the model's current list.
        BillPayScheduledAdapter adapter = new BillPayScheduledAdapter(context,
                paymentsModel.getBillViewModels());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        addFooter(listView);
        setTotal(paymentsModel.getTotalFormatted());
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        List<BillPaymentViewModel> paymentViewModels = paymentsModel
                .getBillViewModels();
        // The footer's position equals the list size, so tapping it is ignored: with 3 payments
        // the footer is at position 3, which is not less than 3.
        if (position < paymentViewModels.size()) {
            BillPaymentViewModel model = paymentViewModels.get(position);
            if (model != null) {
                Intent intent = new Intent(getActivity(), BillPayPaymentDetailsActivity.class);
                intent.putExtra("PAYMENT", model.getPayment());
                startActivity(intent);
                AnalyticsTracker.logPageTitle(IfsAppState.TRACK_SCHEDULE_PAYMENT_HISTORY_DETAILS);
                // Replaces the default transition for the activity just started.
                getActivity().overridePendingTransition(R.anim.activity_right_slide_in, R.anim.activity_right_slide_out);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(requestStateKey, requestInProgress);
        outState.putSerializable(dataStateKey, dataState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Invalidated data is fetched again each time the fragment becomes visible, not only on an
        // explicit refresh.
        if (paymentsModel.isInvalidated()) {
            updateState(ScheduledPaymentsDataState.REFRESH);
        }
    }

    @Override
    public void onNetworkEvent(final Message msg) {
        // Messages whose arg1 is not 2002 go to the base class. With arg1 2002, only arg2 1009 is
        // handled here and other values are dropped.
        if (msg.arg1 != 2002) {
            super.onNetworkEvent(msg);
        } else if (msg.arg2 == 1009) {
            hideView(loadingView);
            requestInProgress = false;
            // The container is replaced before the isEmpty check so that the check sees the data
            // just received.
            paymentsModel.setContainer(AppConfig.getScheduledBillContainer());
            if (paymentsModel.isEmpty()) {
                updateState(ScheduledPaymentsDataState.NO_DATA);
            }
            else {
                updateState(ScheduledPaymentsDataState.DATA_AVAILABLE);
            }
        }
    }

    @Override
    public void onMessage(final Message msg) {
        // Any message reaching onMessage ends the current request and puts the screen into ERROR.
        hideView(loadingView);
        requestInProgress = false;

        updateState(ScheduledPaymentsDataState.ERROR);

        // The error details are looked up by arg2, while the status code comes from arg1.
        ErrorDataContainer container = SessionState.getInstance().getErrorContainer(msg.arg2);

        ErrorStatus status = ErrorStatusFactory.create(ErrorHandler.class).buildStatus(NetworkEventListener.Status.fromCode(msg.arg1), container);
        // A session timeout goes to onSessionTimeout instead of showing an error dialog.
        if (ErrorStatus.Action.SESSION_TIMEOUT == status.getAction()) {
            onSessionTimeout(2);
        } else {
            ErrorDialogFragment fragment =
                    ErrorDialogFragment.newInstance(status, null);
            fragment.show(getActivity().getSupportFragmentManager(),
                    ErrorDialogFragment.class.getSimpleName());
        }
    }
}
