/*
 * Shows the header of a person-to-person payment confirmation: the contact's name, the formatted
 * contact token and the payment amount. On a fresh start the values come from the activity intent;
 * after recreation they come from the saved bundle. onSaveInstanceState writes them back under the
 * same keys, and showHeader renders them.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BaseBankingFragment;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PMoney;
import com.banking.bankinglibrary.utils.AmountFormatter;

import helpers.ContactEntryMapper;

public class P2POOBInitiateHeaderFragment extends BaseBankingFragment
{
	public String contactName;
	public String contactToken;
	public P2PContactTokenTypeEnum contactType;
	public P2PMoney amount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.rootView = inflater.inflate(R.layout.p2p_oob_header_layout, null);
		return this.rootView;
	}

	@Override
	public Dialog createDialog(int id)
	{
		// Supplies no dialogs for any id.
		return null;
	}


	@Override
	public boolean onBackAction()
	{
		return false;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState == null)
		{
			// This is the first time life cycle
			final Intent intent = getActivityIntent();
			contactName = intent.getStringExtra("p2p_contact_name_key");
			contactToken = intent.getStringExtra("p2p_contact_token_key");
			// The type is stored in the intent and the bundle as its string value and converted
			// back with fromValue.
			contactType = P2PContactTokenTypeEnum.fromValue(intent.getStringExtra("p2p_contact_type_key"));
			amount = (P2PMoney) intent.getSerializableExtra("p2p_amount_entry_key");
		}
		else //restored instance
		{
			contactName = savedInstanceState.getString("p2p_contact_name_key");
			contactToken = savedInstanceState.getString("p2p_contact_token_key");
			contactType = P2PContactTokenTypeEnum.fromValue(savedInstanceState.getString("p2p_contact_type_key"));
			amount = (P2PMoney) savedInstanceState.getSerializable("p2p_amount_entry_key");
		}
		showHeader(contactName, contactToken, contactType, amount);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("p2p_contact_name_key", contactName);
		savedInstanceState.putString("p2p_contact_token_key", contactToken);
		// contactType must be non-null here, because value() is called on it.
		savedInstanceState.putString("p2p_contact_type_key", contactType.value());
		savedInstanceState.putSerializable("p2p_amount_entry_key", amount);
	}

	public final void showHeader(String nameToUse, String token, P2PContactTokenTypeEnum type, P2PMoney amount)
	{
		final TextView contactName = (TextView) findViewById(R.id.txt_header_contact_name);
		// Each view is filled only if the layout contains it.
		if (contactName != null)
		{
			contactName.setText(nameToUse);
		}
		final TextView contactToken = (TextView) findViewById(R.id.txt_header_contact_token);
		if (contactToken != null)
		{
			// The token is formatted according to its type before it is shown.
			contactToken.setText(ContactEntryMapper.formatContactToken(token, type));
		}

		final TextView payment = (TextView) findViewById(R.id.txt_header_payment);
		if (payment != null)
		{
			// amount must be non-null; its amount's string form is passed to the currency
			// formatter.
			payment.setText(AmountFormatter.formatCurrency(amount.getAmount().toString()));
		}
	}
}
