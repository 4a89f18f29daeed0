package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.CountryUtils.Country;

import java.util.List;

/**
 * adapter class to bind the country flag resIds data in country list view
 */
public class CountryListAdapter extends ArrayAdapter<Country> {
    /**
     * The adapter reads rows from this reference, so callers changing the list must call
     * notifyDataSetChanged.
     */
    public List<Country> countries;
    public Context context;
    public LayoutInflater inflater;
    public Country selectedCountry;

    /**
     * CountryListAdapter constructor, initialize the helper elements/variables
     *
     * @param context       Context
     * @param resource      Resource Id of the layout
     * @param textViewResID resourceId of the textView
     * @param countries     countries to be shown in the list
     */
    public CountryListAdapter(Context context, int resource, int textViewResID,
                              List<Country> countries) {
        super(context, resource, textViewResID, countries);
        this.context = context;
        this.countries = countries;
        // The inflater is fetched once here and reused for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Country getItem(int position) {
        // Rows come from the list given to the constructor.
        return countries.get(position);
    }

    /**
     * Sets the country whose list position is highlighted
     *
     * @param selectedCountry the country to highlight
     */
    public void setSelectedCountry(Country selectedCountry) {
        this.selectedCountry = selectedCountry;
        // Redraws the visible rows so the old highlight is cleared and the new one applied.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Country current = getItem(position);

        // A new row is inflated only when none is offered for reuse. Its child views are cached in
        // the tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.country_list_row, null);
            holder.flag = (ImageView) convertView.findViewById(R.id.country_flag);
            holder.name = (TextView) convertView.findViewById(R.id.country_name);
            holder.code = (TextView) convertView.findViewById(R.id.country_code);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int flagId = current.getFlagResId();

        // For countries that do not have a flag symbol, a transparent image is displayed.
        if (flagId == -1) {
            holder.flag.setImageResource(R.color.transparent);
        } else {
            holder.flag.setImageResource(flagId);
        }

        holder.name.setText(current.getName());
        holder.code.setText(current.getDialCode());

        // Both branches set the background because a recycled row may still show an earlier
        // highlight. Matching uses Country.equals, and a null selection highlights no row.
        if (current.equals(selectedCountry)) {
            convertView.setBackgroundResource(R.color.country_list_item_selected);
        } else {
            convertView.setBackgroundResource(R.color.country_list_item_fill);
        }

        return convertView;
    }

    /**
     * Contains views of the country row
     */
    public static final class ViewHolder {
        public ImageView flag;
        public TextView name;
        public TextView code;
    }
}
