package com.banking.bankinglibrary.data

import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.utils.Utils

open class Repository {

    val tag: String = javaClass.simpleName

    // Wraps the loader's result, or the exception it throws, in a Resource.
    suspend fun <T : Any> loadApiResource(loader: suspend () -> T): Resource<T> {
        return try {
            Resource.Success(loader())
        } catch (e: Exception) {
            // Only Exception subclasses are caught; an Error thrown by the loader still propagates
            // to the caller.
            Utils.logError(tag, "Error while loading API resource from repository", e)
            Resource.Error(e)
        }
    }

}
