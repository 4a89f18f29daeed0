/*
 * Binds a list of accounts to rows that show each account's name, displayed number and formatted
 * balance, with a spoken description of the amount.
 */
package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.utils.AccessibilityUtils;
import com.banking.bankinglibrary.utils.AmountFormatter;

import java.util.List;

public class MCWAccountListAdapter extends BaseAdapter {
    public List<Account> accounts;
    public Context context;

    public MCWAccountListAdapter(List<Account> accounts, Context context) {
        this.accounts = accounts;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count and the row lookups both come from the list given at construction.
        return this.accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when no recycled view is supplied; otherwise the existing
        // views are rebound.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.mcw_accounts_row, null);
        }

        // The row layout is set visible on every bind, whatever state a recycled row was in.
        convertView.findViewById(R.id.account_row_layout).setVisibility(View.VISIBLE);

        TextView accountNumberView = ((TextView) convertView
                .findViewById(R.id.account_number));
        TextView accountNameView = ((TextView) convertView
                .findViewById(R.id.account_name));
        TextView accountAmountView = ((TextView) convertView
                .findViewById(R.id.account_amount));

        Account account = accounts.get(position);
        // The row's tag holds the bound Account, so a handler that receives the row view can read
        // the account from it.
        convertView.setTag(account);
        String nickName = account.getNickName();
        // Falls back to the description when the nickname is null or empty.
        accountNameView.setText(TextUtils.isEmpty(nickName) ? account.getDescription() : nickName);
        accountNumberView.setText(account.getDisplayAccNumber());
        // Uses the available balance when the account has one and the current balance otherwise;
        // the spoken description always uses the same value as the displayed text.
        if (account.hasAvailableBalance()) {
            accountAmountView.setText(AmountFormatter.formatCurrency(account.getAvailableBalance()));
            accountAmountView.setContentDescription(AccessibilityUtils.formatDisplayAmount(account.getAvailableBalance()));
        } else {
            accountAmountView.setText(AmountFormatter.formatCurrency(account.getCurrentBalance()));
            accountAmountView.setContentDescription(AccessibilityUtils.formatDisplayAmount(account.getCurrentBalance()));
        }
        return convertView;
    }
}
