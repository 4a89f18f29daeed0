package screens;

import com.banking.bankinglibrary.model.datacontainer.useroffers.OfferRedemption;

import java.util.Comparator;

/** The offers' default order: the soonest to expire first. */
public class DefaultOfferComparator implements Comparator<OfferRedemption> {

    @Override
    public int compare(OfferRedemption first, OfferRedemption second) {
        return Integer.compare(first.getDaysLeft(), second.getDaysLeft());
    }
}
