package g3;

import android.os.Parcelable;

/**
 * The approval detail screens' view of one pending item (approval.ui.ApprovalRow implements it):
 * its row type (0 payment, 1 template, 2 user), the item itself, the action the user is confirming
 * and, for a payment, its payment type (ACH_PAYMENT, WIRE_PAYMENT, ...).
 */
public interface ApprovalTarget extends Parcelable {

    int getType();

    Object getTarget();

    boolean isApproveAction();

    boolean isDeclineAction();

    String paymentType();
}
