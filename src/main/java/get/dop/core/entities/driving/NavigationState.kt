/*
 * Pairs a package name with one of four navigation action codes.
 */
package get.dop.core.entities.driving

data class NavigationState(val type: Int, val packageName: String) {
    companion object {
        val TO_SECURE = 0
        val TO_UNSECURE = 1
        val TO_LAUNCH = 2
        val NOTHING = 3
    }
}
