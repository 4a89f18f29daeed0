/*
 * Reacts to a pick in the account spinner. It marks the picked position on the adapter and saves
 * that account's id in the current user's preferences file. It then rebuilds the offer list and
 * sorts it again by the index kept in Prefs.
 */
package screens;

import android.content.Context;

import com.banking.bankinglibrary.activities.fragment.PRListFragment;
import com.banking.bankinglibrary.model.datacontainer.useroffers.AccountOfferRedemption;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.Utils;

import adapters.AccountSpinnerAdapter;
import identity.UserIdentity;
import listeners.SpinnerSelectionListener;

/** An account chosen in the rewards account picker: it is remembered and its offers are shown. */
public class SpinnerChoiceCallback implements SpinnerSelectionListener {

    private final PRListFragment fragment;
    private final AccountSpinnerAdapter adapter;

    public SpinnerChoiceCallback(PRListFragment fragment, AccountSpinnerAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    public void onItemSelected(int which) {
        adapter.selectedIndex = which;
        AccountOfferRedemption chosen = adapter.getItem(which);
        // commit() writes before it returns, so the id is already stored when the list below is
        // rebuilt.
        Utils.appContext.getSharedPreferences(Utils.getPrefsName(UserIdentity.getUserKey()), Context.MODE_PRIVATE)
                .edit().putString("KEY_PR_SELECTED_ACC_ID", chosen.getAccountId()).commit();
        fragment.populateOfferList(true);
        fragment.applySortOption(null, Prefs.getInt("LIST_SELECTED_INDEX"));
    }
}
