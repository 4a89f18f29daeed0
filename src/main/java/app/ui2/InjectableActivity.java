/*
 * Base activity that injects itself as an IFSActivityController. A context-available listener
 * added in the constructor calls injectActivity. That method takes the generated component from a
 * lazily built ActivityComponentManager and passes this activity to ControllerInjector.inject.
 * onCreate then gives the saved-state holder the default view-model creation extras, and onDestroy
 * clears that holder.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.banking.bankinglibrary.controller.BaseActivity;
import com.banking.bankinglibrary.controller.IFSActivityController;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableActivity extends BaseActivity
        implements GeneratedComponentManagerHolder {

    /**
     * volatile so that the double-checked lock in componentManager() hands other threads a fully
     * built manager.
     */
    public volatile ActivityComponentManager componentManager;
    public SavedStateHandleHolder viewModelComponent;
    public final Object lock = new Object();
    /**
     * Guards injectActivity so that the component injects this activity at most once.
     */
    public boolean injected = false;

    public InjectableActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                // androidx dispatches context-available listeners inside
                // ComponentActivity.onCreate, so the fields are injected before code that follows
                // super.onCreate in subclasses.
                InjectableActivity.this.injectActivity();
            }
        });
    }

    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public final void injectViewModelExtras() {
        // The holder is reached through componentManager, and extras are written only while the
        // holder reports itself invalid, so a holder that is already set up keeps its extras.
        if (getApplication() instanceof GeneratedComponentManager) {
            viewModelComponent = componentManager().getSavedStateHandleHolder();
            if (viewModelComponent.isInvalid()) {
                viewModelComponent.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    public void injectActivity() {
        if (!injected) {
            injected = true;
            ControllerInjector controllerInjector =
                    (ControllerInjector) generatedComponent();
            controllerInjector.inject((IFSActivityController) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectViewModelExtras();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the holder only if injectViewModelExtras set it during onCreate.
        SavedStateHandleHolder viewModelComponent = this.viewModelComponent;
        if (viewModelComponent != null) {
            viewModelComponent.clear();
        }
    }
}
