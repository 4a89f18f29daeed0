/*
 * Supplies the storage and network layers: a Room database, the settings and user use-case bundles
 * over their repos, and a Gson with the SDK's custom adapters. It also supplies an OkHttp client
 * carrying the SDK's request interceptor, the Retrofit built on both, and the New Relic API from a
 * Retrofit passed in. Provider methods are unscoped, so each call builds a new object.
 * DaggerPulsateDaggerComponent calls each of them once, from a lazy property, to keep a single
 * instance.
 */
package com.obvora.internal.dagger.module

import android.app.Application
import androidx.room.Room
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.obvora.R
import com.obvora.internal.common.gson.PulsateCardAttrsDeserializer
import com.obvora.internal.common.gson.PulsateCardAttrsSerializer
import com.obvora.internal.common.gson.PulsateGeofenceDeserializer
import com.obvora.internal.common.gson.PulsateInboxItemDeserializer
import com.obvora.internal.common.gson.PulsateInboxItemSerializer
import com.obvora.internal.common.gson.PulsateJsonNullableAdapter
import com.obvora.internal.common.gson.PulsateNotificationDeserializer
import com.obvora.internal.data.network.PulsateRequestInterceptor
import com.obvora.internal.data.network.dto.request.updateuser.PulsateDeviceBody
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAttrsDTO
import com.obvora.internal.data.network.dto.response.location.PulsateGeofenceDTO
import com.obvora.internal.data.room.PulsateAppDatabase
import com.obvora.internal.data.room.PulsateRoomManager
import com.obvora.internal.data.room.user.PulsateUserRepo
import com.obvora.internal.features.fcm.notification.PulsateNotification
import com.obvora.internal.features.newrelic.data.network.PulsateNewRelicAPI
import com.obvora.internal.features.settings.use_case.PulsateSettingsUseCases
import com.obvora.internal.features.settings.use_case.cases.PulsateUpdateSettings
import com.obvora.internal.data.room.settings.PulsateSettingsRepo
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.features.user.use_case.cases.PulsateGetActiveUserAlias
import com.obvora.internal.features.user.use_case.cases.PulsateSetActiveUserAlias
import com.obvora.internal.features.user.use_case.cases.actions.PulsateDeleteUserActions
import com.obvora.internal.features.user.use_case.cases.actions.PulsateGetUserActions
import com.obvora.internal.features.user.use_case.cases.actions.PulsateInsertUserAction
import com.obvora.internal.features.user.use_case.cases.data.PulsateGetUserData
import com.obvora.internal.features.user.use_case.cases.data.PulsateUpdateUserData
import com.obvora.internal.features.user.use_case.cases.updates.PulsateDeleteUserUpdates
import com.obvora.internal.features.user.use_case.cases.updates.PulsateGetUserUpdates
import com.obvora.internal.features.user.use_case.cases.updates.PulsateInsertUserUpdates
import com.obvora.internal.util.PulsateUtils
import dagger.Module
import dagger.Provides
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** The SDK's database, network, use cases and the data manager over them. */
@Module
internal class PulsateDataManagerModule {

    /**
     * Only the name is set, so Room's defaults hold. Queries on the main thread throw, and a
     * schema version change without a matching migration fails when the database opens.
     */
    @Provides
    fun provideDatabase(application: Application): PulsateAppDatabase =
        Room.databaseBuilder(application, PulsateAppDatabase::class.java, PulsateAppDatabase.DATABASE_NAME).build()

    /**
     * The settings use cases hold only an update case over the settings repo.
     */
    @Provides
    fun provideSettingsUseCases(repo: PulsateSettingsRepo) = PulsateSettingsUseCases(PulsateUpdateSettings(repo))

    /**
     * The ten cases are positional in PulsateUserUseCases' constructor. Updating user data,
     * inserting an action and deleting actions take the database as well as the repo.
     */
    @Provides
    fun provideUserUseCases(database: PulsateAppDatabase, repo: PulsateUserRepo) = PulsateUserUseCases(
        PulsateGetUserData(repo),
        PulsateUpdateUserData(database, repo),
        PulsateGetActiveUserAlias(repo),
        PulsateSetActiveUserAlias(repo),
        PulsateGetUserActions(repo),
        PulsateInsertUserAction(database, repo),
        PulsateDeleteUserActions(database, repo),
        PulsateGetUserUpdates(repo),
        PulsateInsertUserUpdates(repo),
        PulsateDeleteUserUpdates(repo)
    )

    /**
     * PulsateFeedItemDTO and PulsateCardAttrsDTO each get two adapters. registerTypeAdapter binds
     * the exact class only, so subclasses and types not registered here use Gson's default
     * reflection.
     */
    @Provides
    fun provideGson(): Gson = GsonBuilder()
        .registerTypeAdapter(PulsateGeofenceDTO::class.java, PulsateGeofenceDeserializer())
        .registerTypeAdapter(PulsateFeedItemDTO::class.java, PulsateInboxItemDeserializer())
        .registerTypeAdapter(PulsateFeedItemDTO::class.java, PulsateInboxItemSerializer())
        .registerTypeAdapter(PulsateCardAttrsDTO::class.java, PulsateCardAttrsDeserializer())
        .registerTypeAdapter(PulsateCardAttrsDTO::class.java, PulsateCardAttrsSerializer())
        .registerTypeAdapter(PulsateNotification::class.java, PulsateNotificationDeserializer())
        .registerTypeAdapter(PulsateDeviceBody::class.java, PulsateJsonNullableAdapter())
        .create()

    /**
     * All three timeouts are 60 seconds. The interceptor is constructed with the room manager and
     * utils, so supplying the client requires both. As an application interceptor, it runs once
     * per call, before redirects and retries.
     */
    @Provides
    fun provideOkHttpClient(roomManager: PulsateRoomManager, utils: PulsateUtils): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(60L, TimeUnit.SECONDS)
        .readTimeout(60L, TimeUnit.SECONDS)
        .writeTimeout(60L, TimeUnit.SECONDS)
        .addInterceptor(PulsateRequestInterceptor(roomManager, utils))
        .build()

    /**
     * The SDK server's calls, at the server URL setting (R.string.pulsate_server_url); in
     * multi-login mode the interceptor moves them to the stored server URL.
     */
    @Provides
    fun provideRetrofit(application: Application, client: OkHttpClient, gson: Gson): Retrofit = Retrofit.Builder()
        .baseUrl(application.getString(R.string.pulsate_server_url))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()

    /**
     * The API proxy uses whichever Retrofit is passed in. The component passes the New Relic
     * Retrofit, so these calls use that instance's base URL and converters, not the SDK server's.
     */
    @Provides
    fun provideNewRelicAPI(newRelicRetrofit: Retrofit): PulsateNewRelicAPI = newRelicRetrofit.create(PulsateNewRelicAPI::class.java)
}
