/*
 * Backs a ListView of offers with a plain list that sort, remove and insert change in place. None
 * of them notifies the list, so the caller must call notifyDataSetChanged afterwards for the rows
 * to update.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.useroffers.OfferRedemption;
import com.banking.bankinglibrary.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The rewards list's rows: each offer's merchant, and whether it is on the card or how long it
 * stays open. One adapter is shared (instance) and is handed the selected account's offers.
 */
public class OfferAdapter extends BaseAdapter {

    public static OfferAdapter instance;

    public final Context context;
    public List<OfferRedemption> offers;

    public OfferAdapter(Context context, List<OfferRedemption> offers) {
        this.context = context;
        this.offers = offers;
    }

    @Override
    public int getCount() {
        // offers must not be null, because the count reads it directly.
        return offers.size();
    }

    @Override
    public OfferRedemption getItem(int position) {
        return offers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an offer's id changes when the list is sorted or changed.
        return position;
    }

    public void sort(Comparator<OfferRedemption> comparator) {
        Collections.sort(offers, comparator);
    }

    public void remove(OfferRedemption offer) {
        // Removes the first offer equal to the given one; an offer not in the list leaves it
        // unchanged.
        offers.remove(offer);
    }

    public void insert(OfferRedemption offer, int index) {
        // index may range from 0 to the current size; outside that range the list throws
        // IndexOutOfBoundsException.
        offers.add(index, offer);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as given. A new row uses the platform two-line layout, with
        // text1 for the merchant and text2 for the status.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        // On the second line, an offer already on the card says so with the card type. Any other
        // status shows the days left.
        OfferRedemption offer = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(offer.getMerchantName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(offer.getOfferStatus() == OfferRedemption.OFFER_STATUS_ON_CARD
                ? Utils.formatString(R.string.added_card, Utils.getString(R.string.card_type))
                : Utils.formatString(R.string.offer_days_left, offer.getDaysLeft()));
        return row;
    }
}
