package app.banking.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.tab.components.TextView;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Provides a Fragment that will display a confirmation dialog.
 * The dialog contains a title, a message and a single button that posts
 * the given DialogConfirmationEvent, if any, when clicked.
 */

public class ConfirmationDialogFragment extends DialogFragment {

	
	/**
	 * Public no-argument constructor so the framework can recreate the fragment; all state travels
	 * in the arguments bundle.
	 */
	public ConfirmationDialogFragment() {
		// nothing
	}
	
	/**
	 *  The given event is posted when the OK button is clicked.
	 * @param icon the icon shown with the popup's title, ignored unless positive
	 */
	public static ConfirmationDialogFragment newInstanceWithIcon(String title,int icon,String description,DialogConfirmationEvent event) {
		// Shares its argument keys with onCreateDialog. The button label here is always the OK
		// string; newInstanceWithButton lets the caller choose it.
		ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
		
		Bundle args = new Bundle();
		args.putString("ConfirmationDialogFragment_Title", title);
		args.putString("ConfirmationDialogFragment_Message", description);
		args.putInt("ConfirmationDialogFragment_Icon", icon);
		args.putParcelable("ConfirmationDialogFragment_Event", event);
		// Resolved once at creation and stored as text, so a recreated dialog keeps the same
		// label.
		args.putString("ConfirmationDialogFragment_Button",Utils.getResourceString(R.string.AlertButton_OK));
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 *  The given event is posted when the OK button is clicked.
	 */
	public static ConfirmationDialogFragment newInstance(String title,String description,DialogConfirmationEvent event) {
		// Uses the platform alert icon. If that resolves to 0 or less, onCreateDialog shows no
		// icon.
		return newInstanceWithIcon(title,Utils.getTabletDrawable( PlatformUtils.getAlertIconResId()),description,event);
	}
	
	
	public static ConfirmationDialogFragment newInstanceWithButton(String title, String description,String button,DialogConfirmationEvent event) {
		ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
		
		Bundle args = new Bundle();
		args.putString("ConfirmationDialogFragment_Title", title);
		args.putInt("ConfirmationDialogFragment_Icon", Utils.getTabletDrawable( PlatformUtils.getAlertIconResId()));
		args.putString("ConfirmationDialogFragment_Message", description);
		args.putParcelable("ConfirmationDialogFragment_Event", event);
		args.putString("ConfirmationDialogFragment_Button",button);
		fragment.setArguments(args);
		return fragment;
	}
	
	
	/**
	 * Creates the listener that posts the event
	 * when the OK button is clicked
	 */
	public final DialogInterface.OnClickListener createOkListener(final DialogConfirmationEvent event) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					// A null event is allowed. The button then only closes the dialog and posts
					// nothing.
					if(event!=null)
						Utils.getCacheInstance().post(event);
			}
		};
	}
	
	
	/**
	 * Does the actual buildup of the view
	 */
	public final AlertDialog.Builder buildDialog(final View title, final View dialog, final String button, final DialogConfirmationEvent event) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Not cancelable, so the single button is the only way to close the dialog.
		builder.setCustomTitle(title).setView(dialog).setCancelable(false)
		.setPositiveButton(button,createOkListener(event));
		setCancelable(false);
		
		return builder;
	}
	
	public void showDialog(FragmentManager fm, String tag) {
		final FragmentTransaction ft = fm.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		
		final String title = getArguments().getString(
				"ConfirmationDialogFragment_Title");
		
		final int icon = getArguments().getInt("ConfirmationDialogFragment_Icon");
		
		final String description = getArguments().getString(
				"ConfirmationDialogFragment_Message");
		final String button = getArguments().getString(
				"ConfirmationDialogFragment_Button");
		
		final DialogConfirmationEvent event = getArguments().getParcelable(
				"ConfirmationDialogFragment_Event");
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Get the layout for the dialog
		final View dialogContent = inflater.inflate(R.layout.confirmation_dialog_fragment_layout,null);
		final View dialogTitle = inflater.inflate(R.layout.confirmation_dialog_fragment_title_layout,null);
		((TextView)dialogTitle.findViewById(R.id.title)).setText(title);
		((TextView)dialogContent.findViewById(R.id.message)).setText(description);
		final AlertDialog.Builder builder =
		buildDialog(dialogTitle, dialogContent,button,event);
		
		// Resource ids are positive, so 0 (the default when the key is missing) means no icon.
		if(icon>0 )
			builder.setIcon(icon);
		
		return builder.create();
	}
}
