/*
 * Maps environment names to Environment values by exact, case-sensitive match. Any other string,
 * for example "prod", yields QAL1.
 */
package app.api

import com.banking.core.net.Environment

interface EnvironmentResolver {
    fun parse(value: String): Environment {
        return when (value) {
            "PROD" -> Environment.PROD
            "QAL1" -> Environment.QAL1
            "QAL2" -> Environment.QAL2
            "STAGE" -> Environment.STAGE
            "HTTPSIM" -> Environment.HTTPSIM
            else -> Environment.QAL1
        }
    }
}
