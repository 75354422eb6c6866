/*
 * Adapts a Gson instance and a target class into an rx-preferences converter, so objects are
 * stored as JSON strings.
 */
package get.dop.core.stores

import com.f2prateek.rx.preferences2.Preference
import com.google.gson.Gson

class GsonPreferenceConverter<T : Any>(val gson: Gson, val type: Class<T>) : Preference.Converter<T> {
    override fun serialize(value: T): String {
        return gson.toJson(value)
    }

    override fun deserialize(serialized: String): T {
        return gson.fromJson(serialized, type)
    }
}
