/*
 * Marks a MAIS error caused by parsing. It carries no server error info, and because its cause is
 * typed as MAISParserException, only parse failures can build one.
 */
package notifications.mais.results;

import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import com.banking.bankinglibrary.notifications.mais.exception.MAISParserException;

/**
 * A MAIS body that could not be read or written.
 */
public class MAISParseErrorResult extends MAISErrorEvent {

    public MAISParseErrorResult(MAISEventEnum event, NotificationResponseErrorEnum responseError,
                                MAISParserException cause) {
        super(event, null, responseError, cause);
    }
}
