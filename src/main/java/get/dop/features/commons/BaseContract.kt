/*
 * Groups marker view and manager types with a presenter that is told about each view lifecycle
 * step.
 */
package get.dop.features.commons

interface BaseContract {
    interface View
    interface Manager
    interface Presenter {
        fun onViewCreated()
        fun onViewResumed()
        fun onViewPaused()
        fun onViewDestroyed()
    }
}
