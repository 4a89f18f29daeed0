/*
 * Turns a tap on a row of the sort options dialog into a sort. The fragment sorts by the adapter's
 * option at the tapped position, and only then is the dialog dismissed.
 */
package screens;

import android.content.DialogInterface;

import com.banking.bankinglibrary.activities.fragment.PRListFragment;

import adapters.SortOptionAdapter;

/** A row of the sort options dialog: sorts the offers by that option. */
public class SortOptionClickListener implements DialogInterface.OnClickListener {

    private final PRListFragment fragment;
    private final SortOptionAdapter adapter;

    public SortOptionClickListener(PRListFragment fragment, SortOptionAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.applySortOption(adapter, which);
        dialog.dismiss();
    }
}
