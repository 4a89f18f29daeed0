/*
 * Binds the pending-payments summary to a history row and opens the detail screen for it: bindView
 * shows the waiting count and, when positive, the on-hold mail count, and onAttach sends the
 * on-hold count to the payment detail fragment.
 */
package listitems;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.activities.fragment.P2PPaymentDetailFragment;
import com.banking.bankinglibrary.utils.Utils;

import app.model.ViewFactory;

/**
 * The row above the payments waiting for the user: how many there are, and how many more are held
 * for confirmation by mail.
 */
public class PendingSummaryItem implements ViewFactory {
    public final int todoCount;
    /**
     * Stays 0 unless setOnHoldMailCount runs, which hides the detail line and sends 0 from
     * onAttach.
     */
    public int onHoldMailCount;

    public PendingSummaryItem(int todoCount) {
        this.todoCount = todoCount;
    }

    public void setOnHoldMailCount(int onHoldMailCount) {
        this.onHoldMailCount = onHoldMailCount;
    }

    @Override
    public View createView(View itemView, Context context) {
        return itemView != null ? itemView : LayoutInflater.from(context).inflate(R.layout.p2p_payment_history_row, null);
    }

    @Override
    public long getViewType() {
        return 1;
    }

    @Override
    public View bindView(View view, Context context) {
        View row = createView(view, context);
        ((TextView) row.findViewById(R.id.p2p_history_row_title)).setText(
                context.getResources().getQuantityString(R.plurals.p2p_history_waiting_payments, todoCount, todoCount));
        TextView detail = row.findViewById(R.id.p2p_history_row_detail);
        // Visibility is set on each bind, as a reused row may still show a previous count's line.
        detail.setVisibility(onHoldMailCount > 0 ? View.VISIBLE : View.GONE);
        detail.setText(context.getString(R.string.p2p_history_on_hold_mail, onHoldMailCount));
        return row;
    }

    @Override
    public void onAttach(Activity activity) {
        Bundle args = new Bundle();
        // This row has no payment, so the class name goes under the payment id key instead.
        args.putString("P2P_PAYMENT_ID", PendingSummaryItem.class.getName());
        args.putInt("P2P_WEB_ON_HOLD_COUNT", onHoldMailCount);
        ((P2PActivity) activity).navigateFragment(Utils.getResourceString(R.string.p2p_activities_tab_tag), P2PPaymentDetailFragment.class, args);
    }
}
