/*
 * Application base that owns the Hilt application component and injects the app into it once,
 * before the rest of startup.
 */
package app.component;

import android.app.Application;

import com.banking.IFSApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseApplication extends Application implements GeneratedComponentManager {

    /**
     * The supplier builds AppComponent with this application as its context module.
     * ApplicationComponentManager calls the supplier and hands back that component through
     * generatedComponent().
     */
    public final ApplicationComponentManager componentProvider =
            new ApplicationComponentManager(
                    new ComponentSupplier() {
                        @Override
                        public Object get() {
                            return AppComponent.builder()
                                    .applicationContextModule(new ApplicationContextModule(BaseApplication.this))
                                    .build();
                        }
                    });

    public final ApplicationComponentManager getComponentProvider() {
        return componentProvider;
    }

    public boolean injected = false;

    /**
     * The injected flag makes repeated calls no-ops, so inject runs at most once per instance. The
     * flag is a plain field with no locking.
     */
    public void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((ApplicationInjector) generatedComponent()).inject((IFSApplication) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentProvider().generatedComponent();
    }

    @Override
    public void onCreate() {
        injectIfNeeded();
        super.onCreate();
    }
}
