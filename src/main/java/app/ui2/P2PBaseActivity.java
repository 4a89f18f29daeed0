/*
 * Base class for P2P screens. It supplies overridable hooks for refresh, P2P events, payment
 * results, out-of-band errors and notifications, and the back key, each of which does nothing or
 * returns false here. It also gives shared access to the P2P data containers held in SessionState
 * and to the host P2P screen's tabs.
 */
package app.ui2;

import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.activities.fragment.P2PFragment;

import android.content.Intent;
import android.os.Bundle;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.bankinglibrary.p2p.P2POOBErrorNotificationEnum;
import com.banking.bankinglibrary.p2p.P2POOBNotificationEnum;

import app.session.SessionState;

public abstract class P2PBaseActivity extends BankingFragment {

    /**
     * Defaults to false; subclasses override it to ask for a refresh.
     */
    public boolean isRefreshRequired() {
        return false;
    }

    public void setRefreshing(boolean isRefreshing) {
        // override in subclass
    }

    public void onP2PEvent(int eventId, Bundle bundle, boolean isSuccess) {
        // override in subclass
    }

    public void onPaymentResult(int requestId, Bundle bundle, int eventId) {
        // override in subclass
    }

    /**
     * Returning false leaves the out-of-band error unhandled by this screen, and the notification
     * hook below does the same by default.
     */
    public boolean handleOobError(P2POOBErrorNotificationEnum p2POOBErrorNotificationEnum,
            Intent bundle) {
        return false;
    }

    public boolean handleOobNotification(P2POOBNotificationEnum p2POOBNotificationEnum,
            Intent bundle) {
        return false;
    }

    public void onOobRefresh() {
        // override in subclass
    }

    /** Whether this tab handled the back key itself (none does by default). */
    public boolean consumeBackPress() {
        return false;
    }

    /** Shows the P2P screen's tab at this index (0 is the pay tab). */
    public void selectTab(int index) {
        // Does nothing unless the host is a P2PActivity whose P2P fragment and tab host already
        // exist, so calls made before the tabs are built are ignored.
        if (getActivity() instanceof P2PActivity) {
            P2PFragment p2pFragment = ((P2PActivity) getActivity()).getP2PFragment();
            if (p2pFragment != null && p2pFragment.tabHost != null) {
                p2pFragment.tabHost.setCurrentTab(index);
            }
        }
    }

    public void refreshP2P() {
        this.onRefreshRequested();
    }

    /**
     * Each getter looks up its container in SessionState under the container's class name and
     * casts the result; only this getter is final.
     */
    public final P2PUserDataContainer getUserDataContainer() {
        return (P2PUserDataContainer) SessionState.getInstance()
                .getDataContainer(P2PUserDataContainer.class.getName());
    }

    public P2PFIDataContainer getFiDataContainer() {
        return (P2PFIDataContainer) SessionState.getInstance()
                .getDataContainer(P2PFIDataContainer.class.getName());
    }

    public P2PContactsDataContainer getContactsDataContainer() {
        return (P2PContactsDataContainer) SessionState.getInstance()
                .getDataContainer(P2PContactsDataContainer.class.getName());
    }

    public P2PPaymentsDataContainer getPaymentsDataContainer() {
        return (P2PPaymentsDataContainer) SessionState.getInstance()
                .getDataContainer(P2PPaymentsDataContainer.class.getName());
    }

    public int getTodoCount() {
        final P2PUserDataContainer userDataContainer = this.getUserDataContainer();
        // Returns 0 when the user container is absent.
        return userDataContainer != null ? userDataContainer.getTodoCountWithoutOnHold() : 0;
    }
}
