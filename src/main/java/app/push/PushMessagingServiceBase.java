/*
 * Lazily creates a Hilt ServiceComponentManager for the service and uses its generated component
 * to inject the service's members once, in onCreate, before the Firebase service runs its own
 * setup.
 */
package app.push;

import androidx.annotation.CallSuper;

import com.banking.bankinglibrary.notifications.PushNotificationMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of the push messaging service: on creation the service component injects its members
 * (ServiceInjector) before Firebase starts delivering messages.
 */
public abstract class PushMessagingServiceBase extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
    /**
     * volatile together with the lock below gives double-checked creation, so concurrent callers
     * all see one fully built manager.
     */
    private volatile ServiceComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    @CallSuper
    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so injected fields are already set when the
        // superclass starts its work.
        inject();
        super.onCreate();
    }

    @Override
    public final ServiceComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    protected void inject() {
        // The flag turns repeated inject calls into no-ops; the cast below relies on the generated
        // component implementing ServiceInjector.
        if (!injected) {
            injected = true;
            ((ServiceInjector) this.generatedComponent()).inject(UnsafeCasts.<PushNotificationMessagingService>unsafeCast(this));
        }
    }
}
