/*
 * Binder scaffolding for a callback interface. asInterface returns the in-process implementation
 * when the binder has one registered under DESCRIPTOR, and otherwise wraps the binder in a proxy
 * that only exposes it through asBinder.
 */
package evrator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface EvraTorCallback extends IInterface {
    /**
     * Dollar signs are replaced with dots when the interface initializes, so the descriptor in use
     * is dot-separated.
     */
    String DESCRIPTOR = "android$support$customtabs$trusted$IEvraTorCallback".replace('$', '.');

    abstract class EvraTorCallbackStub extends Binder implements EvraTorCallback {
        public static EvraTorCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

                IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                // A null binder yields null, and a local object that is not an EvraTorCallback is
                // also wrapped in a proxy.
                return (iInterface == null || !(iInterface instanceof EvraTorCallback)) ? new EvraTorCallbackProxy(iBinder) : (EvraTorCallback) iInterface;

        }

        public static class EvraTorCallbackProxy implements EvraTorCallback {
            public IBinder remote;

            public EvraTorCallbackProxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return remote;
            }

        }
    }
}
