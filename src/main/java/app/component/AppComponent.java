/*
 * Wires the application's shared objects into activities, controllers, fragments and one push
 * service through a tree of Hilt-style components. Builder.build creates the application
 * component. Its initialize step wraps numbered SwitchingProvider cases in DoubleCheck, so each
 * network client, API, navigator and response cache is built lazily and at most once per
 * application component. Child components are created top down: a retained component from a
 * SavedStateHandleHolder, activity components from that, fragment and ViewModel components from an
 * activity, and service components straight from the application component. Every child keeps the
 * application component, and its injectors read the same singleton providers, so everything
 * injected from one graph shares one AppNavigator and one ResponseCache.
 */
package app.component;

import android.app.Activity;
import android.app.Service;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.api.ApiClient;
import app.api.BankingApi;
import app.api.EnvironmentManager;
import app.api2.AnonymousApiConfig;
import app.api2.AuthenticatedApiConfig;
import app.api2.BalanceApi;
import app.api2.SessionApi;
import app.apigee.ApigeeServices;

import app.ui2.BankingFragment;
import app.ui2.BaseActivityFieldSetters;
import app.ui2.ControllerFieldSetters;


import com.banking.IFSApplication;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.AppLinkActivity;
import com.banking.bankinglibrary.activities.AppLinkFieldInjector;
import com.banking.bankinglibrary.activities.LinkPersonalProfileActivity;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.MCWQRSetupActivity;
import com.banking.bankinglibrary.activities.MCWQRSetupFieldInjector;
import com.banking.bankinglibrary.activities.MCWServiceActivity;
import com.banking.bankinglibrary.activities.MCWServiceFieldInjector;
import com.banking.bankinglibrary.activities.MFAAddChannelActivity;
import com.banking.bankinglibrary.activities.MFAConfirmIdActivity;
import com.banking.bankinglibrary.activities.MFAPollStatusActivity;
import com.banking.bankinglibrary.activities.PostLoginConditionsActivity;
import com.banking.bankinglibrary.activities.PostLoginConditionsFieldInjector;
import com.banking.bankinglibrary.activities.ProfileLinkingDisclosureActivity;
import com.banking.bankinglibrary.activities.ProfileLinkingDisclosureFieldInjector;
import com.banking.bankinglibrary.activities.ProfileSwitchingDisclosureActivity;
import com.banking.bankinglibrary.activities.ProfileSwitchingDisclosureFieldInjector;
import com.banking.bankinglibrary.activities.PushNotificationLandingActivity;
import com.banking.bankinglibrary.activities.PushNotificationLandingFieldInjector;
import com.banking.bankinglibrary.activities.SettingsActivity;
import com.banking.bankinglibrary.activities.SplashActivity;
import com.banking.bankinglibrary.activities.SplashFieldInjector;
import com.banking.bankinglibrary.activities.fragment.AccountSummaryFragment;
import com.banking.bankinglibrary.activities.fragment.BusinessTransferFragmentFieldSetter;
import com.banking.bankinglibrary.activities.fragment.BusinessTransferFragment;
import com.banking.bankinglibrary.activities.fragment.CheckDepositConfirmationFragment;
import com.banking.bankinglibrary.activities.fragment.CheckDepositConfirmationMembersInjector;
import com.banking.bankinglibrary.activities.fragment.ComponentFieldSetter;
import com.banking.bankinglibrary.activities.fragment.DispAttributionFragment;
import com.banking.bankinglibrary.activities.fragment.DispAttributionListenerSetter;
import com.banking.bankinglibrary.activities.fragment.FragmentFieldWriter;
import com.banking.bankinglibrary.activities.fragment.LoginFlowFieldInjector;
import com.banking.bankinglibrary.activities.fragment.LoginFlowFragment;
import com.banking.bankinglibrary.activities.fragment.NavigatorFragment;
import com.banking.bankinglibrary.activities.fragment.P2PErrorFragment;
import com.banking.bankinglibrary.activities.fragment.P2PErrorFragmentInjector;
import com.banking.bankinglibrary.activities.fragment.P2PRegistrationFragment;
import com.banking.bankinglibrary.activities.fragment.P2PRegistrationMembersInjector;
import com.banking.bankinglibrary.activities.fragment.ProfileLinkingConfirmationFragment;
import com.banking.bankinglibrary.activities.fragment.ProfileLinkingConfirmationFragmentInjector;
import com.banking.bankinglibrary.activities.fragment.ProfileLinkingDisclosureFragment;
import com.banking.bankinglibrary.activities.fragment.ProfileLinkingDisclosureFragmentInjector;
import com.banking.bankinglibrary.activities.fragment.ProfileSwitchingDisclosureFragment;
import com.banking.bankinglibrary.activities.fragment.ProfileSwitchingListenerSetter;
import com.banking.bankinglibrary.activities.fragment.SRTViewFragment;
import com.banking.bankinglibrary.activities.fragment.SRTViewFragmentInjector;
import com.banking.bankinglibrary.activities.fragment.SettingsFragment;
import com.banking.bankinglibrary.activities.fragment.SettingsFragmentBinder;
import com.banking.bankinglibrary.activities.fragment.TransferAmountFragment;
import com.banking.bankinglibrary.activities.fragment.TransferAmountFragmentBinder;
import com.banking.bankinglibrary.activities.fragment.TransferDetailFieldInjector;
import com.banking.bankinglibrary.activities.fragment.TransferDetailFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.mfa.MFAAddOptionController;
import com.banking.bankinglibrary.mfa.MFAConfirmAddOrEditOptionController;
import com.banking.bankinglibrary.mfa.MFAEditOptionsController;
import com.banking.bankinglibrary.mfa.MFAOptionsController;
import com.banking.bankinglibrary.mfa.MFAVerifyOTPController;
import com.banking.bankinglibrary.mfa.MFAVerifyOTPFieldInjector;
import com.banking.bankinglibrary.notifications.PushNotificationMessagingService;
import com.banking.core.commands.ResponseCache;
import com.banking.home.controllers.HomePageController;
import com.banking.nydig.flow.buy.controller.CryptoBuyController;
import com.banking.nydig.flow.registration.controller.CryptoRegistrationController;
import com.banking.nydig.flow.sell.controller.CryptoSellController;
import com.banking.nydig.flow.trade.controller.DraviDexController;
import com.banking.nydig.flow.tradeconfirm.controller.DraviDexConfirmController;
import com.banking.nydig.flow.transactiondetail.controller.CryptoTransactionDetailController;
import com.banking.nydig.flow.webview.controller.NydigWebViewController;
import com.banking.nydig.network.NydigNetworkModule;
import com.banking.nydig.network.net.NydigAPI;
import com.banking.nydig.network.net.NydigServiceFactory;
import com.banking.rnsplashpage.controllers.RnFirstTimeSplashPageController;
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import cryptobuy.CryptoBuyFieldInjector;
import rennolor.RennoLorFieldInjector;
import app.crypto.history.RennoLorFragment;
import cryptoregistration.CryptoRegistrationFieldInjector;
import cryptosell.CryptoSellFieldInjector;
import dravidex.DraviDexFieldInjector;
import cryptotradeconfirm.DraviDexConfirmFieldInjector;
import cryptotransactiondetail.CryptoTransactionDetailFieldInjector;
import selbetor.SelbeTorFieldInjector;
import app.trade.transactions.SelbeTorFragment;

