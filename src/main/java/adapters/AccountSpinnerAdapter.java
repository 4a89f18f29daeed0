/*
 * Uses the platform single-line row and only replaces its text. The closed spinner and the
 * drop-down show the same row.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.useroffers.AccountOfferRedemption;

import java.util.List;

import listeners.SpinnerSelectionListener;

/** The rewards account picker's rows: each account's nickname, else its description. */
public class AccountSpinnerAdapter extends ArrayAdapter<AccountOfferRedemption> {

    public int selectedIndex;
    public SpinnerSelectionListener selectionListener;

    public AccountSpinnerAdapter(Context context, List<AccountOfferRedemption> accounts) {
        super(context, android.R.layout.simple_list_item_1, accounts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        Account account = getItem(position).getAccount();
        String title = account.getNickName();
        // A nickname that is null or only whitespace falls back to the description; for example, a
        // nickname of "  " shows the description.
        row.setText(title != null && title.trim().length() > 0 ? title : account.getDescription());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down reuses the closed row's layout and text.
        return getView(position, convertView, parent);
    }
}
