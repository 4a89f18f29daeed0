/*
 * Shows quick account balances in a list, with transactions for one account loaded on demand.
 * onCreate builds request identifiers from the local IP and two generated UUIDs plus a main
 * connection, and onActivityCreated binds views and, when the feature is enabled by config,
 * requests balances with the stored OAuth token. The balance callback wraps each balance in a
 * container and creates one extra connection per balance, kept in lists aligned by position;
 * showTransactions uses that position to fetch transactions. TransactionCallback files results in
 * transactionsById by account id, and populateList copies them into the containers before
 * refreshing the adapter. The dataLoaded, requestFailed and errorType fields outlive orientation
 * changes, where reinflateViews rebuilds views and restores the list or error.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.banking.apigeeconnectionmodule.api.ApigeeConnection;
import com.banking.apigeeconnectionmodule.api.ApigeeConnection.ErrorType;
import com.banking.apigeeconnectionmodule.api.ApigeeConnection.ReturnType;
import com.banking.apigeeconnectionmodule.api.BalanceListener;
import com.banking.apigeeconnectionmodule.api.TransactionListener;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.datacontainer.QuickBalanceDataContainer;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.AppIdentity;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.Prefs;

import app.analytics.AnalyticsTracker;

import adapters.QuickBalanceAdapter;

import apigee.ApigeeConnectionFactory;

import di.com.commonmodule.datacontainers.Transaction;
import di.com.commonmodule.datacontainers.WearBalance;

import java.util.ArrayList;
import java.util.HashMap;

import com.banking.apigeeconnectionmodule.api.RequestIdentifiers;

/**
 * This fragment displays account balance information
 *
 */
public class QuickBalanceFragment extends Fragment {

    /**
     * Tag passed to Utils.logMessage for every log line here.
     */
    public final String logTag = "QUICK_BALANCE";

    public ListView listView;
    public ImageView closeButton;
    public TextView legalText;
    public ProgressBar progressBar;
    public RelativeLayout errorContainer;
    public QuickBalanceAdapter adapter;
    public TextView errorMessageOne, errorMessageTwo;

    /**
     * One connection per balance, index-aligned with balances and containers; filled in
     * onBalancesReceived and released in onDestroy.
     */
    public ArrayList<ApigeeConnection> connections = new ArrayList<ApigeeConnection>();
    public ArrayList<WearBalance> balances;
    /**
     * A key with a null value marks a transaction error, an empty list means no transactions, and
     * a missing key means nothing has been filed for that account.
     */
    public HashMap<String, ArrayList<Transaction>> transactionsById = new HashMap<String, ArrayList<Transaction>>();
    public ApigeeConnection connection;
    public ArrayList<QuickBalanceDataContainer> containers;
    public RequestIdentifiers client;

    /**
     * Set once the list is populated or a balance error is handled; reinflateViews uses it to
     * decide between restoring content and showing progress.
     */
    public boolean dataLoaded = false;
    /**
     * Set only when requestBalances returns FAILURE synchronously.
     */
    public boolean requestFailed = false;
    public boolean errorReceived = false;
    /**
     * Last balance error type, replayed by reinflateViews when no adapter was ever created.
     */
    public ErrorType errorType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quick_balance_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        containers = new ArrayList<>();

        // Built once per fragment and shared by the balance request and every transaction request.
        client = new RequestIdentifiers(Utils.getLocalIpAddress(), Utils.generateUuid(), Utils.generateUuid());

