package adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;

import java.util.List;

/**
 * Lists TIN accounts by location name in the text view textViewResourceId, with the selected one
 * checked; each row carries its TINAccount as the view tag for the click listener.
 */
public class TinSpinnerAdapter extends ArrayAdapter<TINAccount> {

	private final TINAccount selectedAccount;

	public TinSpinnerAdapter(Activity activity, int textViewResourceId, List<TINAccount> tinAccounts, TINAccount selectedAccount) {
		super(activity, R.layout.tin_spinner_list_row, textViewResourceId, tinAccounts);
		this.selectedAccount = selectedAccount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		TINAccount account = getItem(position);
		CheckedTextView text = row.findViewById(R.id.tin_location);
		text.setText(account.getLocationName());
		text.setChecked(account.equals(selectedAccount));
		row.setTag(account);
		return row;
	}
}
