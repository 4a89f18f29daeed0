/*
 * Builds the NydigAPI implementation from the network client that ApiClient sets up with the given
 * header source and environment.
 */
package com.banking.nydig.network.net

import com.banking.core.net.Environment

import app.api.ApiClient
import network.RequestHeaderSource

class NydigServiceFactory(sessionRepo: RequestHeaderSource, environment: Environment) :
  ApiClient(sessionRepo, environment) {
  fun createNydigAPI(): NydigAPI {
    return getNetworkClient().create(NydigAPI::class.java)
  }
}
