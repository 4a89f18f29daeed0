/*
 * Builds PulsateRoomManager objects for Dagger's dependency graph from ten Providers, one for the
 * database and one for each repository or use-case object. The constructor and create only store
 * the providers and resolve nothing. get() pulls one value from every provider and passes them to
 * newInstance, which calls the PulsateRoomManager constructor. newInstance also lets code that
 * already holds the ten dependencies build a manager without any providers. The factory keeps no
 * cache, so whether managers share a database or repo depends entirely on the providers passed in.
 */
package com.obvora.internal.data.room;

import com.obvora.internal.data.room.beacon.PulsateBeaconRepo;
import com.obvora.internal.data.room.geofence.PulsateGeofenceRepo;
import com.obvora.internal.data.room.inbox.PulsateInboxRepo;
import com.obvora.internal.data.room.location.PulsateLocationRepo;
import com.obvora.internal.data.room.logs.PulsateLogsRepo;
import com.obvora.internal.data.room.settings.PulsateSettingsRepo;
import com.obvora.internal.data.room.user.PulsateUserRepo;
import com.obvora.internal.features.analytics.data.room.PulsateAnalyticsRepo;
import com.obvora.internal.features.user.use_case.PulsateUserUseCases;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Implements Dagger's Factory so it can fill any Provider<PulsateRoomManager> slot; it holds only
 * the final provider references and no built instance.
 */
public final class PulsateRoomManager_Factory implements Factory<PulsateRoomManager> {
    /**
     * The provider fields below follow the same order as the constructor parameters and the
     * positional arguments in get().
     */
    private final Provider<PulsateAppDatabase> mPulsateAppDatabaseProvider;

    private final Provider<PulsateBeaconRepo> mPulsateBeaconRepoProvider;

    private final Provider<PulsateGeofenceRepo> mPulsateGeofenceRepoProvider;

    private final Provider<PulsateLocationRepo> mPulsateLocationRepoProvider;

    private final Provider<PulsateInboxRepo> mPulsateInboxRepoProvider;

    private final Provider<PulsateSettingsRepo> mPulsateSettingsRepoProvider;

    private final Provider<PulsateUserRepo> mPulsateUserRepoProvider;

    private final Provider<PulsateUserUseCases> mPulsateUserUseCasesProvider;

    private final Provider<PulsateAnalyticsRepo> mPulsateAnalyticsRepoProvider;

    private final Provider<PulsateLogsRepo> mPulsateLogsRepoProvider;

    /**
     * Only stores the providers; nothing is resolved here, so a provider that cannot yet produce
     * its value causes no failure until get() is called.
     */
    public PulsateRoomManager_Factory(Provider<PulsateAppDatabase> mPulsateAppDatabaseProvider,
                                      Provider<PulsateBeaconRepo> mPulsateBeaconRepoProvider,
                                      Provider<PulsateGeofenceRepo> mPulsateGeofenceRepoProvider,
                                      Provider<PulsateLocationRepo> mPulsateLocationRepoProvider,
                                      Provider<PulsateInboxRepo> mPulsateInboxRepoProvider,
                                      Provider<PulsateSettingsRepo> mPulsateSettingsRepoProvider,
                                      Provider<PulsateUserRepo> mPulsateUserRepoProvider,
                                      Provider<PulsateUserUseCases> mPulsateUserUseCasesProvider,
                                      Provider<PulsateAnalyticsRepo> mPulsateAnalyticsRepoProvider,
                                      Provider<PulsateLogsRepo> mPulsateLogsRepoProvider) {
        this.mPulsateAppDatabaseProvider = mPulsateAppDatabaseProvider;
        this.mPulsateBeaconRepoProvider = mPulsateBeaconRepoProvider;
        this.mPulsateGeofenceRepoProvider = mPulsateGeofenceRepoProvider;
        this.mPulsateLocationRepoProvider = mPulsateLocationRepoProvider;
        this.mPulsateInboxRepoProvider = mPulsateInboxRepoProvider;
        this.mPulsateSettingsRepoProvider = mPulsateSettingsRepoProvider;
        this.mPulsateUserRepoProvider = mPulsateUserRepoProvider;
        this.mPulsateUserUseCasesProvider = mPulsateUserUseCasesProvider;
        this.mPulsateAnalyticsRepoProvider = mPulsateAnalyticsRepoProvider;
        this.mPulsateLogsRepoProvider = mPulsateLogsRepoProvider;
    }

