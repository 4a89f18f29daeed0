/*
 * Runs suspend loaders on a main-thread coroutine scope and publishes their progress into LiveData
 * as Resource states. Every entry point ends in the mapper-based extension, which posts Loading,
 * then the loader's result, or Error if the loader throws. The other overloads pass an identity
 * mapper or just forward. The scope uses a SupervisorJob, so one failed launch does not cancel the
 * others, and onCleared cancels the scope, which stops pending loads.
 */
package com.banking.bankinglibrary.arch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.bankinglibrary.utils.Utils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel() {

    /**
     * Dispatchers.Main lets launched code assign LiveData.value directly, since setValue must be
     * called on the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val tag: String = javaClass.simpleName

    override fun onCleared() {
        super.onCleared()
        scope.cancel(CancellationException("${javaClass.simpleName} has been cleared"))
    }

    fun <T> MutableLiveData<Resource<T>>.loadResource(
        valueLoader: suspend () -> Resource<T>
    ) {
        // The identity mapper stores each Resource unchanged.
        loadResource(valueLoader) { it }
    }

    /**
     * The JvmName avoids a JVM signature clash with the extension above, which compiles to a
     * method taking the same LiveData and loader parameters.
     */
    @JvmName("loadResourceOf")
    fun <T> loadResource(liveData: MutableLiveData<Resource<T>>, valueLoader: suspend () -> Resource<T>) = liveData.loadResource(valueLoader)
    fun <T> launchResource(liveData: MutableLiveData<Resource<T>>, valueLoader: suspend () -> Resource<T>) = liveData.loadResource(valueLoader)
    fun <T, R> loadResourceInto(liveData: MutableLiveData<R>, valueLoader: suspend () -> Resource<T>, mapper: (Resource<T>) -> R) = liveData.loadResource(valueLoader, mapper)

    fun <T, R> MutableLiveData<R>.loadResource(
        valueLoader: suspend () -> Resource<T>,
        mapper: (Resource<T>) -> R
    ) {
        val resourceLiveData = this
        scope.launch {
            // Loading is posted before the loader runs, so observers see it before any result.
            resourceLiveData.value = mapper.invoke(Resource.Loading())
            try {
                val value = valueLoader.invoke()
                resourceLiveData.value = mapper.invoke(value)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Utils.logError(tag, "Error while loading resource from view model", e)
                resourceLiveData.value = mapper.invoke(Resource.Error(e))
            }
        }
    }
}
