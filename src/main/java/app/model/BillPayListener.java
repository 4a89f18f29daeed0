/*
 * Callbacks for payee selection and payee addition, each given a BillPayActivity.RefreshListener.
 */
package app.model;

import com.banking.bankinglibrary.activities.BillPayActivity;

public interface BillPayListener {
    void onPayeeSelected(BillPayActivity.RefreshListener listener);

    void onPayeeAdded(BillPayActivity.RefreshListener listener);
}
