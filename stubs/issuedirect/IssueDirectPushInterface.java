// Stand-in for the IssueDirect (Ciphertext) push-provisioning SDK's JavaScript bridge; the wallets it would reach are not on this host.
package issuedirect;

import android.content.Context;

public class IssueDirectPushInterface {
    public final Context context;

    public IssueDirectPushInterface(Context context) {
        this.context = context;
    }
}
