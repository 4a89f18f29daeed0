package com.banking.nydig.network

import com.banking.nydig.network.net.NydigAPI

/**
 * Entry point of the application component that hands out the NYDIG API.
 */
interface NydigAPIInterface {
    val nydigAPI: NydigAPI
}
