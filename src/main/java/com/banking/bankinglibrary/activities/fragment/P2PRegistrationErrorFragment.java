/*
 * Error screen shown when person-to-person registration fails. It hides the title bar, applies
 * custom fonts, and offers a button to call support and a button to verify accounts. The call
 * button is hidden when the configured support number is empty or the device has no telephony. A
 * tap asks for CALL_PHONE permission when needed, and onRequestPermissionsResult then either dials
 * or shows a settings dialog.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;

import app.navigation2.AppNavigator;
import app.ui2.P2PBaseActivity;

import fonts.FontLoader;

import config.ConfigLoader;

public class P2PRegistrationErrorFragment extends P2PBaseActivity
{
	/**
	 * Request code that onRequestPermissionsResult matches against the CALL_PHONE request.
	 */
	private static final int REQUEST_CALL_PHONE_PERMISSION = 5;
	public Typeface holdTypeface;
	public Typeface headerTypeface;
	public Typeface detailTypeface;
	public AppNavigator supportNavigator;


	private void loadTypefaces()
	{
		holdTypeface = FontLoader.loadTypeface(context, 13);
		headerTypeface = FontLoader.loadTypeface(context, 11);
		detailTypeface = FontLoader.loadTypeface(context, 2);

		// findViewById depends on the inflated rootView, so this runs from onActivityCreated,
		// after onCreateView.
		final TextView detail = (TextView) findViewById(R.id.p2p_detailText);
		detail.setTypeface(detailTypeface);

		final TextView hold = (TextView) findViewById(R.id.hold_instructions);
		hold.setTypeface(holdTypeface);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LayoutInflater localInflater = createInflater(inflater);
		this.rootView = localInflater.inflate(R.layout.p2p_registration_error_layout, null);
		return this.rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		hideTitleBar();
		loadTypefaces();
		final Button callus = (Button) findViewById(R.id.Btn_callus);
		callus.setOnClickListener(createCallClickListener());

		final Button verifyAccounts = (Button) findViewById(R.id.Btn_verifyTosummary);

		verifyAccounts.setOnClickListener(createVerifyClickListener());

		// The call button is hidden when either the configured number is empty or the device has
		// no telephony.
		if (TextUtils.isEmpty(ConfigLoader.getConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber()) || !PlatformUtils.hasTelephony())
		{
			callus.setVisibility(View.GONE);
		}

	}

	private View.OnClickListener createVerifyClickListener()
	{
		return (View.OnClickListener) view -> onVerifyClicked(view);
	}

	public final void onVerifyClicked(View view)
	{
		// Opens the accounts screen with the current session.
		AccountsLauncher.launchAccounts(session, getActivity(), null);
	}


	private View.OnClickListener createCallClickListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				callSupport();
			}
		};
	}

	private void callSupport()
	{
		try
		{
			Utils.logMessage("P2PFragment", "Call Support");
			final String phoneCallStr = ConfigLoader.getConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber();
			Utils.logMessage("P2PRegistrationErrorFragment", phoneCallStr);
			// The same checks are repeated when the button is tapped, so nothing happens if either
			// one now fails.
			if (!TextUtils.isEmpty(phoneCallStr) && PlatformUtils.hasTelephony())
			{
				// Asks for permission only when no other permission request is in flight and
				// CALL_PHONE is denied; in every other case it dials directly.
				if (!PermissionUtils.getRequestingPermission() && PermissionUtils.isPermissionDenied(getContext(), Manifest.permission.CALL_PHONE))
				{
					PermissionUtils.requestFragmentPermission(this, Manifest.permission.CALL_PHONE, REQUEST_CALL_PHONE_PERMISSION);
				}
				else
				{
					dialPhoneNumber();
				}
			}
		}
		catch (ActivityNotFoundException e)
		{
			Utils.logMessage("debug", "Call failed" + e.getMessage());
		}

	}

	private void dialPhoneNumber()
	{
		// The number is read again from the configuration rather than passed in, so the permission
		// callback can dial without any saved state.
		final String phoneCallStr = ConfigLoader.getConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber();
		Utils.callPhone(phoneCallStr);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	public void hideTitleBar()
	{
		setHeaderVisibility(0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case REQUEST_CALL_PHONE_PERMISSION:
				// Clears the in-flight flag so a later tap can ask again. It dials only when every
				// result is granted and otherwise shows the settings dialog with an explanation.
				PermissionUtils.setRequestingPermission(false);
				if (PermissionUtils.allGranted(grantResults))
				{
					dialPhoneNumber();
				}
				else
				{
					PermissionUtils.showSettingsDialog(getActivity(), R.string.phonecall_permission_explanation_title,
							R.string.error_phonecall_permission_denied);
				}
				break;
			// Results for any other request code are ignored.
			default:
				break;
		}
	}
}
