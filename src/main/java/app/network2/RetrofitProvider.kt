/*
 * Builds Retrofit services and caches them in a process-wide map keyed by service class and base
 * URL. createService looks the key up and, on a miss, calls buildRetrofit. That assembles an
 * OkHttp client from an optional interceptor, the caller's interceptors and, when enabled, a
 * certificate transparency network interceptor, all with the shared Moshi. clearCache drops every
 * cached service and replaces moshi, so services created later use a fresh instance.
 */
package app.network2

import app.api.HttpSimInterceptor
import com.banking.bankinglibrary.network.MoshiDateAdapter
import com.banking.bankinglibrary.utils.Utils
import com.squareup.moshi.Moshi
import retrofit2.converter.moshi.MoshiConverterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object RetrofitProvider {
    /**
     * Insertion-ordered map from cacheKey to the created service object.
     */
    val serviceCache: LinkedHashMap<String, Any> = LinkedHashMap()

    var moshi = buildMoshi()
    fun buildMoshi(): Moshi {
        return Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .add(MoshiDateAdapter())
            .build()
    }

    fun clearCache() {
        serviceCache.clear()
        moshi = buildMoshi()
    }

    /**
     * Joins the fully qualified class name and the base URL with a pipe, so the same interface at
     * two base URLs gets two entries.
     */
    fun cacheKey(
        serviceClass: Class<*>,
        baseUrl: String
    ) = "${serviceClass.name}|$baseUrl"

    fun buildRetrofit(
        baseUrl: String,
        interceptors: Array<Interceptor>
    ): Retrofit {
        val builder = Retrofit.Builder().baseUrl(baseUrl)
        val okHttpClient = OkHttpClient().newBuilder()
        // While the flag is set, Utils.parseHttpSimDemoConfig runs on every build, before that
        // interceptor is added.
        if (Utils.overrideFlag) {
            Utils.parseHttpSimDemoConfig()
            okHttpClient.addInterceptor(HttpSimInterceptor())
        }
        // Caller interceptors are added in array order, after the optional one.
        interceptors.forEach { interceptor ->
            okHttpClient.addInterceptor(interceptor)
        }
        if (Utils.isCertTransparencyEnabled()) {
            // Added as a network interceptor, so it runs on each request that reaches the network,
            // where the connection's certificates are available.
            okHttpClient.addNetworkInterceptor(CertificateTransparencyHelper.createInterceptor())
        }
        val retrofit = builder
            .client(okHttpClient.build())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
        return retrofit
    }

    fun <T : Any> createService(
        serviceClass: Class<T>,
        baseUrl: String,
        interceptors: Array<Interceptor> = emptyArray(),
        useCache: Boolean = true
    ): T {
        val key = cacheKey(serviceClass, baseUrl)
        // Interceptors are not part of the key, so a cached service is returned even when this
        // call passes different interceptors.
        return if (useCache && serviceCache.containsKey(key)) {
            // Unchecked cast; the key includes the class name, so the stored object was created
            // for serviceClass.
            serviceCache[key] as T
        } else {
            val retrofit = buildRetrofit(baseUrl, interceptors)
           val service = retrofit.create(serviceClass)
            // With useCache false, the new service is neither read from the cache nor stored in
            // it.
            if (useCache) {
                serviceCache[key] = service
            }
            service
        }
    }
}
