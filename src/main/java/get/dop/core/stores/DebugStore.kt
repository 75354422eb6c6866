/*
 * Stores two debug settings, speed and shake, as Gson JSON in RxSharedPreferences under their own
 * keys.
 */
package get.dop.core.stores

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.gson.Gson

import get.dop.core.entities.DebugShake
import get.dop.core.entities.DebugSpeed

class DebugStore(private val rxPreferences: RxSharedPreferences, private val gson: Gson) {
    /**
     * Each call builds a new converter and Preference. When the key is unset, a
     * default-constructed DebugSpeed is returned.
     */
    fun debugSpeedPreference(): Preference<DebugSpeed> {
        val converter: Preference.Converter<DebugSpeed> = GsonPreferenceConverter(gson, DebugSpeed::class.java)

        return rxPreferences.getObject("debug:speed", DebugSpeed(), converter)
    }

    fun debugShakePreference(): Preference<DebugShake> {
        val converter: Preference.Converter<DebugShake> = GsonPreferenceConverter(gson, DebugShake::class.java)

        return rxPreferences.getObject("debug:shake", DebugShake(), converter)
    }

}
