/*
 * Lists the jobs that the given JobScheduler reports through allPendingJobs.
 */
package app.scheduling

import android.app.job.JobInfo
import android.app.job.JobScheduler

object PendingJobsReader {
    fun getPendingJobs(jobScheduler: JobScheduler): List<JobInfo> {
        return jobScheduler.allPendingJobs
    }
}
