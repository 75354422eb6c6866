package get.dop.core.entities.driving

import io.objectbox.BoxStore
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany

@Entity
class DrivingSession(
    @Id
    var id: Long = 0,
    val badgeId: Long,
    val startedAt: Long,
    var endedAt: Long? = null
) {

    @Backlink
    @JvmField
    var events: ToMany<DrivingEvent> = ToMany(this, DrivingSession_.events)

    /**
     * Both null and 0 for endedAt count as still open.
     */
    val isActive: Boolean
        get() = endedAt == null || endedAt == 0L

    /**
     * This is true only when the newest security on/off event is ACTION_ON (passenger mode events
     * are security events too, but do not say whether the phone is locked). With no security
     * events, it is false.
     */
    val isDriving: Boolean
        get() = events.size > 0 && events.filter { it.type == DrivingEvent.TYPE_SECURITY && it.action in DrivingEvent.ACTION_ON..DrivingEvent.ACTION_OFF } // security on/off events only
            .sortedByDescending { it.happenedAt } // most recent first
            .firstOrNull()?.action == DrivingEvent.ACTION_ON

    /**
     * Set by the generated cursor; ToMany reads it to reach the store.
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null
}
