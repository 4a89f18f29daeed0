/*
 * Tells Dagger how to build the analytics storage chain. The DAO comes from the app database and
 * is wrapped in a repository, which then feeds a use-case bundle of insert, get-all and delete-all
 * actions. None of the providers has a scope annotation, so each request builds new instances.
 */
package com.obvora.internal.features.analytics.dagger

import com.obvora.internal.data.room.PulsateAppDatabase
import com.obvora.internal.features.analytics.data.room.PulsateAnalyticsDao
import com.obvora.internal.features.analytics.data.room.PulsateAnalyticsRepo
import com.obvora.internal.features.analytics.domain.use_case.PulsateAnalyticsUseCases
import com.obvora.internal.features.analytics.domain.use_case.actions.PulsateDeleteAllAnalytics
import com.obvora.internal.features.analytics.domain.use_case.actions.PulsateGetAllAnalytics
import com.obvora.internal.features.analytics.domain.use_case.actions.PulsateInsertAnalytics
import dagger.Module
import dagger.Provides

@Module
class PulsateAnalyticsModule {

    @Provides
    fun providePulsateAnalyticsDao(appDatabase: PulsateAppDatabase): PulsateAnalyticsDao {
        return appDatabase.pulsateAnalyticsDao()
    }

    @Provides
    fun providePulsateAnalyticsRepo(analyticsDao: PulsateAnalyticsDao): PulsateAnalyticsRepo {
        return PulsateAnalyticsRepo(analyticsDao)
    }

    @Provides
    fun providePulsateAnalyticsUseCases(repo: PulsateAnalyticsRepo): PulsateAnalyticsUseCases {
        // All three actions receive the same repo instance, so they work through one DAO.
        return PulsateAnalyticsUseCases(
            insertAnalytics = PulsateInsertAnalytics(repo),
            getAllAnalytics = PulsateGetAllAnalytics(repo),
            deleteAllAnalytics = PulsateDeleteAllAnalytics(repo)
        )
    }
}
