/*
 * Supplies PulsateBeaconRepo to Dagger: create only wraps the DAO provider, and each get()
 * resolves that provider once and passes the DAO to newInstance. newInstance calls the repo
 * constructor, so every get() builds a new repo.
 */
package com.obvora.internal.data.room.beacon;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PulsateBeaconRepo_Factory implements Factory<PulsateBeaconRepo> {
    private final Provider<PulsateBeaconDao> mPulsateBeaconDaoProvider;

    public PulsateBeaconRepo_Factory(Provider<PulsateBeaconDao> mPulsateBeaconDaoProvider) {
        this.mPulsateBeaconDaoProvider = mPulsateBeaconDaoProvider;
    }

    @Override
    public PulsateBeaconRepo get() {
        return newInstance(mPulsateBeaconDaoProvider.get());
    }

    public static PulsateBeaconRepo_Factory create(Provider<PulsateBeaconDao> mPulsateBeaconDaoProvider) {
        return new PulsateBeaconRepo_Factory(mPulsateBeaconDaoProvider);
    }

    public static PulsateBeaconRepo newInstance(PulsateBeaconDao mPulsateBeaconDao) {
        return new PulsateBeaconRepo(mPulsateBeaconDao);
    }
}