    /**
     * Each call resolves all ten providers again and builds a new manager.
     */
    @Override
    public PulsateRoomManager get() {
        // Providers are resolved left to right, database first and logs repo last; if any provider
        // throws, the exception propagates and no manager is created.
        return newInstance(mPulsateAppDatabaseProvider.get(), mPulsateBeaconRepoProvider.get(), mPulsateGeofenceRepoProvider.get(), mPulsateLocationRepoProvider.get(), mPulsateInboxRepoProvider.get(), mPulsateSettingsRepoProvider.get(), mPulsateUserRepoProvider.get(), mPulsateUserUseCasesProvider.get(), mPulsateAnalyticsRepoProvider.get(), mPulsateLogsRepoProvider.get());
    }

    /**
     * Static equivalent of the constructor, giving callers a single entry point that takes
     * providers rather than resolved values.
     */
    public static PulsateRoomManager_Factory create(Provider<PulsateAppDatabase> mPulsateAppDatabaseProvider,
                                                    Provider<PulsateBeaconRepo> mPulsateBeaconRepoProvider,
                                                    Provider<PulsateGeofenceRepo> mPulsateGeofenceRepoProvider,
                                                    Provider<PulsateLocationRepo> mPulsateLocationRepoProvider,
                                                    Provider<PulsateInboxRepo> mPulsateInboxRepoProvider,
                                                    Provider<PulsateSettingsRepo> mPulsateSettingsRepoProvider,
                                                    Provider<PulsateUserRepo> mPulsateUserRepoProvider,
                                                    Provider<PulsateUserUseCases> mPulsateUserUseCasesProvider,
                                                    Provider<PulsateAnalyticsRepo> mPulsateAnalyticsRepoProvider,
                                                    Provider<PulsateLogsRepo> mPulsateLogsRepoProvider) {
        return new PulsateRoomManager_Factory(mPulsateAppDatabaseProvider, mPulsateBeaconRepoProvider, mPulsateGeofenceRepoProvider, mPulsateLocationRepoProvider, mPulsateInboxRepoProvider, mPulsateSettingsRepoProvider, mPulsateUserRepoProvider, mPulsateUserUseCasesProvider, mPulsateAnalyticsRepoProvider, mPulsateLogsRepoProvider);
    }

    /**
     * Because all ten parameter types differ, putting arguments here out of order with the
     * PulsateRoomManager constructor fails to compile rather than silently miswiring.
     */
    public static PulsateRoomManager newInstance(PulsateAppDatabase mPulsateAppDatabase,
                                                 PulsateBeaconRepo mPulsateBeaconRepo,
                                                 PulsateGeofenceRepo mPulsateGeofenceRepo,
                                                 PulsateLocationRepo mPulsateLocationRepo,
                                                 PulsateInboxRepo mPulsateInboxRepo,
                                                 PulsateSettingsRepo mPulsateSettingsRepo,
                                                 PulsateUserRepo mPulsateUserRepo,
                                                 PulsateUserUseCases mPulsateUserUseCases,
                                                 PulsateAnalyticsRepo mPulsateAnalyticsRepo,
                                                 PulsateLogsRepo mPulsateLogsRepo) {
        // No null checks are made, so whatever each provider returned is handed to the manager
        // unchanged.
        return new PulsateRoomManager(mPulsateAppDatabase, mPulsateBeaconRepo, mPulsateGeofenceRepo, mPulsateLocationRepo, mPulsateInboxRepo, mPulsateSettingsRepo, mPulsateUserRepo, mPulsateUserUseCases, mPulsateAnalyticsRepo, mPulsateLogsRepo);
    }
}
