/*
 * A compound view that shows one account as rows of text inflated from mcw_account_layout.
 * bindAccount fills the lines according to the account's category, records the row position and
 * posts a LabelHolder with the account identifier on the object from Utils.getCacheInstance().
 * setAccount finds a deposit account by identifier and binds it. A tap on account_selector posts
 * an AccountRowClickEvent on that same object instead of calling a listener.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.events.AccountRowClickEvent;
import app.events.LabelHolder;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.McwUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

public class MCWAccountView extends LinearLayout {

	/**
	 * Kept so that bindAccount can read the linked-account string resource.
	 */
	public Context context;

	public McwUtils accountRepository = new McwUtils();

	/**
	 * Holds the index of the last bound account, or 0 after a null account.
	 */
	public int selectedPosition;

	public MCWAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The children are added here, so onFinishInflate and bindAccount can find their views by
		// id.
		inflateLayout(context);
	}

	public final void inflateLayout(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mcw_account_layout, this);
	}

	/**
	 * Renders account related info.
	 */
	public void bindAccount(Account account, int position) {
		if (account == null) {
			// A null account only resets the position, and the text already shown stays.
			selectedPosition = 0;
			return;
		}

		TextView textViewAccountNameTopLine = (TextView) findViewById(R.id.account_name_top_line);
		TextView textViewAccountNumTopline = (TextView) findViewById(R.id.account_num_top_line);
		TextView textViewAccountMiddleline = (TextView) findViewById(R.id.account_middle_line);
		TextView textViewAccountBottomline = (TextView) findViewById(R.id.account_bottom_line);

		// account name
		if (TextUtils.isEmpty(account.getNickName())) {
			textViewAccountNameTopLine.setText(account.getDescription());
		} else {
			textViewAccountNameTopLine.setText(account.getNickName());
		}

		// account number
		if (TextUtils.isEmpty(account.getDisplayAccNumber())) {
			textViewAccountNumTopline.setVisibility(GONE);
		} else {
			textViewAccountNumTopline.setText(account.getDisplayAccNumber());
			textViewAccountNumTopline.setVisibility(VISIBLE);
		}
		// Deposit Account
		if ("DEPOSIT".equalsIgnoreCase(account.getCategory())) {
			// The holder name shows only when the ownership string equals JOINT.
			if (Account.AccountOwnershipEnum.JOINT.toString().equals(account.getOwnershipType())) {
				textViewAccountMiddleline.setText(account.getPrimaryHolderName());
				textViewAccountMiddleline.setVisibility(VISIBLE);
			} else {
				textViewAccountMiddleline.setVisibility(GONE);
			}
			
			// An empty or exactly "0.00" available balance falls back to the current balance. For
			// example, available "0.00" and current "125.40" shows 125.40 formatted.
			if (TextUtils.isEmpty(account.getAvailableBalance()) || account.getAvailableBalance().equals("0.00")) {
				textViewAccountBottomline.setText(AmountFormatter
						.formatCurrency(account.getCurrentBalance()));
			} else {
				textViewAccountBottomline.setText(AmountFormatter
						.formatCurrency(account.getAvailableBalance()));
			}
		// Loan Account
		} else if ("LOAN".equalsIgnoreCase(account.getCategory()) && !account.getAccountTypeEnum().equals(Account.AccountTypeEnum.CREDIT_CARD_LOAN)) {
			
			textViewAccountMiddleline.setVisibility(GONE);
			
			// Loans ask the account whether an available balance exists, rather than using the
			// string checks applied to deposits.
			if (account.hasAvailableBalance()) {
				textViewAccountBottomline.setText(AmountFormatter.formatCurrency(account.getAvailableBalance()));
			} else {
				textViewAccountBottomline.setText(AmountFormatter.formatCurrency(account.getCurrentBalance()));
			}
		// Credit Card Loan Account
		} else if ("LOAN".equalsIgnoreCase(account.getCategory()) && account.getAccountTypeEnum().equals(Account.AccountTypeEnum.CREDIT_CARD_LOAN)) {
				textViewAccountMiddleline.setVisibility(GONE);
			
			
				if (account.hasAvailableBalance()) {
					textViewAccountBottomline.setText(AmountFormatter.formatCurrency(account.getAvailableBalance()));
				} else {
					textViewAccountBottomline.setText(AmountFormatter.formatCurrency(account.getCurrentBalance()));
				
			}
		// Investment
		} else if ("INVESTMENT".equalsIgnoreCase(account.getCategory())) {
			if (Account.AccountOwnershipEnum.JOINT.toString().equals(account.getOwnershipType())) {
				textViewAccountMiddleline.setText(account.getPrimaryHolderName());
				textViewAccountMiddleline.setVisibility(VISIBLE);
			} else {
				textViewAccountMiddleline.setVisibility(GONE);
			}
			textViewAccountBottomline.setText(AmountFormatter.formatCurrency(account.getCurrentBalance()));
		
		// Linked Account
		} else if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(account.getCategory())) {
			if (TextUtils.isEmpty(account.getPrimaryHolderName())) {
				textViewAccountMiddleline.setVisibility(GONE);
			} else {
				textViewAccountMiddleline.setText(account.getPrimaryHolderName());
				textViewAccountMiddleline.setVisibility(VISIBLE);
			}
			// Linked accounts show a fixed label instead of a balance.
			textViewAccountBottomline.setText(context.getString(R.string.Transfer_linked));
		}
		
		selectedPosition = position;
		// This is posted after every non-null bind, even when no category matched.
		Utils.getCacheInstance().post(new LabelHolder(account.getAcctIdentifier()));
	}

	private OnClickListener getAccountRowClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.getCacheInstance().post(new AccountRowClickEvent());
			}
		};
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		/* Set Listener on Account */
		final View accountSelcetor = findViewById(R.id.account_selector);
		// This relies on the layout inflated in the constructor having an account_selector view.
		accountSelcetor.setOnClickListener(getAccountRowClickListener());
	}
	
	public void setAccount(String accountId){
		List<Account> depositAccounts = accountRepository.getDepositAccounts();
		// Only deposit accounts are searched. The loop stops at the first identifier match, and no
		// match leaves the view unchanged.
		for (Account account : depositAccounts) {
			if(account.getAcctIdentifier().equals(accountId)){
				// indexOf finds the position again by equality, which gives the first equal entry.
				bindAccount(account, depositAccounts.indexOf(account));
				break;
			}
		}
	}
}
