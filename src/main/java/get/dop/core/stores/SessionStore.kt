/*
 * Keeps the signed-in session on the device under "session:" keys in RxSharedPreferences. Those
 * values are the API key, the Firebase token, the sign-in and current user, the activation time
 * and the onboarding state, with objects stored as JSON through a Gson converter. The API key is
 * also written to SettingsManager. getApiKey copies a key found there into its own preference when
 * that preference has none. clear() wipes beacons, SettingsManager data and the default shared
 * preferences, but only once the returned Completable is subscribed.
 */
package get.dop.core.stores

import android.content.Context
import android.preference.PreferenceManager

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.gson.Gson

import get.dop.core.entities.user.Onboarding
import get.dop.core.entities.user.SignInUser
import get.dop.core.entities.user.User
import get.dop.core.entities.user.UserResponse
import get.dop.utils.DopBeacon
import get.dop.utils.SettingsManager

import io.reactivex.Completable

import timber.log.Timber

class SessionStore constructor(
    private val context: Context,
    private val rxPreferences: RxSharedPreferences,
    private val gson: Gson
) {

    fun clear(): Completable {
        // Because of defer, nothing is deleted until subscription, and each new subscription
        // repeats all three wipes.
        return Completable.defer {

            DopBeacon.deleteAll(DopBeacon::class.java)

            SettingsManager(context).clearAll()

            // Clears the default shared preferences directly
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .clear()
                .commit()
            Completable.complete()
        }
    }

    // region Authentication
    private fun apiKey(): Preference<String> {
        // The empty default keeps get() from returning null, while isSet still tells a missing key
        // apart from a stored value.
        return rxPreferences.getString("session:api_key", "")
    }

    // /!\ always SYNC
    fun saveApiKey(apiKey : String?) {
        // Null and empty both go to the else branch, which deletes the key so that isSet is false
        // again and SettingsManager holds an empty key.
        if (!apiKey.isNullOrEmpty()) {
            SettingsManager.setAPIKey(context, apiKey)
            apiKey().set(apiKey)
        }
        else {
            SettingsManager.setAPIKey(context, "")
            apiKey().delete()
        }
    }

    // /!\ always SYNC
    // Moves the API key stored by SettingsManager into RxPreferences when it is not set yet.
    fun getApiKey(): String {
        // MIGRATION STEP
        val apiKeyPref = apiKey()
        // Migration runs only while the key is absent; if SettingsManager also has nothing,
        // nothing is written and get() returns the empty default.
        if (!apiKeyPref.isSet) {
            val previousApiKeyValue = SettingsManager.getAPIKey(context)
            if (!previousApiKeyValue.isNullOrEmpty()) {
                Timber.d("getApiKey: migration")
                // saveApiKey sets the preference, so later calls skip migration; for example, with
                // no preference and "k1" in SettingsManager, this call stores "k1" and the method
                // returns "k1".
                saveApiKey(SettingsManager.getAPIKey(context))
            }
        }

        // Only whether a key exists is logged, never the key itself.
        Timber.d("getApiKey: value set: ${apiKeyPref.get().isNotEmpty()}")
        return apiKeyPref.get()
    }

    fun getFirebaseToken(): String {
        return firebaseTokenPreference().get()
    }

    fun saveFirebaseToken(token: String) {
        this.firebaseTokenPreference().set(token)
    }

    private fun firebaseTokenPreference(): Preference<String> {
        // No default is passed, so get() gives the library's empty string until a token is saved.
        return rxPreferences.getString("session:token:firebase")
    }

    fun signInUser(): Preference<SignInUser> {
        val converter = GsonPreferenceConverter(gson, SignInUser::class.java)
        // Each call builds a new Preference over the stored JSON; get() falls back to a fresh
        // SignInUser() when nothing is stored.
        return rxPreferences.getObject(
            "session:sign_in_user",
            SignInUser(), converter
        )
    }
    // endregion

    // region Current user
    fun currentUser(): Preference<User> {
        val converter = GsonPreferenceConverter(gson, User::class.java)
        return rxPreferences.getObject(
            "session:current_user",
            User(), converter
        )
    }

    fun updateUser(user: User) {
        currentUser().set(user)
    }

    fun saveUser(userResponse: UserResponse) {
        // Read, copy and write: fields not passed to copy keep their stored values, so a response
        // never resets them.
        val userPreference = currentUser()
        val currentUser = userPreference.get()
        userPreference.set(
            currentUser.copy(
                userId = userResponse.userId.toInt(),
                phoneNumber = userResponse.phoneNumber,
                mail = userResponse.mail,
                name = userResponse.name,
                isDebuggable = userResponse.isDebuggable,
                isMdm = userResponse.isMdm
            )
        )
    }

    /**
     * Same read, copy and write as above, but isMdm keeps its stored value, and toInt keeps only
     * the low 32 bits of the Long id.
     */
    fun saveUser(userId: Long, phoneNumber: String, mail: String, name: String, isDebuggable: Boolean) {
        val userPreference = currentUser()
        val currentUser = userPreference.get()
        userPreference.set(
            currentUser.copy(
                userId = userId.toInt(),
                phoneNumber = phoneNumber,
                mail = mail,
                name = name,
                isDebuggable = isDebuggable
            )
        )
    }
    // endregion


    // region onboarding
    fun activatedAtPreference(): Preference<Long> {
        // Zero marks "not yet activated"; getActivatedAt relies on it.
        return rxPreferences.getLong("session:activatedAt", 0L)
    }

    fun getActivatedAt(): Long {
        val activatedAtPref = activatedAtPreference()
        var activatedAt = activatedAtPref.get()
        // The first call stamps the current time and persists it, so later calls return that same
        // value; if the stored value is 0 and the clock reads T, T is saved and returned every
        // time after.
        if (activatedAt == 0L) {
            activatedAt = System.currentTimeMillis()
            activatedAtPref.set(activatedAt)
        }
        return activatedAt
    }

    fun onBoardingPreference(): Preference<Onboarding> {
        val converter = GsonPreferenceConverter(gson, Onboarding::class.java)
        return rxPreferences.getObject(
            "session:onboarding",
            Onboarding(), converter
        )
    }
    // endregion
}
