/*
 * Builds a BusinessDateDataContainer by scanning the raw UTF-8 body with a regular expression
 * instead of the inherited XML read. Each paymentDate element, together with an
 * expectedDeliveryDate that may follow it, becomes a BusinessDate stored in the container's list
 * under the payment date's epoch milliseconds.
 */
package parsers;

import app.network.NetworkResponse;
import app.network.parsers.XmlResponseParser;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BusinessDate.BusinessDate;
import com.banking.bankinglibrary.model.datacontainer.BusinessDateDataContainer;
import com.banking.bankinglibrary.utils.DateTimeUtils;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the bill-pay business dates (the days a payment can be sent or delivered): each
 * businessDate element's ISO paymentDate and expectedDeliveryDate, keyed by the payment date.
 */
public class BusinessDateResponseParser extends XmlResponseParser {

    /**
     * Namespace prefixes are accepted. Group 2 matches only when expectedDeliveryDate comes right
     * after paymentDate, with nothing but whitespace between them; otherwise the group is null.
     */
    private static final Pattern BUSINESS_DATE = Pattern.compile(
            "<(?:\\w+:)?paymentDate>([^<]*)</(?:\\w+:)?paymentDate>(?:\\s*<(?:\\w+:)?expectedDeliveryDate>([^<]*)</)?");

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        BusinessDateDataContainer container = new BusinessDateDataContainer();
        // A null body is treated as empty text, which yields an empty container rather than null.
        String body = response.body == null ? "" : new String(response.body, StandardCharsets.UTF_8);
        Matcher matcher = BUSINESS_DATE.matcher(body);
        while (matcher.find()) {
            Date paymentDate = DateTimeUtils.parseIsoDate(matcher.group(1).trim());
            // Payment dates that parseIsoDate cannot read are skipped. A payment date that appears
            // twice overwrites the earlier entry under the same key.
            if (paymentDate != null) {
                Date delivery = matcher.group(2) == null ? null : DateTimeUtils.parseIsoDate(matcher.group(2).trim());
                container.getBusinessDateList().put(paymentDate.getTime(), new BusinessDate(paymentDate, delivery));
            }
        }
        return container;
    }
}
