package parsers;

import app.network.NetworkResponse;
import app.session.SessionState;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the bill-pay user of the selected account and keeps its customer id in the session
 * (JSON "customerId" or an XML customerId element).
 */
public class BillsUserIdResponseParser extends JsonResponseParser {

    private static final Pattern CUSTOMER_ID = Pattern.compile(
            "\"customerId\"\\s*:\\s*\"([^\"]*)\"|<(?:\\w+:)?customerId>([^<]*)</");

    @Override
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        String body = response.body == null ? "" : new String(response.body, StandardCharsets.UTF_8);
        Matcher matcher = CUSTOMER_ID.matcher(body);
        if (matcher.find()) {
            String id = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            SessionState.getInstance().setCustomerId(id.trim());
        }
        return null;
    }
}
