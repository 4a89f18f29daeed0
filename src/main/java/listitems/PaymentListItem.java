/*
 * Binds one P2P payment to a history row and opens its detail: createView reuses or inflates the
 * row, bindView fills the title and detail texts, and onAttach navigates to the payment detail
 * fragment with the payment's id.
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
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentTypeEnum;
import com.banking.bankinglibrary.utils.Utils;

import app.model.ViewFactory;

/**
 * One row of the payment history: who the money went to or came from, the amount and the status.
 */
public class PaymentListItem implements ViewFactory {
    public final P2PPaymentDataContainer payment;

    public PaymentListItem(P2PPaymentDataContainer payment) {
        this.payment = payment;
    }

    @Override
    public View createView(View itemView, Context context) {
        return itemView != null ? itemView : LayoutInflater.from(context).inflate(R.layout.p2p_payment_history_row, null);
    }

    @Override
    public long getViewType() {
        // Type 0 tells these rows apart from the pending summary row, which uses the same layout
        // with type 1.
        return 0;
    }

    @Override
    public View bindView(View view, Context context) {
        View row = createView(view, context);
        // On a received payment the title names the sender; on any other type it names the contact
        // the money was sent to.
        String name = payment.getPaymentType() == P2PPaymentTypeEnum.RECEIVER ? payment.getSenderName() : payment.getSentToContact();
        ((TextView) row.findViewById(R.id.p2p_history_row_title)).setText(name);
        // Missing parts become empty strings and the detail joins amount and status with two
        // spaces, so a payment with neither shows only the spaces.
        String amount = payment.getAmount() != null && payment.getAmount().getAmount() != null
                ? Utils.formatCurrency(payment.getAmount().getAmount().toPlainString()) : "";
        String status = payment.getStatus() != null ? payment.getStatus().description : "";
        ((TextView) row.findViewById(R.id.p2p_history_row_detail)).setText(amount + "  " + status);
        return row;
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity must be a P2PActivity; any other throws ClassCastException.
        Bundle args = new Bundle();
        args.putString("P2P_PAYMENT_ID", payment.getId());
        ((P2PActivity) activity).navigateFragment(Utils.getResourceString(R.string.p2p_activities_tab_tag), P2PPaymentDetailFragment.class, args);
    }
}
