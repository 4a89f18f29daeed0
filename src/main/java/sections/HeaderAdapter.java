/*
 * Supplies one disabled row that shows the push settings header text. It inflates the header
 * layout only when no recycled view is offered.
 */
package sections;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;

import app.model.SubscriptionActions;

/**
 * The single header row above the push alert settings.
 */
public class HeaderAdapter extends BaseAdapter {
    private final Context context;

    /**
     * The actions argument is not stored; only the context is kept, to inflate the layout.
     */
    public HeaderAdapter(Context context, SubscriptionActions actions) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled so the header can't be tapped or selected; CompositeAdapter asks each part this
        // for each of its rows.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.list_header_layout, parent, false);
        ((TextView) view.findViewById(R.id.header_text)).setText(R.string.push_settings_header);
        return view;
    }
}
