/*
 * Error handler that drops the error without logging or rethrowing it.
 */
package get.dop.core.managers

internal object ShakeDisposableError : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
    }
}
