// Stand-in React Native host for this machine: the app's React screens, native modules and bridge calls run in it, with no JavaScript engine and no native code.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DefaultDevSupportManagerFactory;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.turbomodule.core.interfaces.CallInvokerHolder;
import com.facebook.react.uimanager.ReactRoot;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the app's ReactNativeHost hands out here. React Native's own Java classes (ReactRootView,
 * ReactContext, the packages and their native modules) run; what needs its native libraries is
 * played plainly:
 * - the React context is made as soon as the host is (a warmed-up host), with the packages' modules;
 * - a root view's application start is recorded (module name and properties) and nothing is drawn;
 * - what the app sends to JavaScript modules (events) is recorded in HostContext.jsCalls;
 * - HostContext.callNativeModule plays the JavaScript side calling a module's @ReactMethod.
 */
public final class StandInReactHost {
    private StandInReactHost() {
    }

    /** What the app's start does in place of SoLoader.init: React Native's Java-only switches (feature flags read in Java, no native library to look for). */
    public static void load() {
        ReactNativeFeatureFlagsForTests.INSTANCE.setUp();
        SoLoader.setInTestMode();
    }

    public static ReactInstanceManager createInstanceManager(Application application, List<ReactPackage> packages) {
        load();
        return new Manager(application, packages);
    }

    /** The instance manager: the context, its lifecycle and the attached root views. */
    public static final class Manager extends ReactInstanceManager {
        private final Application application;
        private final List<ReactPackage> appPackages;
        private final List<com.facebook.react.ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<>();
        /** The applications the root views started: module name and launch properties. */
        public final Map<ReactRoot, Object[]> applications = new LinkedHashMap<>();
        private volatile HostContext context;
        private LifecycleState state = LifecycleState.BEFORE_CREATE;
        private Activity activity;
        private DefaultHardwareBackBtnHandler backHandler;

        Manager(Application application, List<ReactPackage> packages) {
            super(application, null, null, null, null, null, packages, false, new DefaultDevSupportManagerFactory(),
                    false, false, null, LifecycleState.BEFORE_CREATE, null, null, false, null, 1, -1, null, null, null,
                    null, null, null, null);
            this.application = application;
            this.appPackages = packages;
            // Unlike React Native, where the context is made only after
            // createReactContextInBackground loads a JavaScript bundle on a background thread,
            // this context is built at once on the constructing thread, and listeners hear of it
            // later from a task on the UI thread.
            createReactContextInBackground();
        }

        @Override
        public void createReactContextInBackground() {
            if (context == null) {
                startContext();
            }
        }

        @Override
        public void recreateReactContextInBackground() {
            if (context != null) {
                context.destroy();
            }
            startContext();
        }

        private void startContext() {
            HostContext created = new HostContext(application, appPackages);
            context = created;
            if (activity != null && state == LifecycleState.RESUMED) {
                created.onHostResume(activity);
            }
            UiThreadUtil.runOnUiThread(() -> {
                for (com.facebook.react.ReactInstanceEventListener listener : listeners) {
                    listener.onReactContextInitialized(created);
                }
            });
        }

        @Override
        public boolean hasStartedCreatingInitialContext() {
            return context != null;
        }

        @Override
        public ReactContext getCurrentReactContext() {
            return context;
        }

        @Override
        public void addReactInstanceEventListener(com.facebook.react.ReactInstanceEventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeReactInstanceEventListener(com.facebook.react.ReactInstanceEventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public LifecycleState getLifecycleState() {
            return state;
        }

        @Override
        public void onHostResume(Activity activity) {
            onHostResume(activity, null);
        }

        @Override
        public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
            this.activity = activity;
            this.backHandler = handler;
            state = LifecycleState.RESUMED;
            if (context != null) {
                context.onHostResume(activity);
            }
        }

        @Override
        public void onHostPause() {
            state = LifecycleState.BEFORE_RESUME;
            if (context != null) {
                context.onHostPause();
            }
        }

        @Override
        public void onHostPause(Activity activity) {
            if (activity == this.activity) {
                onHostPause();
            }
        }

        @Override
        public void onHostDestroy() {
            state = LifecycleState.BEFORE_CREATE;
            activity = null;
            backHandler = null;
            if (context != null) {
                context.onHostDestroy();
            }
        }

        @Override
        public void onHostDestroy(Activity activity) {
            if (activity == this.activity) {
                onHostDestroy();
            }
        }

        /** No JavaScript handles the back key here: the activity's own back runs. */
        @Override
        public void onBackPressed() {
            // When the host was resumed through the one-argument onHostResume, the handler is null
            // and a back press does nothing at all.
            if (backHandler != null) {
                backHandler.invokeDefaultOnBackPressed();
            }
        }

        @Override
        public void onNewIntent(Intent intent) {
            if (context != null && activity != null) {
                context.onNewIntent(activity, intent);
            }
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (context != null) {
                context.onActivityResult(activity, requestCode, resultCode, data);
            }
        }

        @Override
        public void onWindowFocusChange(boolean hasFocus) {
            if (context != null) {
                context.onWindowFocusChange(hasFocus);
            }
        }

        /**
         * Configuration changes are dropped here, whereas React Native's manager passes them on to
         * the context's appearance module.
         */
        @Override
        public void onConfigurationChanged(android.content.Context updatedContext, Configuration newConfig) {
        }

        /** Starts the root's application as the JavaScript side would be asked to: recorded, not drawn. */
        @Override
        public void attachRootView(ReactRoot reactRoot) {
            Bundle properties = reactRoot.getAppProperties();
            applications.put(reactRoot, new Object[]{reactRoot.getJSModuleName(), properties == null ? new Bundle() : properties});
        }

        @Override
        public void detachRootView(ReactRoot reactRoot) {
            applications.remove(reactRoot);
        }

        @Override
        public void destroy() {
            if (context != null) {
                context.destroy();
                context = null;
            }
        }

        @Override
        public void invalidate() {
            destroy();
        }

        @Override
        public String getJsExecutorName() {
            return "none";
        }

        @Override
        public void showDevOptionsDialog() {
        }
    }

