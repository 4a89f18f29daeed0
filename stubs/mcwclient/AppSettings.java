// Stand-in of the mobile cash withdrawal (MCW) client SDK: runs one withdrawal through the bank (no ATM here).
package mcwclient;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.mcw.MCWError;
import com.banking.bankinglibrary.mcw.MCWServiceState;
import com.banking.bankinglibrary.mcw.MCWTransaction;
import com.banking.bankinglibrary.model.datacontainer.receipts.IntegrationUserTokenDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.InitiateMCWInteractionInfoObj;
import com.banking.bankinglibrary.model.request.beans.OAuth2TokenExchangeInfoObj;
import com.banking.bankinglibrary.services.NetworkService;
import com.banking.bankinglibrary.utils.McwUtils;
import com.banking.bankinglibrary.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import app.session.SessionState;
import navigation.NavigationHandler;

/**
 * Authenticates the withdrawal (the bank trades the session for a token the ATM's interaction
 * accepts), then starts the interaction at the ATM named by the scanned QR code, each through the
 * app's NetworkService. Progress goes to the callbacks and to the session's MCW state; the saved
 * withdrawal (the store) is cleared once the ATM has it. A withdrawal without interaction id fails.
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
            fail(MCWError.MCW_INITIATE_BAD_REQUEST_ERROR);
            return;
        }
        state(new NavigationHandler(MCWServiceState.FETCH_AUTH_TOKEN));
        callbacks.onAuthenticating(bus);
        OAuth2TokenExchangeInfoObj token = new OAuth2TokenExchangeInfoObj();
        token.setTransaction(transaction);
        send(token, ok -> {
            IntegrationUserTokenDataContainer answer = (IntegrationUserTokenDataContainer) SessionState.getInstance()
                    .getDataContainer(IntegrationUserTokenDataContainer.class.getName());
            if (!ok || answer == null || TextUtils.isEmpty(answer.getIntegrationUserToken())) {
                fail(MCWError.MCW_OAUTH2_NETWORK_ERROR);
                return;
            }
            transaction.setOAuth2Token(answer.getIntegrationUserToken());
            initiate();
        });
    }

    private void initiate() {
        state(new NavigationHandler(MCWServiceState.INITIATE_TRANSACTION));
        callbacks.onInitiating(bus);
        InitiateMCWInteractionInfoObj interaction = new InitiateMCWInteractionInfoObj();
        interaction.setTransaction(transaction);
        send(interaction, ok -> {
            if (!ok) {
                fail(MCWError.MCW_INTERACTION_NETWORK_ERROR);
                return;
            }
            ((McwUtils) store).clearMcwTransaction();
            state(new NavigationHandler(MCWServiceState.RESULT_SUCCESS));
            callbacks.onComplete(bus);
        });
    }

    private void fail(MCWError error) {
        state(new NavigationHandler(MCWServiceState.RESULT_FAILED, error));
        callbacks.onError(bus, error);
    }

    private static void state(NavigationHandler handler) {
        SessionState.getInstance().setNavigationHandler(handler);
    }

    private interface Answer {
        void on(boolean ok);
    }

    /** Sends the request through NetworkService; the answer (arg1 2002: accepted) comes on the main thread. */
    private static void send(BaseInfoObj info, Answer answer) {
        SessionState session = SessionState.getInstance();
        session.putRequestInfo(info, info.getRequestId());
        session.addNetworkListener(info.getRequestId(), (NetworkEventListener) (Message message) ->
                answer.on(message.arg1 == NetworkEventListener.Status.STATUS_SUCCESS.code));
        Utils.getAppContext().startService(new Intent(Utils.getAppContext(), NetworkService.class)
                .putExtra("requestId", info.getRequestId()));
    }
}
