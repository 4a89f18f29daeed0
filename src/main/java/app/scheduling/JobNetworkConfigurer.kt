/*
 * Applies a possibly null NetworkRequest as the required network on a JobInfo.Builder.
 */
package app.scheduling

import android.app.job.JobInfo
import android.net.NetworkRequest

fun setRequiredNetwork(
    builder: JobInfo.Builder,
    networkRequest: NetworkRequest?,
) {
    builder.setRequiredNetwork(networkRequest)
}
