package notifications.mais.requests;

import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import com.banking.bankinglibrary.notifications.mais.exception.MAISParserException;

import mais.sender.MaisSender;
import org.simpleframework.xml.core.Persister;

/**
 * Base of the MAIS requests whose answer is one subscription.
 */
public abstract class SubscriptionRequestBase extends MAISBaseRequest {

    public SubscriptionRequestBase(MaisSender sender, MAISEventEnum eventType) {
        super(sender, eventType);
    }

    /**
     * Reads one subscription from its XML; any failure is reported as a parser error of the
     * given request type.
     */
    public static Subscription parseSubscription(MAISEventEnum eventType, String xmlSubscription)
            throws MAISParserException {
        try {
            return new Persister().read(Subscription.class, xmlSubscription);
        } catch (Exception e) {
            throw new MAISParserException(eventType, e);
        }
    }
}
