/*
 * Sums each offer's redeemed amounts and compares the two totals with Float.compare, negating the
 * result when descending is set.
 */
package screens;

import com.banking.bankinglibrary.model.datacontainer.useroffers.OfferRedemption;
import com.banking.bankinglibrary.model.datacontainer.useroffers.RedemptionInfo;

import java.util.Comparator;

/** Orders offers by the amount already redeemed on them, highest first when descending. */
public class AmountComparator implements Comparator<OfferRedemption> {

    private final boolean descending;

    public AmountComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(OfferRedemption first, OfferRedemption second) {
        int order = Float.compare(amount(first), amount(second));
        return descending ? -order : order;
    }

    private static float amount(OfferRedemption offer) {
        float total = 0;
        for (RedemptionInfo redemption : offer.getRedemptionInfo()) {
            // Each amount is a string that is trimmed and then parsed; for example " 5.50" and "2"
            // total 7.5, and an offer with no redemptions totals 0.
            total += Float.parseFloat(redemption.getRedeemedAmount().trim());
        }
        return total;
    }
}