    /** The React context: the packages' native modules, and a record of the calls made to JavaScript. */
    public static final class HostContext extends ReactApplicationContext {
        private final List<ReactPackage> packages;
        private final Map<String, NativeModule> modules = new LinkedHashMap<>();
        /** Each call the app made to a JavaScript module: "Module.method" and its arguments. */
        public final List<Object[]> jsCalls = new CopyOnWriteArrayList<>();
        private volatile boolean destroyed;

        HostContext(android.content.Context base, List<ReactPackage> packages) {
            super(base);
            this.packages = packages;
            for (ReactPackage reactPackage : packages) {
                // React Native's own packages make their modules when one is asked for by name.
                if (!(reactPackage instanceof BaseReactPackage)) {
                    for (NativeModule module : reactPackage.createNativeModules(this)) {
                        modules.put(module.getName(), module);
                    }
                }
            }
            for (NativeModule module : new ArrayList<>(modules.values())) {
                module.initialize();
            }
        }

        /**
         * Calls the module's @ReactMethod of that name and number of arguments, as the JavaScript
         * side does (from the caller's thread); answers what a synchronous method returns.
         */
        public Object callNativeModule(String moduleName, String methodName, Object... args) throws Exception {
            NativeModule module = getNativeModule(moduleName);
            if (module == null) {
                throw new IllegalArgumentException("No native module " + moduleName);
            }
            for (Method method : module.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                        && method.getParameterCount() == args.length) {
                    try {
                        return method.invoke(module, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                    }
                }
            }
            throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName + " with " + args.length + " arguments");
        }

        @Override
        public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
            // Each call makes a new proxy that only records calls into jsCalls and returns null,
            // where React Native's proxy sends them through the bridge to JavaScript.
            Object module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                    (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                default:
                                    return jsInterface.getSimpleName();
                            }
                        }
                        jsCalls.add(new Object[]{jsInterface.getSimpleName() + "." + method.getName(),
                                args == null ? new Object[0] : Arrays.copyOf(args, args.length)});
                        return null;
                    });
            return jsInterface.cast(module);
        }

        @Override
        public <T extends NativeModule> boolean hasNativeModule(Class<T> moduleInterface) {
            return getNativeModule(moduleInterface) != null;
        }

        @Override
        public Collection<NativeModule> getNativeModules() {
            return modules.values();
        }

        @Override
        public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
            // Only modules already created are searched, so a BaseReactPackage module that is made
            // lazily stays unfound by class until something has asked for it by name.
            for (NativeModule module : modules.values()) {
                if (moduleInterface.isInstance(module)) {
                    return moduleInterface.cast(module);
                }
            }
            return null;
        }

        @Override
        public NativeModule getNativeModule(String moduleName) {
            NativeModule module = modules.get(moduleName);
            for (int i = 0; module == null && i < packages.size(); i++) {
                if (packages.get(i) instanceof BaseReactPackage) {
                    module = ((BaseReactPackage) packages.get(i)).getModule(moduleName, this);
                    if (module != null) {
                        module.initialize();
                        modules.put(moduleName, module);
                    }
                }
            }
            return module;
        }

        @Override
        public CatalystInstance getCatalystInstance() {
            throw new UnsupportedOperationException("This host runs no JavaScript bridge");
        }

        @Override
        public boolean hasActiveCatalystInstance() {
            // This stays false while hasActiveReactInstance is true until destroy, so code that
            // checks the Catalyst form treats the host as having no instance.
            return false;
        }

        @Override
        public boolean hasActiveReactInstance() {
            return !destroyed;
        }

        @Override
        public boolean hasCatalystInstance() {
            return false;
        }

        @Override
        public boolean hasReactInstance() {
            return !destroyed;
        }

        @Override
        public void destroy() {
            if (!destroyed) {
                destroyed = true;
                for (NativeModule module : modules.values()) {
                    module.invalidate();
                }
            }
        }

        @Override
        public void handleException(Exception e) {
            throw new RuntimeException(e);
        }

        @Override
        public boolean isBridgeless() {
            return false;
        }

        @Override
        public JavaScriptContextHolder getJavaScriptContextHolder() {
            // The JavaScript context holder, call invoker and Fabric manager all come back null
            // here, so callers that reach for the JavaScript runtime get nothing.
            return null;
        }

        @Override
        public CallInvokerHolder getJSCallInvokerHolder() {
            return null;
        }

        @Override
        public UIManager getFabricUIManager() {
            return null;
        }

        @Override
        public String getSourceURL() {
            return null;
        }

        @Override
        public void registerSegment(int segmentId, String path, com.facebook.react.bridge.Callback callback) {
        }
    }
}
