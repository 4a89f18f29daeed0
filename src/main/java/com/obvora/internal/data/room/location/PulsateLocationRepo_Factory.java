/*
 * A Dagger factory that builds PulsateLocationRepo around the PulsateLocationDao its provider
 * supplies. get() queries the provider and builds a new repo on each call. create wraps a
 * provider, and newInstance builds a repo directly from a DAO.
 */
package com.obvora.internal.data.room.location;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PulsateLocationRepo_Factory implements Factory<PulsateLocationRepo> {
    private final Provider<PulsateLocationDao> mPulsateLocationDaoProvider;

    public PulsateLocationRepo_Factory(Provider<PulsateLocationDao> pulsateLocationDaoProvider) {
        this.mPulsateLocationDaoProvider = pulsateLocationDaoProvider;
    }

    @Override
    public PulsateLocationRepo get() {
        // This class does no caching, so each call yields a separate repo instance.
        return newInstance(mPulsateLocationDaoProvider.get());
    }

    public static PulsateLocationRepo_Factory create(
            Provider<PulsateLocationDao> pulsateLocationDaoProvider) {
        return new PulsateLocationRepo_Factory(pulsateLocationDaoProvider);
    }

    public static PulsateLocationRepo newInstance(PulsateLocationDao pulsateLocationDao) {
        return new PulsateLocationRepo(pulsateLocationDao);
    }
}
