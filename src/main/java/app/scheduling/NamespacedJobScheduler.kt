/*
 * Returns the given JobScheduler narrowed to the fixed androidx.work.systemjobscheduler namespace.
 */
package app.scheduling

import android.app.job.JobScheduler

object NamespacedJobScheduler {
    fun forWorkManagerNamespace(jobScheduler: JobScheduler): JobScheduler =
        jobScheduler.forNamespace("androidx.work.systemjobscheduler")
}
