/*
 * Holds the process-wide selected Environment, which stays null until it is set or first read.
 */
package app.api

import com.banking.core.net.Environment

object EnvironmentHolder {
    var environment: Environment? = null
}
