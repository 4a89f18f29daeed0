/*
 * Chains several list adapters into one list. Rows are numbered across the parts in the order they
 * were added, and each call for a position goes to the part that holds it, with the position made
 * local to that part. View types are renumbered so that no two parts share a type number. One
 * observer is registered on every part and forwards each change as a change of the whole list.
 */
package sections;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list made of several adapters shown one after another, such as a header and then the alert
 * rows. A change in any part refreshes the whole list.
 */
public class CompositeAdapter extends BaseAdapter {
    private final List<ListAdapter> adapters = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        adapters.add(adapter);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter adapter : adapters) {
            count += adapter.getCount();
        }
        return count;
    }

    /**
     * The adapter holding the row; position[0] becomes the row's position inside it.
     */
    private ListAdapter find(int[] position) {
        for (ListAdapter adapter : adapters) {
            // Walks the parts in order, subtracting each part's count. For example, with parts of
            // 1 and 5 rows, position 3 skips the first part (3-1=2) and lands on row 2 of the
            // second.
            if (position[0] < adapter.getCount()) {
                return adapter;
            }
            position[0] -= adapter.getCount();
        }
        throw new IndexOutOfBoundsException("No row at this position");
    }

    @Override
    public Object getItem(int position) {
        int[] local = {position};
        return find(local).getItem(local[0]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (ListAdapter adapter : adapters) {
            count += adapter.getViewTypeCount();
        }
        // Kept at least 1, since ListView rejects an adapter whose view type count is below 1.
        return Math.max(count, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int[] local = {position};
        ListAdapter owner = find(local);
        int offset = 0;
        for (ListAdapter adapter : adapters) {
            if (adapter == owner) {
                break;
            }
            offset += adapter.getViewTypeCount();
        }
        int type = owner.getItemViewType(local[0]);
        // Each part's types are shifted by the type counts of the parts before it. With a header
        // part of 1 type, the second part's type 0 becomes 1. Negative types, such as
        // IGNORE_ITEM_VIEW_TYPE, are returned without the shift.
        return type < 0 ? type : offset + type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] local = {position};
        return find(local).isEnabled(local[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] local = {position};
        return find(local).getView(local[0], convertView, parent);
    }
}