        connection = ApigeeConnectionFactory.create(QuickBalanceHelper.getInstance().getApigeeMode(), Utils.getAppContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (ListView) getView().findViewById(R.id.quick_balance_list_view);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added as a list footer; the legal text lives inside it.
        View footer = inflater.inflate(R.layout.quick_balance_listview_footer, null, false);
        listView.addFooterView(footer);

        closeButton = (ImageView) getView().findViewById(R.id.closeButtonImage);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        progressBar = (ProgressBar) getView().findViewById(R.id.quick_balance_progress);
        errorContainer = (RelativeLayout) getView().findViewById(R.id.quick_balance_error_container);
        errorMessageOne = (TextView) getView().findViewById(R.id.error_message_one);
        errorMessageTwo = (TextView) getView().findViewById(R.id.error_message_two);

        legalText = (TextView) footer.findViewById(R.id.qb_legal_text);

        // When disabled by config, only the error message is shown and no request is made.
        if (!QuickBalanceHelper.getInstance().isQuickBalanceEnabledByConfig()) {
            errorContainer.setVisibility(View.VISIBLE);
            errorMessageOne.setText(getString(R.string.qb_feature_disabled_message_partial));
        } else {
            progressBar.setVisibility(View.VISIBLE);
            String authToken = Prefs.getString("qb_oauth_token");
            fetchBalances(authToken);
        }

        // Checked right after fetchBalances returns, so a synchronous FAILURE shows the error
        // container at once and marks loading as done.
        if (requestFailed) {
            errorContainer.setVisibility(View.VISIBLE);
            dataLoaded = true;
            progressBar.setVisibility(View.GONE);
        }
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_QUICKBALANCE_LAUNCH);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        progressBar.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        connection.release(getActivity());
        // Each per-account connection is released as well as the main one.
        for (ApigeeConnection accountConnection : connections) {
            accountConnection.release(getActivity());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * We duplicate the onActivityCreated logic here to support orientation changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup rootView = (ViewGroup) getView();
        reinflateViews(inflater, rootView);
    }

    public final void reinflateViews(LayoutInflater inflater, ViewGroup rootView) {

        // The old views are removed before the layout is inflated straight into the existing root,
        // so every view field must be looked up again below.
        rootView.removeAllViewsInLayout();

        inflater.inflate(R.layout.quick_balance_fragment, rootView);

        listView = (ListView) getView().findViewById(R.id.quick_balance_list_view);
        LayoutInflater inflaterSys = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflaterSys.inflate(R.layout.quick_balance_listview_footer, null, false);
        listView.addFooterView(footer);

        closeButton = (ImageView) getView().findViewById(R.id.closeButtonImage);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        progressBar = (ProgressBar) getView().findViewById(R.id.quick_balance_progress);
        errorContainer = (RelativeLayout) getView().findViewById(R.id.quick_balance_error_container);
        errorMessageOne = (TextView) getView().findViewById(R.id.error_message_one);
        errorMessageTwo = (TextView) getView().findViewById(R.id.error_message_two);

        legalText = (TextView) footer.findViewById(R.id.qb_legal_text);

        // balances is non-null only after onBalancesReceived, so the new footer gets its legal
        // text back only in that case.
        if (balances != null) {
            updateLegalText(balances);
        }

        if (!QuickBalanceHelper.getInstance().isQuickBalanceEnabledByConfig()) {
            errorContainer.setVisibility(View.VISIBLE);
            errorMessageOne.setText(getString(R.string.qb_feature_disabled_message_partial));

        } else if (progressBar.getVisibility() != View.VISIBLE && !dataLoaded) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (requestFailed) {
            errorContainer.setVisibility(View.VISIBLE);
            dataLoaded = true;
            progressBar.setVisibility(View.GONE);
        }

        // A finished load reattaches the surviving adapter to the new ListView; with no adapter,
        // the outcome was an error, so it is redrawn from the saved errorType.
        if (dataLoaded) {
            if (adapter != null) {
                listView.setAdapter(adapter);
            } else {
                showErrorState(errorType);
            }
        }
    }


    /******************** ------ API specific ------ ***********************************/
    /**
     * Get balances by making API call
     */
    public final void fetchBalances(String qbToken) {
        Utils.logMessage(logTag, "getBalance Called");
        try {

            // The accounts URL is formatted with the fiid resource and the stored qb_enabled_id.
            String url = Utils.buildUrlWithBase(Utils.getFormattedString(R.string.get_accounts_url
                    , Utils.getResourceString(R.string.fiid), Prefs.getString("qb_enabled_id")));

            // Results arrive through balanceCallback; an exception thrown here is only logged and
            // leaves requestFailed false.
            ReturnType returnType = connection.requestBalances(getActivity(), client, AppIdentity.getAppTypeName(), qbToken,
                    url, Utils.getResourceString(R.string.fiid), Prefs.getString("qb_enabled_id"), Utils.getUserAgent(AppConstants.AppType.MOBILE), balanceCallback);

            Utils.logMessage(logTag, "getBalance ReturnType" + returnType);
            if (returnType == ReturnType.FAILURE) {
                requestFailed = true;
            }

        } catch (Exception e) {
            Utils.logMessage(logTag, "getBalance " + e.getMessage());
        }
    }

