/*
 * Persists one driving event through ObjectBox: an integer type and action taken from the
 * companion codes, a happenedAt timestamp, and a ToOne link to its DrivingSession, which
 * DrivingSession.events reads back.
 */
package get.dop.core.entities.driving

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

@Entity
class DrivingEvent {
    @Id
    var id: Long = 0
    var type: Int = 0
    var action: Int = 0
    var happenedAt: Long = 0

    @JvmField
    var session: ToOne<DrivingSession> = ToOne(this, DrivingEvent_.session)

    /**
     * Set by the generated cursor; ToOne reads it to reach the store.
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    var extra: String? = null

    companion object {
        const val TYPE_SECURITY = 0
        const val TYPE_NOTIFICATION = 1
        const val TYPE_SMS = 2
        const val TYPE_CALL = 3
        const val TYPE_APP = 4

        /**
         * ON and OFF bound the range that DrivingSession.isDriving checks to decide whether
         * security is on; the passenger actions fall outside it.
         */
        const val ACTION_HANG_UP = 0
        const val ACTION_DISMISS = 1
        const val ACTION_ON = 2
        const val ACTION_OFF = 3
        const val ACTION_PASSENGER_ON = 4
        const val ACTION_PASSENGER_OFF = 5
        const val ACTION_OPEN = 6
    }
}
