package navigation;

import com.banking.bankinglibrary.mcw.MCWError;
import com.banking.bankinglibrary.mcw.MCWServiceState;

/**
 * Where the session's cardless withdrawal (MCW) flow stands: its state and, after a failure, the
 * error. SessionState holds it so the MCW screens can pick the flow up again.
 */
public class NavigationHandler {

    private final MCWServiceState state;
    private final MCWError error;

    public NavigationHandler(MCWServiceState state) {
        this(state, null);
    }

    public NavigationHandler(MCWServiceState state, MCWError error) {
        this.state = state;
        this.error = error;
    }

    public MCWServiceState getState() {
        return state;
    }

    public MCWError getError() {
        return error;
    }
}