    /**
     * Get transactions by making API call
     */
    public final void fetchTransactions(String accountId, ApigeeConnection connection) {
        try {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_QUICKBALANCE_ACCOUNT_TRANSACTION);
            // A fresh callback per request carries the account id, so its response is filed under
            // the right key even when several requests overlap.
            TransactionCallback transactionCallback = new TransactionCallback();
            transactionCallback.setAccountId(accountId);
            String url = Utils.buildUrlWithBase(Utils.getFormattedString(R.string.oauth2_base_get_transaction_details_url,
                    Utils.getResourceString(R.string.fiid), Prefs.getString("qb_enabled_id"), accountId));

            // The token is read from preferences here rather than passed in as in fetchBalances.
            ReturnType returnType = connection.requestTransactions(getActivity(), client, AppIdentity.getAppTypeName(), Prefs.getString("qb_oauth_token"),
                    url, Utils.getResourceString(R.string.fiid), Prefs.getString("qb_enabled_id"), Utils.getUserAgent(AppConstants.AppType.MOBILE), transactionCallback);

            Utils.logMessage(logTag, "getTransactions ReturnType" + returnType);
            // A synchronous FAILURE is routed through the callback's error path, so the account
            // shows a transaction error like an asynchronous failure would.
            if (returnType == ReturnType.FAILURE) {
                transactionCallback.onTransactionsError(ErrorType.GENERIC_ERROR);
            }
        } catch (Exception e) {
            Utils.logMessage(logTag, "getTransactions " + e.getMessage());
        }
    }


    /******************** ------ Callbacks ------ ***********************************/

    /**
     * To be called when balances have been obtained for user
     */
    public BalanceListener balanceCallback = new BalanceListener() {

        @Override
        public void onBalanceError(ErrorType errorType) {

            // The flags and error type are saved so reinflateViews can redraw this error after a
            // configuration change.
            dataLoaded = true;
            errorReceived = true;
            QuickBalanceFragment.this.errorType = errorType;
            progressBar.setVisibility(View.GONE);
            showErrorState(errorType);
        }

        @Override
        public void onBalancesReceived(ArrayList<WearBalance> balances) {

            updateLegalText(balances);

            QuickBalanceFragment.this.balances = balances;

            // Containers are appended in the same order as the balances, so position in the list
            // matches position in balances.
            for (WearBalance balance : QuickBalanceFragment.this.balances) {
                QuickBalanceDataContainer container = new QuickBalanceDataContainer();
                container.setmQuickBalanceData(balance);
                containers.add(container);
            }

            // For each account balance, there is a parallel list of connections.
            for (int i = 0; i < QuickBalanceFragment.this.balances.size(); i++) {
                String apigeeMode = QuickBalanceHelper.getInstance().getApigeeMode();
                connections.add(ApigeeConnectionFactory.create(apigeeMode, Utils.getAppContext()));
            }
            populateList(containers);

            progressBar.setVisibility(View.GONE);
        }
    };

    public class TransactionCallback implements TransactionListener {

        /**
         * Empty until setAccountId is called by fetchTransactions.
         */
        public String accountId = "";


        @Override
        public void onTransactionsError(ErrorType errorType) {

            // When a transaction list is null for an item, it will display an error state.
            transactionsById.put(accountId, null);

            // Each listed type, and any type not named here, keeps the null entry that flags an
            // error; only NO_TRANSACTIONS replaces it with an empty list so the account shows no
            // error.
            if (errorType == ErrorType.DELAYED_RESPONSE
                    || errorType == ErrorType.UNAUTHORIZED_ACCESS
                    || errorType == ErrorType.SERVER_DOWN
                    || errorType == ErrorType.FORBIDDEN_ACCESS
                    || errorType == ErrorType.NO_ACCOUNTS
                    || errorType == ErrorType.GENERIC_ERROR) {

            } else if (errorType == ErrorType.NO_TRANSACTIONS) {
                transactionsById.put(accountId, new ArrayList<Transaction>());
            }
            populateList(containers);
        }

        @Override
        public void onTransactionsReceived(ArrayList<Transaction> transactions) {

            String accountId = getAccountId();
            transactionsById.put(accountId, transactions);
            populateList(containers);
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }
    }


    /******************** ------ UI specific ------ ***********************************/

    public final void showErrorState(ErrorType errorType) {
        // The error container is always shown; only FORBIDDEN_ACCESS and NO_ACCOUNTS replace the
        // first message and hide the second, and every other type keeps the text the layout
        // already holds.
        errorContainer.setVisibility(View.VISIBLE);
        if (errorType == ErrorType.DELAYED_RESPONSE
                || errorType == ErrorType.UNAUTHORIZED_ACCESS
                || errorType == ErrorType.SERVER_DOWN) {

        } else if (errorType == ErrorType.FORBIDDEN_ACCESS) {
            String msg = getString(R.string.qb_oauth_token_expired_message);
            errorMessageOne.setText(msg);
            errorMessageOne.setContentDescription(msg);
            errorMessageTwo.setVisibility(View.GONE);

        } else if (errorType == ErrorType.NO_ACCOUNTS) {
            String msg = getString(R.string.qb_no_accounts_message);
            errorMessageOne.setText(msg);
            errorMessageOne.setContentDescription(msg);
            errorMessageTwo.setVisibility(View.GONE);

        } else if (errorType == ErrorType.DELAYED_RESPONSE) {

        } else {
            // The default fallout behavior
        }
    }

    /**
     * For categories ["CREDIT", "deposit"] the case-insensitive match finds a deposit account, and
     * the text is shown only if qb_reg_dd_enabled is also true; otherwise the footer text is
     * hidden.
     */
    public final void updateLegalText(ArrayList<WearBalance> balances) {
        boolean hasDepositAccount = false;
        for (WearBalance wearBalance : balances) {
            if (wearBalance.getCategory().equalsIgnoreCase("DEPOSIT")) {
                hasDepositAccount = true;
            }
        }
        if (Prefs.getBoolean("qb_reg_dd_enabled") && hasDepositAccount) {
            legalText.setText(getString(R.string.double_asterisk) + Prefs.getString("reg_dd_text"));
        } else {
            legalText.setVisibility(View.GONE);
        }
    }

    /**
     * Update the list of accounts and their transactions.
     */
    public final void populateList(ArrayList<QuickBalanceDataContainer> containers) {

        // Only accounts with a key in transactionsById change: an id mapped to an empty list gets
        // that list with no error, while an id mapped to null gets a null list and the error flag.
        // The loop edits the parameter but the adapter receives the field; every caller here
        // passes the field.
        for (int i = 0; i < containers.size(); i++) {
            WearBalance balance = containers.get(i).getmQuickBalanceData();
            String id = balance.getId();

            if (transactionsById.containsKey(id)) {
                containers.get(i).setShowTransactions(false);

                if (transactionsById.get(id) != null) {
                    containers.get(i).setmTransactionList(transactionsById.get(id));
                    containers.get(i).setShowTransactionError(false);

                } else {
                    containers.get(i).setmTransactionList(transactionsById.get(id));
                    containers.get(i).setShowTransactionError(true);
                }
            }
        }
        // The first call creates the adapter; later calls only push data, and a ListView rebuilt
        // before any data arrived gets a new adapter this way.
        if (listView.getAdapter() == null) {
            adapter = new QuickBalanceAdapter(getActivity(), this.containers, this);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(this.containers);
        }

        dataLoaded = true;
    }

    /**
     * Expands the account at the given position and requests its transactions.
     */
    public void showTransactions(int position) {
        // The position indexes containers, balances and connections alike.
        QuickBalanceDataContainer container = containers.get(position);

        if (container != null) {

            // If this account's transactions were already filed, populateList resets
            // showTransactions to false at once; otherwise the flag stays until a response is
            // filed.
            container.setShowTransactions(true);
            container.setHideTransactionsLink(true);

            populateList(containers);

            // Make API call to populate transactions result for the index position.
            WearBalance balance = balances.get(position);
            ApigeeConnection connection = connections.get(position);

            if (balance != null && connection != null) {
                fetchTransactions(balance.getId(), connection);
            }
        }

    }
    /**
     * Only the display flags change; filed transactions stay in transactionsById.
     */
    public void hideTransactions(int position) {
        QuickBalanceDataContainer container = containers.get(position);

        if (container != null) {

            container.setShowTransactions(false);
            container.setHideTransactionsLink(false);

            populateList(containers);
        }
    }
}
