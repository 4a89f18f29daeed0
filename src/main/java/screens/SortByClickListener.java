package screens;

import android.view.View;

import com.banking.bankinglibrary.activities.fragment.PRListFragment;

/** The "Sort by" bar: opens the sort options dialog (2001). */
public class SortByClickListener implements View.OnClickListener {

    private final PRListFragment fragment;

    public SortByClickListener(PRListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showDialog(2001);
    }
}
