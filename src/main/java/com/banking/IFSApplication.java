package com.banking;

import android.content.Intent;

import com.banking.bankinglibrary.properties.PropertyFactory;
import com.banking.bankinglibrary.utils.Utils;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.Collections;
import java.util.List;

import app.component.ActivityLifecycleTracker;
import app.component.BaseApplication;
import app.component.CallsignLogTree;
import app.session2.ModelHolder;
import glia.GliaInitKt;
import timber.log.Timber;

/**
 * The application: builds the component (BaseApplication), then does the process-wide setup the
 * screens rely on.
 */
public class IFSApplication extends BaseApplication {

    private ReactNativeHost reactHost;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.setAppContext(this);
        Timber.plant(new CallsignLogTree());
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
        PropertyFactory.initAll(this);
        GliaInitKt.initialize(this);
        ((ModelHolder) generatedComponent()).getModel().initLandaRo(this);
    }

    /**
     * Starts the app again from its launcher screen, on a new task in place of the current one.
     */
    public void restart() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * The React Native host whose instance manager the React screens start their root views with;
     * made on first use.
     */
    public ReactNativeHost getReactHost() {
        if (reactHost == null) {
            reactHost = new ReactNativeHost(this) {
                @Override
                public boolean getUseDeveloperSupport() {
                    return false;
                }

                @Override
                protected List<ReactPackage> getPackages() {
                    return Collections.singletonList(new MainReactPackage());
                }
            };
        }
        return reactHost;
    }
}
