/*
 * RecyclerView hooks for moving one view holder onto another, with a boolean result, and for
 * binding a holder at a position.
 */
package app.model;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemMoveListener {
    boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder);
    void onItemBound(RecyclerView.ViewHolder holder, int position);
}
