/*
 * Shows a non-cancelable tips dialog before check capture. The factory stores a selector int in
 * the arguments and keeps an optional dismiss listener in a field. onCreateDialog reads the
 * selector and builds an AlertDialog around an inflated layout whose text depends on it. The OK
 * button dismisses the dialog and then notifies the listener if one was set.
 */
package app.banking.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.PlatformUtils;

public class FrontOfCheckDialogFragment extends DialogFragment  {
	
	
	public FrontOfCheckDialogFragment() {
		// nothing
	}
	
	/**
	 * drawableId is stored under help_side and is used only as a selector between the two tips
	 * texts.
	 */
	public static FrontOfCheckDialogFragment newInstance(int drawableId,FrontDismissListener dismissListener) {
		
		FrontOfCheckDialogFragment fragment = new FrontOfCheckDialogFragment();
		
		fragment.setDismissListener(dismissListener);
		
		Bundle args = new Bundle();
		args.putInt("help_side",drawableId);
		
		fragment.setArguments(args);
		// Back presses and outside touches are ignored, so the OK button is the only way to close
		// the dialog.
		fragment.setCancelable(false);
		
		return fragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		
		
		int drawableAlertResource = getArguments().getInt("help_side");
		
		Dialog dialog = createDialog(drawableAlertResource);
		return dialog;
	}
	
	
	public final Dialog createDialog(int drawableAlertResource) {
		// The same context conversion is used again below for the layout inflater.
		final Context context = PlatformUtils.asContext(getActivity());
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		final View view = LayoutInflater.from(PlatformUtils.asContext(getActivity())).inflate(R.layout.misnap_tutorial_dialog, (ViewGroup)getView(), false);
		
		// 0 selects the automatic capture tips, anything else the manual ones
		int drawableAlertString = drawableAlertResource == 0 ? R.string.misnap_auto_tips : R.string.misnap_manual_tips;
		
		
		((TextView)view.findViewById(R.id.misnap_tutorial_text)).setText(drawableAlertString);
		((Button)view.findViewById(R.id.misnap_tutorial_ok_btn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Dismisses before notifying, so the listener runs while the dialog is already
				// being removed.
				dismiss();
				if(getDismissListener(FrontOfCheckDialogFragment.this) != null){
					getDismissListener(FrontOfCheckDialogFragment.this).onDismiss();
				}
			}
		});
		// The dialog has no title; all of its content comes from the inflated view.
		builder.setTitle(null);
		builder.setView(view);
		// Matches the fragment-level setCancelable(false) from the factory.
		builder.setCancelable(false);
		
		
		
		return builder.create();
	}


	/**
	 * Null is ignored, so an earlier listener is kept.
	 */
	public final void setDismissListener(FrontDismissListener dismissListener) {
		if (dismissListener != null) {
			this.dismissListener = dismissListener;
		}
	}

	public void show(FragmentManager fm) {
		final FragmentTransaction ft = fm.beginTransaction();
		ft.add(this, "FrontOfCheckDialogFragment");
		// Committed with state loss allowed, so this add may not survive if the host's state has
		// already been saved.
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancel is routed to dismiss, which closes the dialog without calling the dismiss
		// listener.
		dismiss();
	}

	public static FrontDismissListener getDismissListener(
			FrontOfCheckDialogFragment frontOfCheckDialogFragment) {
	
		return frontOfCheckDialogFragment.dismissListener;
	}
	
	/**
	 * Held only in this field; a listener set by the factory is not stored in the arguments.
	 */
	public FrontDismissListener dismissListener;

	public static interface FrontDismissListener {
		public void onDismiss();
	}
}
