/*
 * Bus event of type MERCHANT_SEARCH_SERVER that carries both the query sent and the merchants
 * returned for it, so a receiver can tell which query a list answers.
 */
package responses;

import com.di.mobilesdk.bp.addpayee.dataobjs.MerchantTag;

import java.util.List;

/** The merchants that match the query the user typed. */
public class MerchantSearchResponse extends ResponseEvent {

    private final String query;
    private final List<MerchantTag> merchants;

    public MerchantSearchResponse(String query, List<MerchantTag> merchants) {
        super(EventType.MERCHANT_SEARCH_SERVER);
        this.query = query;
        this.merchants = merchants;
    }

    public String getQuery() {
        return query;
    }

    public List<MerchantTag> getMerchants() {
        return merchants;
    }
}
