package com.banking.nydig.network

import com.banking.nydig.network.net.NydigAPI
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Entry point through which the crypto commands get the app's NydigAPI from the application
 * component.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface NydigAPIInterface {
    val nydigAPI: NydigAPI
}
