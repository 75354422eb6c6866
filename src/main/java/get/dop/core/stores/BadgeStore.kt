/*
 * Keeps DopBeacon badge records and the time of the last badge refresh, which is held in
 * RxSharedPreferences. Both save paths write the badges first and then store the caller's
 * timestamp. Deleting badges leaves that timestamp unchanged.
 */
package get.dop.core.stores

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

import get.dop.core.entities.badge.BadgeResponse
import get.dop.utils.DopBeacon

class BadgeStore(private val rxPreferences: RxSharedPreferences) {

    /**
     * Runs a new listAll query on every read, so each access returns a freshly built list rather
     * than a cached one.
     */
    val ownedBadges: MutableList<DopBeacon>
        get() = DopBeacon.listAll(DopBeacon::class.java)

    fun badgesLastUpdateDatePreference(): Preference<Long> {
        return rxPreferences.getLong("user:doppies:last_update_date")
    }

    fun saveBadge(badge: DopBeacon, dateInMilliseconds: Long) {
        badge.save()

        badgesLastUpdateDatePreference().set(dateInMilliseconds)
    }

    fun saveBadges(badges: List<BadgeResponse>, dateInMilliseconds: Long) {
        DopBeacon.saveInTx(badges.map { DopBeacon.from(it) })

        badgesLastUpdateDatePreference().set(dateInMilliseconds)
    }

    fun deleteAllBadges() {
        DopBeacon.deleteAll(DopBeacon::class.java)
    }
}
