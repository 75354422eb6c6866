/*
 * Queries and clears this app's JobScheduler jobs. isJobServiceOn reports whether a pending job
 * has the given id, and cancelAllJobs cancels every scheduled job.
 */
package get.dop.utils

import android.app.job.JobScheduler
import android.content.Context

import timber.log.Timber

class JobServiceUtils{

    companion object {

        private val TAG = "JobServiceHelper"

        fun isJobServiceOn(ctx: Context, jobId: Int): Boolean {
            val scheduler = ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

            val pendingJobInfoList = scheduler.allPendingJobs

            // Returns true on the first matching id, and false when no pending job matches or the
            // list is empty.
            for (jobInfo in pendingJobInfoList) {
                if (jobInfo.id == jobId) {
                    return true
                }
            }

            return false
        }

        fun cancelAllJobs(ctx: Context) {
            Timber.i("%s cancelAllJobs", TAG)
            val scheduler = ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            scheduler.cancelAll()
        }
    }
}