import network.RequestHeaderSource;

import homepage.HomePageFieldSetters;

import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

import app.navigation2.AppNavigator;

import app.push.PushServiceBinder;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

/**
 * Application-level dependency graph builder.
 */
public final class AppComponent {

    /**
     * Entry point to the graph. Each call returns a new Builder, and each build on it returns a
     * new application component with its own providers, so singletons are shared only within one
     * built component.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder for constructing component instances.
     */
    public static final class Builder {
        /**
         * Stays null until build, which then creates a default ServiceModule. Builder has no
         * setter for it, so the component always gets a default-constructed module. That module
         * feeds SwitchingProvider cases 6 and 8.
         */
        private ServiceModule appModule;
        /**
         * Filled the same way as appModule, lazily in build. This module is the source of
         * SwitchingProvider cases 0 to 3, the two API configs and the two service APIs built from
         * them.
         */
        private ApigeeServices dataModule;

        public Builder() {
        }

        /**
         * @deprecated The module is not used by this component.
         */
        @Deprecated
        public Builder applicationContextModule(ApplicationContextModule dataModule) {
            // The module is only checked for null and then discarded. A null argument throws
            // NullPointerException at once; any other value leaves the graph unchanged, and the
            // builder is returned for chaining.
            Preconditions.checkNotNull(dataModule);
            return this;
        }

        /**
         * Returns the application component as NetworkContractBase. On a second call the null
         * checks fail and the modules from the first call are reused. A second AppComponentImpl is
         * still constructed, with its own providers, so objects are not shared between the two
         * results.
         */
        public NetworkContractBase build() {
            // Modules are created on first build
            if (appModule == null) {
                this.appModule = new ServiceModule();
            }
            if (dataModule == null) {
                this.dataModule = new ApigeeServices();
            }
            // Construction runs initialize, which only wraps providers. No module method runs
            // until a getter or injector first asks for a value, so building the graph never
            // touches the network objects.
            return new AppComponent.AppComponentImpl(appModule, dataModule);
        }
    }

    // ========================================
    // Fragment/Activity Builders
    // ========================================

    public static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
        /**
         * Set only through fragment(). It must be non-null before build, or
         * checkBuilderRequirement throws IllegalStateException naming Fragment.
         */
        private Fragment fragment;
        /**
         * The three parents are fixed at construction by
         * ActivityComponentImpl.fragmentComponentBuilder. The fragment component can then read
         * application singletons and reach the activity component's view model factory.
         */
        private final AppComponent.AppComponentImpl appComponentImpl;
        private final AppComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private final AppComponent.ActivityComponentImpl activityComponentImpl;

        public FragmentComponentBuilder(AppComponent.AppComponentImpl p0,
                                        AppComponent.ActivityRetainedComponentImpl p1,
                                        AppComponent.ActivityComponentImpl p2) {
            appComponentImpl = p0;
            activityRetainedComponentImpl = p1;
            activityComponentImpl = p2;
        }

        /**
         * Fails fast with NullPointerException on null, so a missing fragment is reported here
         * rather than later at build.
         */
        @Override
        public AppComponent.FragmentComponentBuilder fragment(Fragment p0) {
            fragment = Preconditions.checkNotNull(p0);
            return this;
        }

        @Override
        public FragmentContractBase build() {
            // Catches the case where fragment() was never called, because the field is then still
            // null.
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            // The fragment is passed on, but FragmentComponentImpl keeps only the three parent
            // components, so the injected objects do not depend on which fragment built it.
            return new AppComponent.FragmentComponentImpl(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
        }
    }

    /**
     * Created by ActivityRetainedComponentImpl.activityComponentBuilder, so each activity
     * component shares its retained parent's lifecycle provider and the application singletons.
     */
    public static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
        private final AppComponent.AppComponentImpl appComponentImpl;
        private final AppComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private Activity activity;

        public ActivityComponentBuilder(AppComponent.AppComponentImpl p0,
                                        AppComponent.ActivityRetainedComponentImpl p1) {
            appComponentImpl = p0;
            activityRetainedComponentImpl = p1;
        }

        @Override
        public AppComponent.ActivityComponentBuilder activity(Activity p0) {
            // A null activity throws NullPointerException here; otherwise the builder is returned
            // for chaining.
            activity = Preconditions.checkNotNull(p0);
            return this;
        }

