/*
 * Checks a row only when its position equals the index stored under LIST_SELECTED_INDEX in Prefs.
 * That value is read again on every bind, so a change to it shows on the next redraw.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.banking.bankinglibrary.utils.Prefs;

/** The sort options dialog's rows ("~" read as a space), the option in use checked. */
public class SortOptionAdapter extends ArrayAdapter<String> {

    public SortOptionAdapter(Context context, String[] options) {
        super(context, android.R.layout.simple_list_item_single_choice, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
        // Every "~" is replaced, so an option such as "Date~Newest" shows as "Date Newest".
        row.setText(getItem(position).replace("~", " "));
        row.setChecked(position == Prefs.getInt("LIST_SELECTED_INDEX"));
        return row;
    }
}
