/*
 * Shows a list of character sequences as rows that each hold one payee name, inflating the
 * common-payee row layout only when no recycled row is supplied.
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

public class CommonPayeeAdapter extends ArrayAdapter<CharSequence> {
	public final Context context;
	
	public CommonPayeeAdapter (Context context, int resource, List<CharSequence> objects) {
		super (context, resource, objects);
		this.context = context;
	}
	
	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		CharSequence currentItem = getItem (position);
		View row = null;
		
		// A recycled row is taken to come from the same layout, so payee_name is looked up on it
		// directly; the name also becomes the row's spoken description.
		row = (convertView == null) ? LayoutInflater.from (context).inflate (R.layout.billpay_common_payee_row, parent, false)
				: convertView;
		TextView textView = (TextView) row.findViewById (R.id.payee_name);
		textView.setText (currentItem);
		textView.setContentDescription (currentItem);
		
		return row;
	}
}
