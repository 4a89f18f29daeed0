package parsers;

import app.network.NetworkResponse;

/**
 * The answer to a sign-out (the access token deleted) carries no data: whatever its status, the
 * session has ended (2005, the code NetworkService gives a failed sign-out too), which the screens
 * listening for the logout (21112) take as their cue to go back to login.
 */
public class LogoutResponseParser extends JsonResponseParser {

    @Override
    public int resultCode(NetworkResponse response) {
        return 2005;
    }
}