        @Override
        public BankingActivityBase build() {
            // Throws IllegalStateException if activity() was skipped, because the field starts as
            // null.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            // Each build makes a new ActivityComponentImpl. The new component stores only the two
            // parents, not the activity passed to it.
            return new AppComponent.ActivityComponentImpl(appComponentImpl, activityRetainedComponentImpl, activity);
        }
    }

    /**
     * Handed out by AppComponentImpl.retainedComponentBuilder; its only input is a
     * SavedStateHandleHolder.
     */
    public static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
        private final AppComponent.AppComponentImpl appComponentImpl;
        /**
         * Holds the SavedStateHandleHolder despite its field name. It must be set through
         * savedStateHandleHolder before build.
         */
        private SavedStateHandleHolder lifecycleModule;

        public ActivityRetainedComponentBuilder(AppComponent.AppComponentImpl p0) {
            appComponentImpl = p0;
        }

        @Override
        public AppComponent.ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder p0) {
            lifecycleModule = Preconditions.checkNotNull(p0);
            return this;
        }

        /**
         * Each build yields a new retained component with its own DoubleCheck lifecycle provider,
         * so two builds give two separate retained lifecycles.
         */
        @Override
        public RetainedContractBase build() {
            // IllegalStateException if savedStateHandleHolder was never called.
            Preconditions.checkBuilderRequirement(lifecycleModule, SavedStateHandleHolder.class);
            return new AppComponent.ActivityRetainedComponentImpl(appComponentImpl, lifecycleModule);
        }
    }

    /**
     * Services hang directly off the application component, with no retained or activity parent,
     * so service injectors see only application singletons.
     */
    public static final class ServiceComponentBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
        private final AppComponent.AppComponentImpl appComponentImpl;
        private Service service;

        public ServiceComponentBuilder(AppComponent.AppComponentImpl p0) {
            appComponentImpl = p0;
        }

        @Override
        public AppComponent.ServiceComponentBuilder service(Service p0) {
            service = Preconditions.checkNotNull(p0);
            return this;
        }

        @Override
        public ServiceContractBase build() {
            // Throws IllegalStateException if service() was never called.
            Preconditions.checkBuilderRequirement(service, Service.class);
            // The service is handed over, but ServiceComponentImpl keeps only the application
            // component.
            return new AppComponent.ServiceComponentImpl(appComponentImpl, service);
        }
    }

    /**
     * A new one is made on every getHiltInternalFactoryFactory call of an activity or fragment
     * component, carrying that activity's application and retained parents.
     */
    public static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
        private final AppComponent.AppComponentImpl appComponentImpl;
        private final AppComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;
        private SavedStateHandle savedStateHandle;
        private ViewModelLifecycle lifecycle;

        public ViewModelComponentBuilder(AppComponent.AppComponentImpl p0,
                                         AppComponent.ActivityRetainedComponentImpl p1) {
            appComponentImpl = p0;
            activityRetainedComponentImpl = p1;
        }

        @Override
        public AppComponent.ViewModelComponentBuilder savedStateHandle(SavedStateHandle p0) {
            savedStateHandle = Preconditions.checkNotNull(p0);
            return this;
        }

        @Override
        public AppComponent.ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle p0) {
            lifecycle = Preconditions.checkNotNull(p0);
            return this;
        }

        /**
         * Both inputs are required. They are checked in this order, so when neither was set, the
         * missing SavedStateHandle is the one reported.
         */
        @Override
        public ViewModelContractBase build() {
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(lifecycle, ViewModelLifecycle.class);
            // The new ViewModel component keeps only the two parents; the handle and lifecycle
            // checked above are not stored by it.
            return new AppComponent.ViewModelComponentImpl(appComponentImpl, activityRetainedComponentImpl, savedStateHandle, lifecycle);
        }
    }

    // ========================================
    // Implementation Classes
    // ========================================

    /**
     * Application-scoped component implementation.
     * Holds the singleton providers of the graph.
     */
    public static final class AppComponentImpl extends NetworkContractBase {
        /**
         * Points back at this instance. It is handed to every SwitchingProvider so that the nested
         * static class can read this component's provider fields and modules.
         */
        @NonNull
        private final AppComponent.AppComponentImpl appComponentImpl;

        /**
         * Source of SwitchingProvider cases 0 to 3, reached through getDataModule.
         */
        @NonNull
        private final ApigeeServices dataModule;

        /**
         * Source of SwitchingProvider cases 6 and 8, reached through getAppModule.
         */
        @NonNull
        private final ServiceModule appModule;

        /**
         * The eleven provider fields are assigned once in initialize and never replaced. Each
         * wraps one SwitchingProvider id in DoubleCheck. This one, id 1, builds the anonymous
         * config that case 0 uses.
         */
        private dagger.internal.Provider<AnonymousApiConfig> cardStoreProvider;
        /**
         * Id 0. It builds the SessionApi from the config of id 1, so the first getSessionApi call
         * builds id 1 first.
         */
        private dagger.internal.Provider<SessionApi> accountProvider;
        /**
         * Id 3. It builds the authenticated config that case 2 turns into the BalanceApi.
         */
        private dagger.internal.Provider<AuthenticatedApiConfig> stateProvider;
        /**
         * Id 2. It depends on id 3 through stateProvider.
         */
        private dagger.internal.Provider<BalanceApi> cacheProvider;
        /**
         * Id 6. This RequestHeaderSource is shared by the ApiClient of id 5, the factory of id 10,
         * and the TransferAmount and BusinessTransfer fragment injectors, so all of them get one
         * instance.
         */
        private dagger.internal.Provider<RequestHeaderSource> mappingProvider;
        /**
         * Id 5. The ApiClient is built from id 6 and the current environment.
         */
        private dagger.internal.Provider<ApiClient> requestProvider;
        /**
         * Id 4. It sits at the end of the chain 6 to 5 to 4, so the first BankingApi lookup
         * creates all three in that order.
         */
        private dagger.internal.Provider<BankingApi> sessionProvider;
        /**
         * Id 7. It always yields ResponseCache.INSTANCE; DoubleCheck only caches that shared
         * instance.
         */
        private dagger.internal.Provider<ResponseCache> commandProvider;
        /**
         * Id 8. The AppNavigator built here is the object almost every injector in this component
         * tree hands out, as command listener and through most class-specific injectors.
         */
        private dagger.internal.Provider<AppNavigator> dispatcherProvider;
        /**
         * Id 10. The service factory for id 9, built from the id 6 header source.
         */
        private dagger.internal.Provider<NydigServiceFactory> serviceFactoryProvider;
        /**
         * Id 9. It depends on id 10, which in turn depends on id 6.
         */
        private dagger.internal.Provider<NydigAPI> nydigApiProvider;

        /**
         * The self reference and both modules are assigned before initialize, so the
         * SwitchingProviders created there hold a component whose module fields are already set.
         */
        public AppComponentImpl(@NonNull ServiceModule appModule, @NonNull ApigeeServices dataModule) {
            this.appComponentImpl = this;
            this.dataModule = dataModule;
            this.appModule = appModule;
            this.initialize(appModule, dataModule);
        }

        /**
         * Static accessor used by SwitchingProvider cases 6 and 8 to reach this component's
         * ServiceModule.
         */
        @NonNull
        private static ServiceModule getAppModule(@NonNull AppComponent.AppComponentImpl appComponentImpl) {
            return appComponentImpl.appModule;
        }

        /**
         * Static accessor used by SwitchingProvider cases 0 to 3 to reach this component's data
         * module.
         */
        @NonNull
        private static ApigeeServices getDataModule(@NonNull AppComponent.AppComponentImpl appComponentImpl) {
            return appComponentImpl.dataModule;
        }

        /**
         * DoubleCheck memoizes each wrapped provider, so each id is created at most once and later
         * gets return the cached object. Dependencies are read only inside get, so the order of
         * these assignments does not matter, provided all eleven are set before the first lookup.
         * For example, a first sessionProvider.get() builds id 6, then id 5, then id 4.
         */
        private void initialize(@NonNull ServiceModule appModule, @NonNull ApigeeServices dataModule) {
            this.cardStoreProvider = DoubleCheck.provider(new AppComponent.AppComponentImpl.SwitchingProvider<>(appComponentImpl, 1));
            // Assigned after cardStoreProvider, though case 0 only reads that field when get runs.
            this.accountProvider = DoubleCheck.provider(new AppComponent.AppComponentImpl.SwitchingProvider<>(appComponentImpl, 0));
            this.stateProvider = DoubleCheck.provider(new AppComponent.AppComponentImpl.SwitchingProvider<>(appComponentImpl, 3));
            this.cacheProvider = DoubleCheck.provider(new AppComponent.AppComponentImpl.SwitchingProvider<>(appComponentImpl, 2));
            this.mappingProvider = DoubleCheck.provider(new AppComponent.AppComponentImpl.SwitchingProvider<>(appComponentImpl, 6));
            this.requestProvider = DoubleCheck.provider(new AppComponent.AppComponentImpl.SwitchingProvider<>(appComponentImpl, 5));
            this.sessionProvider = DoubleCheck.provider(new AppComponent.AppComponentImpl.SwitchingProvider<>(appComponentImpl, 4));
            // Wrapping the singleton still gives the provider the same caching behavior as the
            // other bindings.
            this.commandProvider = DoubleCheck.provider(new AppComponent.AppComponentImpl.SwitchingProvider<>(appComponentImpl, 7));
            // Built from RepositoryModule using the ServiceModule, not the data module.
            this.dispatcherProvider = DoubleCheck.provider(new AppComponent.AppComponentImpl.SwitchingProvider<>(appComponentImpl, 8));

            // Nydig
            this.serviceFactoryProvider = DoubleCheck.provider(new AppComponent.AppComponentImpl.SwitchingProvider<>(appComponentImpl, 10));
            this.nydigApiProvider = DoubleCheck.provider(new AppComponent.AppComponentImpl.SwitchingProvider<>(appComponentImpl, 9));
        }

        @Override
        public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
            // Each call makes a fresh builder bound to this component. Services built from it
            // share this component's singletons.
            return new AppComponent.ServiceComponentBuilder(appComponentImpl);
        }

        /**
         * Returns the cached navigator of id 8, the same object given to the injected activities,
         * controllers, fragments and the push service.
         */
        @Override
        public AppNavigator getModel() {
            return dispatcherProvider.get();
        }

        /**
         * Returns the shared ResponseCache of id 7. cacheManager returns the same object.
         */
        @Override
        public ResponseCache commandDispatcher() {
            return commandProvider.get();
        }

        /**
         * Returns the id 4 BankingApi; api() hands back the identical cached instance.
         */
        @Override
        public BankingApi sessionRepository() {
            return sessionProvider.get();
        }

        /**
         * Same binding as sessionRepository, so both accessors always agree.
         */
        @Override
        public BankingApi api() {
            return sessionProvider.get();
        }

        /**
         * A second name for the id 7 binding, so it returns the same object as commandDispatcher.
         */
        @Override
        public ResponseCache cacheManager() {
            return commandProvider.get();
        }

        /**
         * The first call builds id 3 and then id 2; later calls return the cached BalanceApi.
         */
        @Override
        public BalanceApi getBalanceApi() {
            return cacheProvider.get();
        }

        /**
         * Always an empty immutable set; this component contributes no Boolean to it.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return ImmutableSet.of();
        }

        /**
         * Returns the id 0 SessionApi, building the id 1 config first if needed.
         */
        @Override
        public SessionApi getSessionApi() {
            return accountProvider.get();
        }

        /**
         * The first call may build id 6, id 10 and id 9 in that order; id 6 is skipped if another
         * path already created it.
         */
        @Override
        public NydigAPI getNydigAPI() {
            return this.nydigApiProvider.get();
        }

        @Override
        public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // Each retained component created from this builder shares this application
            // component's singletons.
            return new AppComponent.ActivityRetainedComponentBuilder(appComponentImpl);
        }

        @Override
        public void inject(@NonNull IFSApplication application) {
            // The application has no members to inject
        }

        /**
         * Creates the binding selected by id.
         */
        public static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
            /**
             * The owning application component whose provider fields and modules the cases read.
             */
            @NonNull
            private final AppComponent.AppComponentImpl appComponentImpl;
            /**
             * Selects the case in get. The values used are 0 to 10, each passed once by
             * initialize.
             */
            private final int id;

            public SwitchingProvider(@NonNull AppComponent.AppComponentImpl appComponentImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.id = id;
            }

            /**
             * The unchecked cast is sound only because initialize pairs each id with a field of
             * the matching type. For example, id 4 sits in Provider<BankingApi> and returns the
             * result of createAPI. Ids outside 0 to 10 reach default and throw AssertionError
             * carrying the id.
             */
            @Override
            @SuppressWarnings("unchecked")
            public T get() {
                switch (id) {
                    default:
                        throw new AssertionError(id);
                    case 0:
                        // Reads the id 1 config through its cached provider, so the SessionApi and
                        // any other id 1 user share one config.
                        return (T) AppComponent.AppComponentImpl.getDataModule(appComponentImpl).getApigeeService(appComponentImpl.cardStoreProvider.get());
                    case 1:
                        // Creates the anonymous config with no inputs; it is cached by
                        // cardStoreProvider.
                        return (T) AppComponent.AppComponentImpl.getDataModule(appComponentImpl).createServiceFactory();
                    case 2:
                        // Builds the BalanceApi from the cached id 3 config.
                        return (T) AppComponent.AppComponentImpl.getDataModule(appComponentImpl).getBffService(appComponentImpl.stateProvider.get());
                    case 3:
                        // Creates the authenticated config with no inputs; it is cached by
                        // stateProvider.
                        return (T) AppComponent.AppComponentImpl.getDataModule(appComponentImpl).createBffServiceFactory();
                    case 4:
                        // The BankingApi comes from the shared ApiClient of id 5, not from a new
                        // client.
                        return (T) appComponentImpl.requestProvider.get().createAPI();
                    case 5:
                        // The environment is read only when this case first runs. Because the
                        // result is cached, this ApiClient keeps that environment for the
                        // component's lifetime.
                        return (T) new ApiClient(appComponentImpl.mappingProvider.get(), EnvironmentManager.INSTANCE.getEnvironment());
                    case 6:
                        // Builds the RequestHeaderSource from the ServiceModule; it is cached and
                        // shared as described at mappingProvider.
                        return (T) ServiceFactory.provideService(AppComponent.AppComponentImpl.getAppModule(appComponentImpl));
                    case 7:
                        // The same process-wide instance is returned on every call.
                        return (T) ResponseCache.INSTANCE;
                    case 8:
                        // Builds the AppNavigator from the ServiceModule; it is cached by
                        // dispatcherProvider.
                        return (T) RepositoryModule.provideRepository(AppComponent.AppComponentImpl.getAppModule(appComponentImpl));
                    case 9:
                        // Uses the cached id 10 factory, so the API and any other factory user
                        // share it.
                        return (T) NydigNetworkModule.INSTANCE.provideNydigAPI(this.appComponentImpl.serviceFactoryProvider.get());
                    case 10:
                        // Builds the service factory from the same header source as the ApiClient.
                        return (T) NydigNetworkModule.INSTANCE.provideServiceFactory(this.appComponentImpl.mappingProvider.get());
                }
            }
        }
    }

    /**
     * Activity-retained component implementation.
     */
    public static final class ActivityRetainedComponentImpl extends RetainedContractBase {
        /**
         * Parent application component, passed on to activity builders and to this component's
         * SwitchingProvider.
         */
        @NonNull
        private final AppComponent.AppComponentImpl appComponentImpl;
        /**
         * Self reference passed to the activity builders and the SwitchingProvider, so children
         * point back at this retained component.
         */
        private final AppComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;
        /**
         * Assigned once in initialize; it holds the one lifecycle object for this retained
         * component.
         */
        private dagger.internal.Provider<ActivityRetainedLifecycle> lifecycleProvider;

        /**
         * The self reference is set before initialize, so the provider created there receives a
         * non-null retained component.
         */
        public ActivityRetainedComponentImpl(@NonNull AppComponent.AppComponentImpl appComponentImpl, SavedStateHandleHolder lifecycleModule) {
            this.activityRetainedComponentImpl = this;
            this.appComponentImpl = appComponentImpl;
            this.initialize(lifecycleModule);
        }

        /**
         * Wrapping id 0 in DoubleCheck means every getActivityRetainedLifecycle call on this
         * retained component returns the same object.
         */
        private void initialize(SavedStateHandleHolder lifecycleModule) {
            // The lifecycle comes from ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle(), which takes no arguments.
            this.lifecycleProvider = DoubleCheck.provider(new AppComponent.ActivityRetainedComponentImpl.SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, 0));
        }

        /**
         * All activity components built from here share this retained component, and through it
         * the same lifecycle provider.
         */
        @Override
        public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
            return new AppComponent.ActivityComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
        }

        /**
         * The first call creates the lifecycle and later calls return the cached one.
         */
        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycleProvider.get();
        }

        /**
         * Has a single case. Id 0 is the only value passed in initialize.
         */
        public static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
            @NonNull
            private final AppComponent.AppComponentImpl appComponentImpl;
            private final AppComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;
            private final int id;

            public SwitchingProvider(@NonNull AppComponent.AppComponentImpl appComponentImpl, AppComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                this.id = id;
            }

            @Override
            @SuppressWarnings("unchecked")
            public T get() {
                // Id 0 asks the lifecycle factory for a new lifecycle; DoubleCheck in the owner
                // then keeps it.
                if (id == 0) {
                    return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
                }
                // Any other id means a mismatch with initialize and fails with AssertionError.
                throw new AssertionError(id);
            }
        }
    }

    /**
     * ViewModel component implementation.
     */
    public static final class ViewModelComponentImpl extends ViewModelContractBase {
        /**
         * Self reference kept in the same way as the other components.
         */
        private final AppComponent.ViewModelComponentImpl viewModelComponentImpl = this;
        @NonNull
        private final AppComponent.AppComponentImpl appComponentImpl;
        private final AppComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;

        /**
         * Only the two parents are kept; the handle and lifecycle checked by the builder are not
         * retained.
         */
        public ViewModelComponentImpl(@NonNull AppComponent.AppComponentImpl appComponentImpl, AppComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl, SavedStateHandle stateHandle, ViewModelLifecycle lifecycle) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        /**
         * Always an empty immutable map, so no assisted ViewModel factory is registered.
         */
        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return ImmutableMap.of();
        }

        /**
         * Always empty, so a lookup of any ViewModel class here finds no provider.
         */
        @Override
        public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
            return ImmutableMap.of();
        }
    }

    /**
     * Activity component implementation.
     * Injects activities and controllers.
     */
    public static final class ActivityComponentImpl extends BankingActivityBase {
        /**
         * Parent application component; every injector below reads its navigator and response
         * cache.
         */
        @NonNull
        private final AppComponent.AppComponentImpl appComponentImpl;
        /**
         * Passed on, with the application component, to the fragment and ViewModel builders.
         */
        private final AppComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;
        /**
         * Handed to fragment builders so fragment components can delegate
         * getHiltInternalFactoryFactory back to this activity component.
         */
        private final AppComponent.ActivityComponentImpl activityComponentImpl = this;

        /**
         * The activity argument is not stored; the injected objects come only from the application
         * component.
         */
        public ActivityComponentImpl(@NonNull AppComponent.AppComponentImpl appComponentImpl, AppComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activity) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
            // Each call returns a new builder tied to this activity component, so every fragment
            // of this activity shares its parents.
            return new AppComponent.FragmentComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
        }

        /**
         * Each call builds a new factory with an empty key map and a new ViewModelComponentBuilder
         * for this activity's parents.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ImmutableMap.of(), new AppComponent.ViewModelComponentBuilder(appComponentImpl, activityRetainedComponentImpl));
        }

        /**
         * The common injection: the id 8 navigator goes in as command listener and the shared
         * ResponseCache as command handler, through ControllerFieldSetters. The helper returns the
         * instance it was given.
         */
        private AccountDetailActivity injectAccountDetailActivity(AccountDetailActivity instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            return instance;
        }

        /**
         * Same two shared values as the activity injectors, applied to a controller through the
         * same setters.
         */
        private AccountPreferencesController injectAccountPreferencesController(AccountPreferencesController instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            return instance;
        }

        /**
         * After the two shared setters, AppLinkFieldInjector receives the same navigator again, so
         * the class-specific member also points at the singleton.
         */
        private AppLinkActivity injectAppLinkActivity(AppLinkActivity instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            AppLinkFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Shared setters, then CryptoBuyFieldInjector with the same cached navigator.
         */
        private CryptoBuyController injectCryptoBuyController(CryptoBuyController instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            CryptoBuyFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Shared setters, then CryptoRegistrationFieldInjector with the cached navigator.
         */
        private CryptoRegistrationController injectCryptoRegistrationController(CryptoRegistrationController instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            CryptoRegistrationFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Shared setters, then CryptoSellFieldInjector with the cached navigator.
         */
        private CryptoSellController injectCryptoSellController(CryptoSellController instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            CryptoSellFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Shared setters, then DraviDexConfirmFieldInjector with the cached navigator.
         */
        private DraviDexConfirmController injectDraviDexConfirmController(DraviDexConfirmController instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            DraviDexConfirmFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Shared setters, then DraviDexFieldInjector with the cached navigator.
         */
        private DraviDexController injectDraviDexController(DraviDexController instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            DraviDexFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Shared setters, then CryptoTransactionDetailFieldInjector with the cached navigator.
         */
        private CryptoTransactionDetailController injectCryptoTransactionDetailController(CryptoTransactionDetailController instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            CryptoTransactionDetailFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * The two values are set twice, first through ControllerFieldSetters and then through
         * HomePageFieldSetters. Both calls receive the same cached objects, so either set of
         * members sees one navigator and one response cache.
         */
        private HomePageController injectHomePageController(HomePageController instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            HomePageFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            HomePageFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            return instance;
        }

        /**
         * Only the two shared setters, with no class-specific injector.
         */
        private IFSActivityController injectIFSActivityController(IFSActivityController instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            return instance;
        }

        /**
         * Only the two shared setters.
         */
        private LinkPersonalProfileActivity injectLinkPersonalProfileActivity(LinkPersonalProfileActivity instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            return instance;
        }

        /**
         * Only the two shared setters.
         */
        private LoginActivity injectLoginActivity(LoginActivity instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            return instance;
        }

        /**
         * Shared setters, then MCWQRSetupFieldInjector with the cached navigator.
         */
        private MCWQRSetupActivity injectMCWQRSetupActivity(MCWQRSetupActivity instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            MCWQRSetupFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Shared setters, then MCWServiceFieldInjector with the cached navigator.
         */
        private MCWServiceActivity injectMCWServiceActivity(MCWServiceActivity instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            MCWServiceFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Only the two shared setters.
         */
        private MFAAddChannelActivity injectMFAAddChannelActivity(MFAAddChannelActivity instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            return instance;
        }

        /**
         * Only the two shared setters.
         */
        private MFAAddOptionController injectMFAAddOptionController(MFAAddOptionController instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            return instance;
        }

        /**
         * Only the two shared setters.
         */
        private MFAConfirmAddOrEditOptionController injectMFAConfirmAddOrEditOptionController(MFAConfirmAddOrEditOptionController instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            return instance;
        }

        /**
         * Only the two shared setters.
         */
        private MFAConfirmIdActivity injectMFAConfirmIdActivity(MFAConfirmIdActivity instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            return instance;
        }

        /**
         * Only the two shared setters.
         */
        private MFAEditOptionsController injectMFAEditOptionsController(MFAEditOptionsController instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            return instance;
        }

        /**
         * Only the two shared setters.
         */
        private MFAOptionsController injectMFAOptionsController(MFAOptionsController instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            return instance;
        }

        /**
         * Only the two shared setters.
         */
        private MFAPollStatusActivity injectMFAPollStatusActivity(MFAPollStatusActivity instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            return instance;
        }

        /**
         * Shared setters, then MFAVerifyOTPFieldInjector with the cached navigator.
         */
        private MFAVerifyOTPController injectMFAVerifyOTPController(MFAVerifyOTPController instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            MFAVerifyOTPFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Only the two shared setters; this controller gets no API object from this component.
         */
        private NydigWebViewController injectNydigWebViewController(NydigWebViewController instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            return instance;
        }

        /**
         * Shared setters, then PostLoginConditionsFieldInjector with the cached navigator.
         */
        private PostLoginConditionsActivity injectPostLoginConditionsActivity(PostLoginConditionsActivity instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            PostLoginConditionsFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Shared setters, then ProfileLinkingDisclosureFieldInjector with the cached navigator.
         */
        private ProfileLinkingDisclosureActivity injectProfileLinkingDisclosureActivity(ProfileLinkingDisclosureActivity instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            ProfileLinkingDisclosureFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Shared setters, then ProfileSwitchingDisclosureFieldInjector with the cached navigator.
         */
        private ProfileSwitchingDisclosureActivity injectProfileSwitchingDisclosureActivity(ProfileSwitchingDisclosureActivity instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            ProfileSwitchingDisclosureFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Shared setters, then PushNotificationLandingFieldInjector with the cached navigator.
         */
        private PushNotificationLandingActivity injectPushNotificationLandingActivity(PushNotificationLandingActivity instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            PushNotificationLandingFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Only the two shared setters.
         */
        private RnFirstTimeSplashPageController injectRnFirstTimeSplashPageController(RnFirstTimeSplashPageController instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            return instance;
        }

        /**
         * Only the two shared setters.
         */
        private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            return instance;
        }

        /**
         * Shared setters, then SplashFieldInjector with the cached navigator.
         */
        private SplashActivity injectSplashActivity(SplashActivity instance) {
            ControllerFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ControllerFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            SplashFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * The public inject overrides only delegate to the matching private helper and drop the
         * instance it returns. Which overload runs is chosen by the argument's static type.
         */
        @Override
        public void inject(@NonNull SettingsActivity instance) {
            injectSettingsActivity(instance);
        }

        @Override
        public void inject(@NonNull MCWServiceActivity instance) {
            injectMCWServiceActivity(instance);
        }

        @Override
        public void inject(@NonNull HomePageController instance) {
            injectHomePageController(instance);
        }

        @Override
        public void inject(@NonNull LinkPersonalProfileActivity instance) {
            injectLinkPersonalProfileActivity(instance);
        }

        @Override
        public void inject(@NonNull CryptoRegistrationController instance) {
            injectCryptoRegistrationController(instance);
        }

        @Override
        public void inject(@NonNull PostLoginConditionsActivity instance) {
            injectPostLoginConditionsActivity(instance);
        }

        @Override
        public void inject(@NonNull MFAPollStatusActivity instance) {
            injectMFAPollStatusActivity(instance);
        }

        @Override
        public void inject(@NonNull MFAOptionsController instance) {
            injectMFAOptionsController(instance);
        }

        /**
         * Named injectAppLink rather than inject, but it runs the same kind of helper as the
         * inject overloads.
         */
        @Override
        public void injectAppLink(@NonNull AppLinkActivity instance) {
            injectAppLinkActivity(instance);
        }

        @Override
        public void inject(@NonNull ProfileSwitchingDisclosureActivity instance) {
            injectProfileSwitchingDisclosureActivity(instance);
        }

        /**
         * Named injectAccountDetail; like injectAppLink, it delegates to the AccountDetailActivity
         * helper.
         */
        @Override
        public void injectAccountDetail(@NonNull AccountDetailActivity instance) {
            injectAccountDetailActivity(instance);
        }

        @Override
        public void inject(@NonNull RnFirstTimeSplashPageController instance) {
            injectRnFirstTimeSplashPageController(instance);
        }

        @Override
        public void inject(@NonNull PushNotificationLandingActivity instance) {
            injectPushNotificationLandingActivity(instance);
        }

        @Override
        public void inject(@NonNull DraviDexController instance) {
            injectDraviDexController(instance);
        }

        @Override
        public void inject(@NonNull MFAAddChannelActivity instance) {
            injectMFAAddChannelActivity(instance);
        }

        /**
         * Takes the controller type itself, so any object whose static type is
         * IFSActivityController gets only the two shared setters.
         */
        @Override
        public void inject(@NonNull IFSActivityController instance) {
            injectIFSActivityController(instance);
        }

        @Override
        public void inject(@NonNull NydigWebViewController instance) {
            injectNydigWebViewController(instance);
        }

        @Override
        public void inject(@NonNull SplashActivity instance) {
            injectSplashActivity(instance);
        }

        @Override
        public void inject(@NonNull CryptoSellController instance) {
            injectCryptoSellController(instance);
        }

        @Override
        public void inject(@NonNull MCWQRSetupActivity instance) {
            injectMCWQRSetupActivity(instance);
        }

        @Override
        public void inject(@NonNull DraviDexConfirmController instance) {
            injectDraviDexConfirmController(instance);
        }

        @Override
        public void inject(@NonNull LoginActivity instance) {
            injectLoginActivity(instance);
        }

        @Override
        public void inject(@NonNull MFAVerifyOTPController instance) {
            injectMFAVerifyOTPController(instance);
        }

        @Override
        public void inject(@NonNull CryptoBuyController instance) {
            injectCryptoBuyController(instance);
        }

        @Override
        public void inject(@NonNull MFAConfirmAddOrEditOptionController instance) {
            injectMFAConfirmAddOrEditOptionController(instance);
        }

        @Override
        public void inject(@NonNull MFAConfirmIdActivity instance) {
            injectMFAConfirmIdActivity(instance);
        }

        @Override
        public void inject(@NonNull ProfileLinkingDisclosureActivity instance) {
            injectProfileLinkingDisclosureActivity(instance);
        }

        @Override
        public void inject(@NonNull MFAEditOptionsController instance) {
            injectMFAEditOptionsController(instance);
        }

        @Override
        public void inject(@NonNull AccountPreferencesController instance) {
            injectAccountPreferencesController(instance);
        }

        @Override
        public void inject(@NonNull CryptoTransactionDetailController instance) {
            injectCryptoTransactionDetailController(instance);
        }

        @Override
        public void inject(@NonNull MFAAddOptionController instance) {
            injectMFAAddOptionController(instance);
        }
    }

    /**
     * Service component implementation.
     */
    public static final class ServiceComponentImpl extends ServiceContractBase {
        /**
         * Self reference kept in the same way as the other components.
         */
        @NonNull
        private final ServiceComponentImpl serviceComponentImpl = this;

        /**
         * The application component; the push service reads its navigator from here.
         */
        @NonNull
        private final AppComponent.AppComponentImpl appComponentImpl;

        /**
         * The service argument is not stored; injection depends only on the application component.
         */
        public ServiceComponentImpl(@NonNull AppComponent.AppComponentImpl appComponentImpl, Service p1) {
            this.appComponentImpl = appComponentImpl;
        }

        /**
         * Unlike the activity injectors, this sets no response cache. PushServiceBinder only binds
         * the cached navigator as the handler.
         */
        @NonNull
        private PushNotificationMessagingService injectPushNotificationMessagingService(@NonNull PushNotificationMessagingService instance) {
            PushServiceBinder.bindHandler(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Delegates to the helper above; this is this component's only injection target.
         */
        @Override
        public void inject(@NonNull PushNotificationMessagingService service) {
            injectPushNotificationMessagingService(service);
        }
    }

    /**
     * Fragment component implementation.
     */
    public static final class FragmentComponentImpl extends FragmentContractBase {
        /**
         * Self reference kept in the same way as the other components.
         */
        @NonNull
        private final FragmentComponentImpl fragmentComponentImpl = this;

        /**
         * Source of the response cache, navigator and header source used by every fragment
         * injector.
         */
        @NonNull
        private final AppComponent.AppComponentImpl appComponentImpl;
        private final AppComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl;
        /**
         * Kept so getHiltInternalFactoryFactory can delegate to the activity component.
         */
        private final AppComponent.ActivityComponentImpl activityComponentImpl;

        /**
         * The fragment argument is not stored; the three parents alone decide what gets injected.
         */
        public FragmentComponentImpl(@NonNull AppComponent.AppComponentImpl appComponentImpl, AppComponent.ActivityRetainedComponentImpl activityRetainedComponentImpl, AppComponent.ActivityComponentImpl activityComponentImpl, Fragment p3) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        /**
         * Fragment helpers use BaseActivityFieldSetters and set the handler before the listener,
         * the reverse of the activity helpers. The two setters receive different objects, so the
         * order changes nothing. RennoLorFieldInjector then gets the navigator again.
         */
        private RennoLorFragment injectRennoLorFragment(RennoLorFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            RennoLorFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Only the handler and listener, with no class-specific injector.
         */
        private BankingFragment injectBankingFragment(BankingFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Base setters, then the cached navigator goes to the router member through
         * ProfileLinkingDisclosureFragmentInjector.
         */
        private ProfileLinkingDisclosureFragment injectProfileLinkingDisclosureFragment(ProfileLinkingDisclosureFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ProfileLinkingDisclosureFragmentInjector.injectRouter(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Base setters, then LoginFlowFieldInjector with the cached navigator.
         */
        private LoginFlowFragment injectLoginFlowFragment(LoginFlowFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            LoginFlowFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Base setters, then P2PRegistrationMembersInjector with the cached navigator.
         */
        private P2PRegistrationFragment injectP2PRegistrationFragment(P2PRegistrationFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            P2PRegistrationMembersInjector.injectMembers(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Public inject overloads delegate to the private helpers; the overload is chosen by the
         * argument's static type.
         */
        @Override
        public void inject(@NonNull RennoLorFragment instance) {
            injectRennoLorFragment(instance);
        }

        @Override
        public void inject(@NonNull BankingFragment instance) {
            injectBankingFragment(instance);
        }

        @Override
        public void inject(@NonNull ProfileLinkingDisclosureFragment instance) {
            injectProfileLinkingDisclosureFragment(instance);
        }

        /**
         * Delegates to the parent activity component, so fragment view models use the same empty
         * key map. Each call still builds a new factory and a new ViewModelComponentBuilder.
         */
        @Override
        @NonNull
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return this.activityComponentImpl.getHiltInternalFactoryFactory();
        }

        @Override
        public void inject(@NonNull LoginFlowFragment instance) {
            injectLoginFlowFragment(instance);
        }

        @Override
        public void inject(@NonNull P2PRegistrationFragment instance) {
            injectP2PRegistrationFragment(instance);
        }

        /**
         * The helper ends in 2 so that its name differs from the public injectP2PErrorFragment
         * override. It sets the base members, then the navigation tracker through
         * P2PErrorFragmentInjector.
         */
        private P2PErrorFragment injectP2PErrorFragment2(P2PErrorFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            P2PErrorFragmentInjector.injectNavigationTracker(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Base setters, then the navigator member through
         * ProfileLinkingConfirmationFragmentInjector.
         */
        private ProfileLinkingConfirmationFragment injectProfileLinkingConfirmationFragment(ProfileLinkingConfirmationFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ProfileLinkingConfirmationFragmentInjector.injectNavigator(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Base setters, then ProfileSwitchingListenerSetter with the cached navigator.
         */
        private ProfileSwitchingDisclosureFragment injectProfileSwitchingDisclosureFragment(ProfileSwitchingDisclosureFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ProfileSwitchingListenerSetter.setListener(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Base setters, then the account detail navigator member through SRTViewFragmentInjector,
         * which receives the shared navigator.
         */
        private SRTViewFragment injectSRTViewFragment(SRTViewFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            SRTViewFragmentInjector.injectAccountDetailNavigator(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        @Override
        public void inject(@NonNull ProfileLinkingConfirmationFragment instance) {
            injectProfileLinkingConfirmationFragment(instance);
        }

        /**
         * Named injectP2PErrorFragment; it runs the helper whose name ends in 2.
         */
        @Override
        public void injectP2PErrorFragment(@NonNull P2PErrorFragment instance) {
            injectP2PErrorFragment2(instance);
        }

        @Override
        public void inject(@NonNull SelbeTorFragment instance) {
            injectSelbeTorFragment(instance);
        }

        /**
         * Despite the callback-style name, this only injects ProfileSwitchingDisclosureFragment
         * through its helper.
         */
        @Override
        public void onProfileSwitchingDisclosure(@NonNull ProfileSwitchingDisclosureFragment instance) {
            injectProfileSwitchingDisclosureFragment(instance);
        }

        /**
         * Only injects SettingsFragment through its helper; nothing else runs.
         */
        @Override
        public void onSettingsFragment(@NonNull SettingsFragment instance) {
            injectSettingsFragment(instance);
        }

        /**
         * Only injects DispAttributionFragment through its helper.
         */
        @Override
        public void onAttributionReady(@NonNull DispAttributionFragment instance) {
            injectDispAttributionFragment(instance);
        }

        @Override
        public void inject(@NonNull TransferDetailFragment instance) {
            injectTransferDetailFragment(instance);
        }

        @Override
        public void inject(@NonNull SRTViewFragment instance) {
            injectSRTViewFragment(instance);
        }

        /**
         * Overload of onResult for NavigatorFragment; the AccountSummaryFragment overload below
         * runs a different helper.
         */
        @Override
        public void onResult(@NonNull NavigatorFragment instance) {
            injectNavigatorFragment(instance);
        }

        /**
         * Unlike most fragment helpers, the third setter receives the id 6 RequestHeaderSource,
         * not the navigator, through TransferAmountFragmentBinder.setRepository.
         */
        private TransferAmountFragment injectTransferAmountFragment(TransferAmountFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            TransferAmountFragmentBinder.setRepository(instance, appComponentImpl.mappingProvider.get());
            return instance;
        }

        /**
         * Only injects TransferAmountFragment through its helper.
         */
        @Override
        public void onDataReady(@NonNull TransferAmountFragment instance) {
            injectTransferAmountFragment(instance);
        }

        /**
         * Base setters, then ComponentFieldSetter with the cached navigator.
         */
        private AccountSummaryFragment injectAccountSummaryFragment(AccountSummaryFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            ComponentFieldSetter.setListener(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * The third setter receives the id 6 RequestHeaderSource, the same instance the ApiClient
         * uses, not the navigator.
         */
        private BusinessTransferFragment injectBusinessTransferFragment(BusinessTransferFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            BusinessTransferFragmentFieldSetter.setListener(instance, appComponentImpl.mappingProvider.get());
            return instance;
        }

        /**
         * Base setters, then CheckDepositConfirmationMembersInjector with the cached navigator.
         */
        private CheckDepositConfirmationFragment injectCheckDepositConfirmationFragment(CheckDepositConfirmationFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            CheckDepositConfirmationMembersInjector.injectMembers(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Base setters, then SelbeTorFieldInjector with the cached navigator.
         */
        private SelbeTorFragment injectSelbeTorFragment(SelbeTorFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            SelbeTorFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Base setters, then FragmentFieldWriter.setEntry with the cached navigator.
         */
        private NavigatorFragment injectNavigatorFragment(NavigatorFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            FragmentFieldWriter.setEntry(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Base setters, then DispAttributionListenerSetter with the cached navigator.
         */
        private DispAttributionFragment injectDispAttributionFragment(DispAttributionFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            DispAttributionListenerSetter.setListener(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Despite the setter's name, SettingsFragmentBinder.setRepository receives the cached
         * navigator here.
         */
        private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            SettingsFragmentBinder.setRepository(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Base setters, then TransferDetailFieldInjector with the cached navigator.
         */
        private TransferDetailFragment injectTransferDetailFragment(TransferDetailFragment instance) {
            BaseActivityFieldSetters.setCommandHandler(instance, appComponentImpl.commandProvider.get());
            BaseActivityFieldSetters.setCommandListener(instance, appComponentImpl.dispatcherProvider.get());
            TransferDetailFieldInjector.injectDependency(instance, appComponentImpl.dispatcherProvider.get());
            return instance;
        }

        /**
         * Overload of onResult; an AccountSummaryFragment argument reaches this helper rather than
         * the NavigatorFragment one.
         */
        @Override
        public void onResult(@NonNull AccountSummaryFragment instance) {
            injectAccountSummaryFragment(instance);
        }

        /**
         * Delegates to the BusinessTransferFragment helper, which also hands over the header
         * source.
         */
        @Override
        public void inject(@NonNull BusinessTransferFragment instance) {
            injectBusinessTransferFragment(instance);
        }

        /**
         * Delegates to the CheckDepositConfirmationFragment helper.
         */
        @Override
        public void inject(@NonNull CheckDepositConfirmationFragment instance) {
            injectCheckDepositConfirmationFragment(instance);
        }
    }
}
