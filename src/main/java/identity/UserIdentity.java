package identity;

import com.banking.bankinglibrary.callsign.CallSignHelper;

import app.session.SessionState;

/**
 * The key of the user logged in now: a stable id for the session's user name that does not show
 * the name. Per-user settings are stored under it.
 */
public final class UserIdentity {

    private UserIdentity() {
    }

    public static String getUserKey() {
        return CallSignHelper.INSTANCE.getUserKey(SessionState.getInstance().getSessionUserName());
    }
}
