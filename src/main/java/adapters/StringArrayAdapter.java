/*
 * An ArrayAdapter of strings with a replacement filter whose filtering returns null and whose
 * publishing step does nothing. Applying a constraint therefore leaves the shown items as they
 * are.
 */
package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

public class StringArrayAdapter extends ArrayAdapter<String> {

	public StringArrayAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
		super(context, resource, textViewResourceId, objects);
	}
	
	@Override
	public Filter getFilter(){
		Filter f = new Filter(){

			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				return null;
			}

			@Override
			public void publishResults(CharSequence constraint, FilterResults results) {
							
			}};
		return f;
	}
}
