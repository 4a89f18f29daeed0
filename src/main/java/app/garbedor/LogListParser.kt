/*
 * Contract turning a log list JSON string into a LogListResult.
 */
package app.garbedor

import com.appmattus.certificatetransparency.loglist.LogListResult

interface LogListParser {
    fun parse(logListJson: String): LogListResult
}
