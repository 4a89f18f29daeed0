// Stand-in for the Apigee connection module's factory (the module is not in the tree nor on any registry).
package apigee;

import android.content.Context;

import com.banking.apigeeconnectionmodule.api.ApigeeConnection;

/** Makes a connection for the quick-balance mode ("DEMO_MODE" or "REGULAR_MODE"). */
public final class ApigeeConnectionFactory {

    private ApigeeConnectionFactory() {
    }

    public static ApigeeConnection create(String mode, Context context) {
        return new ApigeeConnection(mode, context);
    }
}
