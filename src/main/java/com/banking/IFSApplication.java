package com.banking;

import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.StandInReactHost;
import com.facebook.react.shell.MainReactPackage;

import com.banking.bankinglibrary.properties.PropertyFactory;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.landaro.LandaRoManager;

import app.component.ActivityLifecycleTracker;
import app.component.BaseApplication;
import app.component.CallsignLogTree;
import app.session2.ModelHolder;
import glia.GliaInitKt;
import home.NativeRouterPackage;
import timber.log.Timber;

import java.util.Arrays;
import java.util.List;

/**
 * The application: builds the component (BaseApplication), then does the process-wide setup the
 * screens rely on.
 */
public class IFSApplication extends BaseApplication implements ReactApplication {

    /**
     * The React Native host the React screens (React pages and search, unified account summary, first-time splash) start
     * their "Mobile" app in, with the app's own native router module.
     */
    private final ReactNativeHost reactHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(new MainReactPackage(), new NativeRouterPackage());
        }

        /** React Native's engine and native libraries don't run here: the stand-in host (stubs/) takes their place. */
        @Override
        protected ReactInstanceManager createReactInstanceManager() {
            return StandInReactHost.createInstanceManager(getApplication(), getPackages());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StandInReactHost.load();
        Utils.setAppContext(this);
        Prefs.init();
        Timber.plant(new CallsignLogTree());
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
        PropertyFactory.initAll(this);
        GliaInitKt.initialize(this);
        ((ModelHolder) generatedComponent()).getModel().initLandaRo(this);
        LandaRoManager.INSTANCE.registerLifecycleCallbacks(this);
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
}
