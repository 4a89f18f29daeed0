package adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

/** The rewards list's empty state: one row that shows the given view. */
public class EmptyStateAdapter extends EmptyMessageAdapter {

    public EmptyStateAdapter(Context context, View view, List<String> items) {
        super(context, 0, items);
        emptyView = view;
    }
}
