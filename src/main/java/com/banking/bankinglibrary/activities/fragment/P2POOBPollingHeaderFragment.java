/*
 * Shows the header above the polling screen with the phone number being texted or called. It reads
 * the number, country code and channel from the intent or from the saved bundle. While resumed it
 * is registered on the event bus, so it reacts to the invalid-response and restart-polling events
 * that OOBPollingFragment posts.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BaseBankingFragment;
import com.banking.bankinglibrary.events.OOBInvalidResponseEvent;
import com.banking.bankinglibrary.events.OOBRestartPollingEvent;
import com.banking.bankinglibrary.utils.Utils;

import org.greenrobot.eventbus.Subscribe;

public class P2POOBPollingHeaderFragment extends BaseBankingFragment
{
	public String phoneNumber;
	public String countryCode;
	public boolean isSms;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.rootView = inflater.inflate(R.layout.p2p_oob_polling_header_layout, null);
		return this.rootView;
	}

	@Override
	public Dialog createDialog(int id)
	{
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
			phoneNumber = intent.getStringExtra("oob_phone_number_key");
			countryCode = intent.getStringExtra("oob_country_code_key");
			isSms = "SMS".equals(intent.getStringExtra("oob_protocol_key"));
		}
		else //restored instance
		{
			phoneNumber = savedInstanceState.getString("oob_phone_number_key");
			countryCode = savedInstanceState.getString("oob_country_code_key");
			// Defaults to SMS when the key is missing, matching OOBPollingFragment's restore
			// default.
			isSms = savedInstanceState.getBoolean("oob_protocol_key", true);
		}
		showPhoneText();
	}

	@Override
	public void onPause()
	{
		// Unregistered on pause, so events posted while paused never reach this fragment.
		Utils.getCacheInstance().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// Registered on resume; the @Subscribe methods below receive events only between onResume
		// and onPause.
		Utils.getCacheInstance().register(this);
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("oob_phone_number_key", phoneNumber);
		savedInstanceState.putString("oob_country_code_key", countryCode);
		savedInstanceState.putBoolean("oob_protocol_key", isSms);
	}

	public final void showPhoneText()
	{
		TextView textView = (TextView) findViewById(R.id.txt_header_text);
		ImageView warningImage = (ImageView) findViewById(R.id.img_attention);
		// The warning icon is hidden on every call, which undoes what onInvalidResponse showed.
		warningImage.setVisibility(View.GONE);

		String setPhoneString = phoneNumber;
		// A non-empty country code is prefixed, for example "1" and "5551234567" become "+1
		// 5551234567" before formatting; a null or empty code leaves the number unchanged.
		if (!TextUtils.isEmpty(countryCode))
		{
			setPhoneString = "+" + countryCode + " " + setPhoneString;
		}
		setPhoneString = Utils.formatPhoneNumber(setPhoneString);
		if (isSms)
		{
			textView.setText(Utils.getFormattedString(R.string.p2p_oob_text_you_at, setPhoneString));
		}
		else
		{
			textView.setText(Utils.getFormattedString(R.string.p2p_oob_calling_you_at, setPhoneString));
		}
	}

	@Subscribe
	public void onInvalidResponse(OOBInvalidResponseEvent e)
	{
		TextView textView = (TextView) findViewById(R.id.txt_header_text);
		// Only the SMS channel switches to the wrong-code text and shows the warning icon; the
		// voice header is left unchanged.
		if (isSms)
		{
			textView.setText(Utils.getResourceString(R.string.p2p_oob_alert_title_wrong_code));
			ImageView warningImage = (ImageView) findViewById(R.id.img_attention);
			warningImage.setVisibility(View.VISIBLE);
		}
	}

	@Subscribe
	public void onRestartPolling(OOBRestartPollingEvent e)
	{
		// Restores the phone text and hides the warning icon when polling restarts.
		showPhoneText();
	}
}
