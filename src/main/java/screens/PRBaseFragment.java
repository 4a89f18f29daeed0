package screens;

import android.content.Context;
import android.view.KeyEvent;

import com.banking.bankinglibrary.model.datacontainer.useroffers.AccountOfferRedemption;
import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

import identity.UserIdentity;

/**
 * Base of the rewards detail screen, and the rewards account the user chose: its id is kept in
 * the user's preferences (KEY_PR_SELECTED_ACC_ID) and its rewards id in selectedPrAccountId,
 * which activation requests send.
 */
public abstract class PRBaseFragment extends BaseFragment {

    public static String selectedPrAccountId;

    /** The index of the remembered account among the offer groups, else 0; it becomes the selected one. */
    public static int findSelectedAccountIndex(List<?> accountOfferRedemptions) {
        if (accountOfferRedemptions == null || accountOfferRedemptions.isEmpty()) {
            return 0;
        }
        String accountId = Utils.appContext.getSharedPreferences(Utils.getPrefsName(UserIdentity.getUserKey()), Context.MODE_PRIVATE)
                .getString("KEY_PR_SELECTED_ACC_ID", null);
        int index = 0;
        for (int i = 0; i < accountOfferRedemptions.size(); i++) {
            if (((AccountOfferRedemption) accountOfferRedemptions.get(i)).getAccountId().equals(accountId)) {
                index = i;
            }
        }
        selectedPrAccountId = ((AccountOfferRedemption) accountOfferRedemptions.get(index)).getPRAccountId();
        return index;
    }

    /** The host's key events reach the screen's onKeyDown first. */
    @Override
    public boolean onKeyEvent(int id, KeyEvent event) {
        return onKeyDown(event.getKeyCode(), event);
    }

    /** Key presses the screen does not handle itself. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
