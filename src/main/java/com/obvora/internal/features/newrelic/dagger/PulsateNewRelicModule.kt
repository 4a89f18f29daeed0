/*
 * Dagger bindings for the New Relic feature. The DAO comes from the app database, and the repo
 * combines the API with that DAO. The use-case bundle wraps the repo in one action object for each
 * operation. A Retrofit aimed at PulsateNewRelicUrl.BASE_URL is derived from the injected
 * Retrofit. No provider here has a scope annotation, so Dagger calls the method again for every
 * injection.
 */
package com.obvora.internal.features.newrelic.dagger

import com.google.gson.Gson
import com.obvora.internal.data.room.PulsateAppDatabase
import com.obvora.internal.features.newrelic.data.PulsateNewRelicRepo
import com.obvora.internal.features.newrelic.data.network.PulsateNewRelicAPI
import com.obvora.internal.features.newrelic.data.network.PulsateNewRelicUrl
import com.obvora.internal.features.newrelic.data.room.PulsateNewRelicDao
import com.obvora.internal.features.newrelic.domain.use_case.PulsateNewRelicUseCases
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateDeleteNewRelicWithType
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateDeleteNewRelicWithUid
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateGetAllNewRelic
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateInsertNewRelic
import com.obvora.internal.features.newrelic.domain.use_case.actions.PulsateUploadAndDeleteNewRelic
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class PulsateNewRelicModule {

    @Provides
    fun providePulsateNewRelicDao(appDatabase: PulsateAppDatabase): PulsateNewRelicDao {
        return appDatabase.pulsateNewRelicDao()
    }

    @Provides
    fun providePulsateNewRelicRepo(
        newRelicAPI: PulsateNewRelicAPI,
        newRelicDao: PulsateNewRelicDao
    ): PulsateNewRelicRepo {
        return PulsateNewRelicRepo(newRelicAPI, newRelicDao)
    }

    /**
     * newBuilder copies the injected instance and leaves it unchanged, then adds a Gson converter,
     * the New Relic base URL and baseClient. Converter factories already on the source are asked
     * before the Gson one added here.
     */
    @Provides
    fun providePulsateNewRelicRetrofit(
        baseClient: OkHttpClient,
        retrofit: Retrofit,
        gson: Gson
    ): Retrofit {
        return retrofit.newBuilder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(PulsateNewRelicUrl.BASE_URL)
            .client(baseClient)
            .build()
    }

    @Provides
    fun providePulsateNewRelicUseCases(
        repo: PulsateNewRelicRepo
    ): PulsateNewRelicUseCases {
        // All five actions get the same repo instance, so they use the same DAO and API.
        return PulsateNewRelicUseCases(
            uploadAndDeleteNewRelic = PulsateUploadAndDeleteNewRelic(repo),
            insertNewRelic = PulsateInsertNewRelic(repo),
            getAllNewRelic = PulsateGetAllNewRelic(repo),
            deleteNewRelicWithType = PulsateDeleteNewRelicWithType(repo),
            deleteNewRelicWithUid = PulsateDeleteNewRelicWithUid(repo)
        )
    }

}
