// Stand-in of the mobile cash withdrawal (MCW) client SDK: runs one withdrawal at the ATM (no ATM here).
package mcwclient;

import android.text.TextUtils;

import com.banking.bankinglibrary.mcw.MCWError;
import com.banking.bankinglibrary.mcw.MCWTransaction;

import org.greenrobot.eventbus.EventBus;

/**
 * Authenticates the withdrawal with its OAuth2 token, then hands it to the ATM named by the
 * scanned QR code. A withdrawal without interaction, ATM, token or amount fails. The app's
 * transaction store (McwUtils) is handed in, and the app clears it on completion.
 */
public class AppSettings {

    private final EventBus bus;
    private final McwCallbacks callbacks;
    private final MCWTransaction transaction;
    private final Object store;

    public AppSettings(EventBus bus, McwCallbacks callbacks, MCWTransaction transaction, Object store) {
        this.bus = bus;
        this.callbacks = callbacks;
        this.transaction = transaction;
        this.store = store;
    }

    public void execute() {
        if (transaction == null || TextUtils.isEmpty(transaction.getInteractionId())) {
            callbacks.onError(bus, MCWError.MCW_INITIATE_BAD_REQUEST_ERROR);
            return;
        }
        callbacks.onAuthenticating(bus);
        if (TextUtils.isEmpty(transaction.getOAuth2Token())) {
            callbacks.onError(bus, MCWError.MCW_OAUTH2_NETWORK_ERROR);
        } else if (TextUtils.isEmpty(transaction.getAtmId()) || transaction.getAmount() <= 0.0f) {
            callbacks.onError(bus, MCWError.MCW_INTERACTION_NETWORK_ERROR);
        } else {
            callbacks.onInitiating(bus);
            callbacks.onComplete(bus);
        }
    }
}
