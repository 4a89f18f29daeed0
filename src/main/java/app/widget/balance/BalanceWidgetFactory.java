/*
 * Supplies the rows of an app widget's collection view, one row per account. onDataSetChanged
 * pulls the account list from the session's widget data container, and getCount and getViewAt then
 * read that list. Each row shows the nickname, the account number with the member number
 * prepended, and one nested label and value row for each ordered balance attribute. Tapping a row
 * fills in an intent for SplashActivity. When the container is missing, the previously loaded list
 * stays in place.
 */
package app.widget.balance;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.SplashActivity;
import com.banking.bankinglibrary.model.datacontainer.BalanceWidgetAccountDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.utils.BalanceOrdering;

import java.util.ArrayList;
import java.util.List;

import accounts.details.AccountDetails;
import app.session.SessionState;

public class BalanceWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    public Context context = null;
    /**
     * Read from the intent extra, falling back to INVALID_APPWIDGET_ID when the extra is absent;
     * it stays 0 when the intent is null.
     */
    public int appWidgetId;
    /**
     * Starts empty, so getCount returns 0 until onDataSetChanged finds a container.
     */
    public List<Account> widgetAccounts = new ArrayList<>();

    public BalanceWidgetFactory(Context context, Intent intent) {
        this.context = context;
        if (intent != null) {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return widgetAccounts.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Account account;
        // A position at or beyond the list size returns null rather than throwing.
        if (position < widgetAccounts.size()) {
            account = widgetAccounts.get(position);
        } else {
            return null;
        }
        RemoteViews itemRemoteViews = new RemoteViews(context.getPackageName(),
                R.layout.quick_balance_widget_cell);
        // Clears any child views the layout holds in the nested container, so it contains only the
        // rows added below.
        itemRemoteViews.removeAllViews(R.id.nested_list_container);

        // Set Account Name
        itemRemoteViews.setTextViewText(R.id.qb_widget_account_name, account.getNickName());
        // Set Account Number
        itemRemoteViews.setTextViewText(R.id.qb_widget_account_number,
                (BalanceOrdering.INSTANCE.prependMemberNumber(
                        account.getDisplayAccNumber(),
                        account.getDisplayPrimaryMemberNumber())));
        // Add Amount Rows
        List<AccountDetails.DetailItem> list = BalanceOrdering.INSTANCE.getBalanceOrderedAttributes(account);
        // Inflates one row layout per attribute, in the order BalanceOrdering returns them.
        for (AccountDetails.DetailItem item : list) {
            RemoteViews amountViewItemRemoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.quick_balance_list_item_row);
            amountViewItemRemoteViews.setTextViewText(
                    R.id.qb_widget_account_available_label, item.getLabel());
            amountViewItemRemoteViews.setTextViewText(
                    R.id.qb_widget_account_available_balance, item.getFormattedValue());
            itemRemoteViews.addView(R.id.nested_list_container, amountViewItemRemoteViews);
        }
        // Set Click Intent
        Intent fillInIntent = new Intent(context, SplashActivity.class);
        // Under RemoteViews rules, a fill-in intent only takes effect when it is merged with a
        // pending intent template set on the collection view.
        itemRemoteViews.setOnClickFillInIntent(R.id.quick_balance_widget_account_cell, fillInIntent);
        return itemRemoteViews;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single cell layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, and hasStableIds reports true, so the host treats the same position
        // as the same item across refreshes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public RemoteViews getLoadingView() {
        // You can create a custom loading view (for instance when getViewAt() is slow.) If you
        // return null here, you will get the default loading view.
        return null;
    }

    @Override
    public void onDataSetChanged() {
        BalanceWidgetAccountDataContainer dataContainer =
                ((BalanceWidgetAccountDataContainer) SessionState.getInstance().getDataContainer(
                        BalanceWidgetAccountDataContainer.class.getName()));
        if (dataContainer != null) {
            // Replaces the list reference with the container's list; a null container keeps the
            // previous accounts.
            widgetAccounts = dataContainer.getWidgetAccounts();
        }
    }
}
