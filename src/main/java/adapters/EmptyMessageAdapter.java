/*
 * Supplies a ListView with a placeholder row built from the nodata_cell layout. Every row is
 * reported as disabled, so the placeholder cannot be clicked.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;

import java.util.List;

/**
 * This class displays a message to the user when there is no data to show.
 */
public class EmptyMessageAdapter extends ArrayAdapter<String> {


	public Context context;
	public View emptyView;
	public List<String> items;
	public int emptyDisplay;

	public EmptyMessageAdapter(Context countxt, int title, List<String> items) {
		super(countxt, 0, items);
		this.context = countxt;
		this.items = items;
		this.emptyDisplay = title;
	}

	public View inflateNoData() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.nodata_cell, null);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		// A null list still gives one row, so the placeholder appears. An empty list gives zero
		// rows.
		return (this.items == null) ? 1 : this.items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Once emptyView is assigned, it is returned for every position and nothing is inflated.
		if(this.emptyView != null) {
			return this.emptyView;
		}

		// Only an emptyDisplay of 0 builds the placeholder. It inflates a new view on each call,
		// ignores convertView, and shows the list's first string when a list exists.
		if(this.emptyDisplay == 0) {
			convertView = inflateNoData();

			TextView textView_title = (TextView) convertView.findViewById(R.id.TextView01);
			if(items != null) {
				textView_title.setText(items.get(0));
			}

			convertView.setId(position);
		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
