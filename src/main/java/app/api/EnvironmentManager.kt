/*
 * Reads and writes the Environment kept in EnvironmentHolder, using the name mapping inherited
 * from EnvironmentResolver. If nothing has been set, the first read stores QAL1, and later reads
 * return that stored value.
 */
package app.api

import com.banking.core.net.Environment

object EnvironmentManager : EnvironmentResolver {

    fun getEnvironment(): Environment {
        timber.log.Timber.d("Environment!!! --- %s", EnvironmentHolder.environment)
        if (EnvironmentHolder.environment == null) {
            try {
                EnvironmentHolder.environment = parse("QAL1")
            } catch (e: IllegalArgumentException) {
                timber.log.Timber.d("Environment NOT FOUND!!!")
                EnvironmentHolder.environment = Environment.QAL1
            }
        }
        return EnvironmentHolder.environment!!
    }

    /**
     * This overwrites any earlier value, including a QAL1 default that getEnvironment stored
     * before. Unknown names also map to QAL1.
     */
    fun setEnvironment(environmentValue: String) {
        EnvironmentHolder.environment = try {
            parse(environmentValue)
        } catch (e: IllegalArgumentException) {
            Environment.QAL1
        }
        timber.log.Timber.d("Set Environment Value --- %s", environmentValue)
        timber.log.Timber.d("Set Environment --- %s", EnvironmentHolder.environment)
    }
}
