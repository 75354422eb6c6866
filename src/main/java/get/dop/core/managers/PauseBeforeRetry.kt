/*
 * Re-emits the eligibility value unchanged after pausePeriod seconds on RxJava's computation
 * scheduler. For example, a pausePeriod of 5 passes the same Boolean on five seconds later.
 */
package get.dop.core.managers

import io.reactivex.Maybe
import io.reactivex.MaybeSource

import java.util.concurrent.TimeUnit

class PauseBeforeRetry(private val pausePeriod: Long):(Boolean) -> (MaybeSource<Boolean>){
    override fun invoke(canAssociate: Boolean) =
            Maybe.just(canAssociate).delay(pausePeriod, TimeUnit.SECONDS)
}
