package get.dop.core.stores

import com.f2prateek.rx.preferences2.Preference
import com.google.gson.Gson

import java.lang.reflect.Type

/**
 * The type is passed in explicitly because T is not available at runtime.
 */
class GsonPreferenceConverter<T>(val gson: Gson, val type: Type) : Preference.Converter<T> {
    override fun serialize(value: T): String {
        return gson.toJson(value)
    }

    override fun deserialize(serialized: String): T {
        // Malformed stored JSON makes Gson throw rather than fall back to the default.
        return gson.fromJson(serialized, type)
    }
}
