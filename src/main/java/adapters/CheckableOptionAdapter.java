/*
 * Shows label/value pairs as checkable rows, with at most one pair marked as the current choice.
 * setSelected stores that pair and calls notifyDataSetChanged, so getView rebinds the visible rows
 * and checks only the row whose pair equals it. getSelectedIndex finds that pair's position with
 * the same equals test. getItem, getCount and getItemId all read the options field, so a null list
 * shows as empty.
 */
package adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.StringPair;
import com.banking.bankinglibrary.utils.ThemeResolver;

import java.util.ArrayList;
import java.util.List;

import app.ui.CheckListener;

public class CheckableOptionAdapter extends ArrayAdapter<StringPair>  {

    public Context context;
    public List<StringPair> options = new ArrayList<StringPair>();
    public StringPair selected;

    public CheckableOptionAdapter(Context context, List<StringPair> options) {
        super(context, R.layout.checkable_option_layout, options);
        this.options = options;
        this.context = context;
    }

    /**
     * Returns the first position whose pair equals selected, or -1 when nothing matches or no
     * selection is set. For options A, B, C with B selected, it returns 1.
     */
    public int getSelectedIndex(){
        int index = -1;
        for (int i = 0; i < getCount(); i++) {
            StringPair pair = getItem(i);
            if (pair != null && pair.equals(selected)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public StringPair getItem(int i) {
        return (options != null) ? options.get(i) : null;
    }

    public void setSelected(StringPair selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (options != null) ? options.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // The id is the pair's hashCode, so two equal pairs share an id.
        return (options != null) ? options.get(i).hashCode() : 0;
    }

    @Override
    public View getView(int position, View mview, ViewGroup viewGroup) {

        StringPair option = getItem(position);

        if (mview == null) {
            mview = LayoutInflater.from(context).inflate(R.layout.checkable_option_layout,viewGroup, false);
        }
        
        TextView label = (TextView) mview.findViewById(R.id.checkable_option_label);
        // The value is parsed as HTML, so any markup in it is rendered rather than shown as text.
        label.setText(Html.fromHtml(option.getValue()));

        // tint the option icon
        ImageView checkableOptionIcon = (ImageView)mview.findViewById(R.id.checkable_option_icon);
        checkableOptionIcon.setColorFilter(ThemeResolver.instance.getErrorColor());

        // maintain state
        if (option.equals(selected)) {
            ((CheckListener) mview).setChecked(true);
        } else {
            ((CheckListener) mview).setChecked(false);
        }

        // The row's root view must implement CheckListener because it is cast to set the check.
        // Every row is set explicitly to true or false, so a recycled row never keeps an earlier
        // check.
        return mview;
    }
}
