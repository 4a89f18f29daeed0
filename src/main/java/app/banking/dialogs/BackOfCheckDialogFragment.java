/*
 * Shows a non-cancelable endorsement notice for the back of a check and reports when the user
 * closes it with the got-it button. The factories store an optional custom message in the
 * arguments. onCreate turns those arguments into the message text, and onCreateView puts that text
 * into the inflated layout and wires the button. When clicked, the button calls the dismiss
 * listener if one is set; otherwise it posts a BackOfCheckDismissEvent on the default EventBus.
 * Either way it then dismisses the dialog. onStart sizes the window, focuses the button and makes
 * an accessibility announcement.
 */
package app.banking.dialogs;

import androidx.core.content.res.ResourcesCompat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import events.BackOfCheckDismissEvent;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.AccessibilityUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

public class BackOfCheckDialogFragment extends DialogFragment  {
	
	/**
	 * Assigned in onCreateView; until then it is null, which is why onStart checks it before
	 * requesting focus.
	 */
	public View gotItButton;
	/**
	 * Static accessor that the anonymous click listener uses to read this fragment's listener.
	 */
	public static BackDismissListener getDismissListener(
			BackOfCheckDialogFragment backOfCheckDialogFragment) {
		
		return backOfCheckDialogFragment.dismissListener;
	}
	
	/**
	 * When null, a click on the got-it button posts a BackOfCheckDismissEvent instead. Unlike the
	 * message, the listener is held only in this field and not in the arguments bundle.
	 */
	public BackDismissListener dismissListener;
	
	/**
	 * Resolved in onCreate and read by onCreateView, so onCreate must run first.
	 */
	public String message;

	public static BackOfCheckDialogFragment newInstance(String customMessage) {
		return newInstanceWithListener(customMessage, null);
	}
	/**
	 * A null or empty customMessage leaves CUSTOM_TEXT out of the arguments, so onCreate uses the
	 * default text instead.
	 */
	public static BackOfCheckDialogFragment newInstanceWithListener(String customMessage, BackDismissListener dismissListener){
		
		final BackOfCheckDialogFragment fragment = new BackOfCheckDialogFragment();
		
		fragment.setDismissListener(dismissListener);
		
		final Bundle arguments = new Bundle();
		
		if(!TextUtils.isEmpty(customMessage)) {
			arguments.putString("CUSTOM_TEXT", customMessage);
		}
		
		fragment.setArguments(arguments);
		// With cancel disabled, the back key and outside touches do nothing, which leaves the
		// got-it button as the way to close the dialog.
		fragment.setCancelable(false);
		
		return fragment;
		
	}
	
	/**
	 * Null is ignored, so passing null keeps whatever listener was already set.
	 */
	public final void setDismissListener(BackDismissListener dismissListener) {
		if (dismissListener != null) {
			this.dismissListener = dismissListener;
		}
		
	}


	public void show(FragmentManager fm) {
		final FragmentTransaction ft = fm.beginTransaction();
		ft.add(this, "BackOfCheckDialogFragment");
		// Allowing state loss lets show run after the host has saved its state instead of
		// throwing, but this add may then not survive a restore.
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dismiss();
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final BaseBundle arguments = getArguments();
		// Tests for the key rather than the value, matching the factory, which omits the key for
		// empty text.
		if(arguments.containsKey("CUSTOM_TEXT")){
			
			message = arguments.getString("CUSTOM_TEXT");
			
		} else {
			// The default text inserts the trimmed header resource string into the deposit-only
			// format string.
			message = Utils.getFormattedString(R.string.print_mobile_deposit_only, Utils.getResourceString(R.string.IFF_Header_Text).trim());
		}
		
		// The style must be set here, before the dialog is created, for the no-title material
		// theme to apply.
		setStyle(DialogFragment.STYLE_NO_TITLE,android.R.style.Theme_Material_Dialog);
		
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflate, final ViewGroup container, final Bundle savedInstanceState) {
		final Context context = getActivity();
		final View backOfCheckDialogFragmentView = inflate.inflate(R.layout.misnap_check_back_tutorial_dialog, container, false);
		final Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_alert_transfer_fee, null);
		// Without the drawable, the header simply gets no icon.
		if (drawable != null) {
			// SRC_ATOP recolours only the icon's opaque pixels with the alert colour and keeps its
			// transparency.
			drawable.setColorFilter(ContextCompat.getColor(context, R.color.transfer_alert_icon), PorterDuff.Mode.SRC_ATOP);
			final TextView endorsementHeader = (TextView) backOfCheckDialogFragmentView.findViewById(R.id.endorsement_header_id);
			endorsementHeader.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
		final TextView mobileDepositText = (TextView) backOfCheckDialogFragmentView.findViewById(R.id.mobile_deposit_text);
		mobileDepositText.setText(message);
		gotItButton = backOfCheckDialogFragmentView.findViewById(R.id.btn_got_it);
		gotItButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener and the event are alternatives: exactly one of them fires per
				// click.
				if (getDismissListener(BackOfCheckDialogFragment.this) != null) {
					getDismissListener(BackOfCheckDialogFragment.this).onDismiss();
				} else {
					EventBus.getDefault().post(new BackOfCheckDismissEvent());
				}
				dismiss();
			}
		});
		return backOfCheckDialogFragmentView;
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // On phones the dialog fills the screen; tablets keep the theme's dialog size.
	    if(!PlatformUtils.isTablet()) {
		    final Dialog dialog = getDialog();
		    if (dialog != null) {
		        final Window window = dialog.getWindow();
	            if(window != null){
		            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	            }
		    }
	    }
	    if(gotItButton != null){
	        gotItButton.requestFocus();
	    }
	    // Announced on every start, so the requirement is spoken again when the dialog becomes
	    // visible after returning.
	    AccessibilityUtils.announceResource(PlatformUtils.asContext(getActivity()), R.string.deposit_endorsement_required);
	    

	}	
	
	public static interface BackDismissListener {
		public void onDismiss();
	}

}
