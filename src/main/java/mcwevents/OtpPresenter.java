package mcwevents;

/**
 * Posted by the MCW client when it starts the withdrawal at the ATM (after authenticating).
 */
public class OtpPresenter {

    public OtpPresenter() {
    }
}
