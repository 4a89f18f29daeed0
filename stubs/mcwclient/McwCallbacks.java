// Stand-in of the mobile cash withdrawal (MCW) client SDK: the callbacks it reports a withdrawal's progress through.
package mcwclient;

import com.banking.bankinglibrary.mcw.MCWError;

import org.greenrobot.eventbus.EventBus;

import app.events.ErrorHolder;
import mcwevents.AuthenticatingEvent;
import mcwevents.OtpPresenter;
import mcwevents.TransactionCompleteEvent;

/**
 * Turns the client's progress into the app's events on the given bus.
 */
public class McwCallbacks {

    public void onAuthenticating(EventBus bus) {
        bus.post(new AuthenticatingEvent());
    }

    public void onInitiating(EventBus bus) {
        bus.post(new OtpPresenter());
    }

    public void onComplete(EventBus bus) {
        bus.post(new TransactionCompleteEvent());
    }

    public void onError(EventBus bus, MCWError error) {
        bus.post(new ErrorHolder(error));
    }
}
