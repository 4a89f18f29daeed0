/*
 * Adapts a list of ViewFactory items, and each item builds its own row and header view. The
 * adapter only looks up the item at a position and passes it the stored context, ignoring the
 * parent.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import headers.HeaderProvider;
import app.model.ViewFactory;

public class ItemArrayAdapter extends ArrayAdapter<ViewFactory> implements HeaderProvider {

	public final Context context;
	
	public ItemArrayAdapter(Context context, int textViewResourceId, List<ViewFactory> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		
		View view = getItem(position).createView(convertView, context);
		return view;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the item's view type, so items of equal type report the same header id.
		return getItem(position).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewFactory viewFactory = getItem(position);
		View view = viewFactory.bindView(convertView, context);
		
		return view;
	}
}
