/*
 * Abstract type combining ApplicationInjector, the interface BaseApplication.injectIfNeeded casts
 * the generated component to, with network and screen sources and Hilt entry points. These entry
 * points are for fragment context handling, activity-retained component builders and service
 * component builders. It declares no members, so a concrete subclass implements all of them.
 */
package app.component;

import app.apigee.ApigeeServices;

import app.screen.ScreenSource;
import app.screen.ScreenTarget;

import app.session2.ModelHolder;

import d9.CacheManagerEntryPoint;
import di.BankingApiProvider;

import com.banking.nydig.network.NydigAPIInterface;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class NetworkContractBase implements
        ApplicationInjector,
        ApigeeServices.ApigeeServiceSource,
        ApigeeServices.ApigeeBffServiceSource,
        ScreenSource,
        ScreenTarget,
        ModelHolder,
        NydigAPIInterface,
        BankingApiProvider,
        CacheManagerEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        GeneratedComponent {
}
