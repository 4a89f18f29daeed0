/*
 * Lists the user's remote-deposit check history and opens a detail screen for a tapped entry.
 * onActivityCreated chooses the start path: the shut-off switch shows an unavailable message, a
 * fresh start uses the session's transaction container or requests it, and a restored start
 * follows the saved dataState. requestHistory starts a loading request and marks it as in
 * progress. onRefreshRequested then loads the list and sets state 1, while canShowErrorDialog
 * shows the unavailable message and sets state 2. onSaveInstanceState writes dataState out so a
 * recreated screen takes the matching path.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.EnsentaModernUIHistoryDetailActivity;
import com.banking.bankinglibrary.activities.RDCHistoryDetailActivity;
import com.banking.bankinglibrary.model.JSON.userConfiguration.RDCConfiguration;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCTransactionDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositTransaction;
import com.banking.bankinglibrary.model.request.beans.RDCTransactionInfoObj;
import com.banking.bankinglibrary.utils.RemoteDepositUtils;

import adapters.RemoteDepositHistoryAdapter;

import app.session.SessionState;

import java.util.Collections;
import java.util.List;

import app.ui2.BankingFragment;

import config.ConfigProvider;

public class RDCCheckHistoryFragment extends BankingFragment implements AdapterView.OnItemClickListener {
	public ListView historyList;
	public TextView unavailableMessage;
	public ProgressBar progressBar;
	/** -1 not requested, 1 loaded, 2 failed, 3 requesting. */
	public int dataState = -1;

	/**
	 * Sorted in place and shared with the adapter, so a tapped row's position indexes this list.
	 */
	public List<RemoteDepositTransaction> transactions;

	public RemoteDepositHistoryAdapter historyAdapter;

	public RDCCheckHistoryFragment() {
	}

	/**
	 * This method will be called on click transaction history item on the History list.
	 * Opens the select transaction history item for detail screen.
     *
	 * @param selectedTx the transaction to show
	 */
    public void openTransactionDetail(RemoteDepositTransaction selectedTx) {
	    Intent intent;
	    // The modern-UI detail screen is used when RemoteDepositUtils reports RDC support, and the
	    // older one otherwise.
	    if(RemoteDepositUtils.isRdcSupported()) {
		    intent = new Intent(getActivity(), EnsentaModernUIHistoryDetailActivity.class);
	    } else {
		    intent = new Intent(getActivity(), RDCHistoryDetailActivity.class);
	    }
		intent.putExtra("RDC_SELECTED_TRANSACTION", selectedTx);
		startActivity(intent);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isSessionActive()) {
			setNavigationVisibility(0);
		}

		// The shut-off switch is checked before any saved state, so it wins even over a restored
		// loaded state.
		if (ConfigProvider.getConfig(RDCConfiguration.class).getDepositHistory().isShutOffSwitch()) {
			showUnavailable();
		} else if (savedInstanceState == null) {
			// A container already in the session is shown without a new request.
			final RDCTransactionDataContainer tDataContainer = (RDCTransactionDataContainer)SessionState.getInstance().getDataContainer(RDCTransactionDataContainer.class.getName());
			if(tDataContainer == null) {
				requestHistory();
			} else {
				loadTransactions();
			}
		} else {
			// A missing key reads as -1. Example: a saved 2 shows unavailable, 3 only shows the
			// spinner and sends no request, and -1 or 1 loads from the session container.
			dataState = savedInstanceState.getInt("KEY_DATA_STATE", -1);
			switch (dataState) {
				case 2:
					showUnavailable();
					break;
				case 3:
					progressBar.setVisibility(View.VISIBLE);
					break;
				default:
					loadTransactions();
					break;
			}
		}
	}

	/**
	 * reload the history again.
	 */
    public void reloadHistory() {
	    requestHistory();
    }

	/**
	 * Inflates the history layout and listens for taps on list items.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = createInflater(inflater).inflate(R.layout.rdc_check_history_fragment, container, false);
		historyList = (ListView) rootView.findViewById(R.id.list_check_history);
		historyList.setOnItemClickListener(this);
		historyList.setNestedScrollingEnabled(true);
		unavailableMessage  = (TextView) rootView.findViewById(R.id.history_unavailable_message);
		progressBar = (ProgressBar) findViewById(R.id.transactionPBar);

		return rootView;
	}

	/**
	 * Loads the transactions into the view.
	 */
	public void loadTransactions() {
		final RDCTransactionDataContainer tDataContainer = (RDCTransactionDataContainer)SessionState.getInstance().getDataContainer(RDCTransactionDataContainer.class.getName());

		if(tDataContainer != null) {
			transactions = tDataContainer.getRemoteDepositTransactionsList();
			// A null or empty list shows the no-transactions message instead of the list.
			if (transactions == null || transactions.isEmpty()) {
				showEmpty();
			} else {
				Collections.sort(transactions, new RemoteDepositUtils.TransactionComparator());
				// The first load creates the adapter; later loads, for example after
				// reloadHistory, refill the same adapter.
				if (historyList.getAdapter() == null) {
					historyAdapter = new RemoteDepositHistoryAdapter(context, 0, transactions);
					historyList.setAdapter(historyAdapter);
				} else {
					historyAdapter.replaceItems(transactions);
				}

				unavailableMessage.setVisibility(View.GONE);
				historyList.setVisibility(View.VISIBLE);
			}
		}
	}

	public void showUnavailable() {
		unavailableMessage.setText(R.string.history_unavailable);
		unavailableMessage.setVisibility(View.VISIBLE);
		historyList.setVisibility(View.GONE);
	}

	public void showEmpty() {
		unavailableMessage.setText(R.string.RDC_check_history_no_transaction);
		unavailableMessage.setVisibility(View.VISIBLE);
		historyList.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Ignores a tap whose position lies past the end of the list.
		if (transactions != null && position < transactions.size()) {
			RemoteDepositTransaction selectedTx = transactions.get(position);
			openTransactionDetail(selectedTx);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("KEY_DATA_STATE", dataState);
	}

	@Override
	public boolean canShowErrorDialog() {
		// A failure shows the message inline and stores state 2, so a recreated screen shows the
		// message again.
		showUnavailable();
		progressBar.setVisibility(View.GONE);
		dataState = 2;
		return false;
	}

	@Override
	public void onRefreshRequested() {
		progressBar.setVisibility(View.GONE);
		// State 1 makes a later restore reload from the session container.
		dataState = 1;
		loadTransactions();
	}

	@Override
	public void retryAction() {

	}

	/**
	 * Request RDC Transaction list. Show the progress bar and set the data state to requesting.
	 */
	public void requestHistory() {
		final boolean rdcShutoff = ConfigProvider.getConfig(RDCConfiguration.class).getDepositHistory().isShutOffSwitch();
		// The switch is read again here, so reloadHistory does nothing while history is shut off.
		if(!rdcShutoff) {
			RDCTransactionInfoObj transactionInfoObj = new RDCTransactionInfoObj();
			// The request carries the session's login id as its RDC session id.
			transactionInfoObj.setRDCSessionId(SessionState.getInstance().getLoginId());
			startLoadingRequest(transactionInfoObj);
			// State 3 and the spinner are set after the request starts; a restore in this state
			// only brings back the spinner.
			dataState = 3;
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}
