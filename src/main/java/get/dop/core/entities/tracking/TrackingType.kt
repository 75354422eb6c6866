/*
 * Groups three enums whose constants each carry the activity string used for badge, phone and
 * navigation events.
 */
package get.dop.core.entities.tracking

class TrackingType {

    enum class BadgeEvent(val activity: String) {
        CONNECTED("in"),
        DISCONNECTED("out"),
        SPLEEP_ASKED("sleep-asked")
    }

    /**
     * This nested enum shares its name with the PhoneEvent data class in this package, so outside
     * TrackingType it is written TrackingType.PhoneEvent.
     */
    enum class PhoneEvent(val activity: String) {
        BATTERY("phone-battery"),
        CALL_DURATION("stats-call_duration"),
        CALL_HANG_UP("stats-phone-hangup"),
        SMS_HIDDEN("stats-sms-hidden"),
        NOTIFICATION_HIDDEN("stats-notification-hidden")
    }

    enum class NavigationEvent(val activity: String) {
        LOCK("lock"),
        UNLOCK("unlock"),
        PASSENGER("passenger"),
        PASSENGER_OFF("passenger_off")
    }
}
