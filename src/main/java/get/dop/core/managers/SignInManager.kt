/*
 * Drives a phone-number sign-in flow against a remote API, keeping an in-progress SignInUser in
 * the session store between steps. The steps run in order: activatePhoneNumber stores a fresh
 * SignInUser and API key, activateCode adds the user id and replaces the key, registerMail adds
 * the mail, and activateUser loads the user, refreshes the Firebase token, then clears the sign-in
 * record and stamps the activation time. Methods read the stored SignInUser with !!, so a step run
 * before its predecessor throws. Store writes sit in doOnNext or defer, so they run only when the
 * returned stream is subscribed and emits.
 */
package get.dop.core.managers

import android.content.Context
import get.dop.core.api.SignInApi
import get.dop.core.entities.ServerException
import get.dop.core.entities.user.PhoneNumber
import get.dop.core.entities.user.SignInUser
import get.dop.core.entities.user.User
import get.dop.core.stores.SessionStore
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

class SignInManager(private val context: Context,
                    private val hardwareManager: HardwareManager,
                    private val userManager: UserManager,
                    private val signInApi: SignInApi,
                    val sessionStore: SessionStore) {

    /**
     * Throws NullPointerException when no sign-in record is stored.
     */
    fun signInUser(): SignInUser = sessionStore.signInUser().get()!!

    fun isPhoneNumberLicensed(phoneNumber: PhoneNumber): Completable {
        val internationalValue = phoneNumber.internationalValue
        return signInApi.isPhoneNumberLicensed(internationalValue)
                .flatMapCompletable { response ->
                    when {
                        // Any non-2xx response becomes a ServerException carrying the HTTP code;
                        // the body is not inspected.
                        response.isSuccessful -> Completable.complete()
                        else -> Completable.error(ServerException(response.code(), "number not licensed"))
                    }
                }
    }

    fun restartSession() {
        val signInUser = sessionStore.signInUser().get()!!
        // Only the phone number is kept; every other field takes its constructor default,
        // discarding the user id and mail.
        sessionStore.signInUser().set(SignInUser(phoneNumber = signInUser.phoneNumber))
    }

    fun activatePhoneNumber(phoneNumber: PhoneNumber): Completable {

        val id = hardwareManager.id
        val platform = hardwareManager.platform
        val language = hardwareManager.getLocale().language
        val internationalValue = phoneNumber.internationalValue
        return signInApi.activatePhoneNumber(id, platform, language, internationalValue)
                .doOnNext { result ->
                    sessionStore.currentUser().delete()
                    sessionStore.saveApiKey(result.apiKey)
                    sessionStore.signInUser().set(SignInUser(result.userId, result.mail, phoneNumber))
                }
                .ignoreElements()
    }

    fun activateCode(code: String): Completable =
            signInApi.activateCode(hardwareManager.id, hardwareManager.platform, code)
                    .doOnNext { result ->
                        // The response carries the API key, so only the user id is logged
                        Timber.d("result: userId=${result.userId}")
                        // Read when the response arrives, so the record from activatePhoneNumber
                        // must still exist then.
                        val signInUser = sessionStore.signInUser().get()!!
                        sessionStore.signInUser().set(signInUser.copy(userId = result.userId))
                        sessionStore.saveApiKey(result.apiKey)
                    }
                    .ignoreElements()

    fun registerMail(mail: String): Completable {
        val signInUser = sessionStore.signInUser().get()!!
        // These reads run at call time, not on subscribe, so a missing record or user id throws
        // here rather than erroring the Completable.
        val userId = signInUser.userId!!
        return signInApi.registerEmail(userId, hardwareManager.id, mail)
                .doOnNext {
                    // Re-read on response instead of reusing signInUser, so changes made while the
                    // request was pending are kept.
                    val latestSignInUser = sessionStore.signInUser().get()!!
                    sessionStore.signInUser().set(latestSignInUser.copy(mail = mail))
                }
                .ignoreElements()

    }

    fun activateUser(): Single<User> {
        val user = sessionStore.signInUser().get()!!
        val userId = user.userId!!
        // firstOrError uses only the first emission and errors if the stream completes empty.
        return userManager.getUser(userId).firstOrError()
                .flatMapCompletable { userManager.refreshFirebaseToken() }
                .andThen(Single.defer {
                    // Deferred so the current user is read only after getUser and the token
                    // refresh finish; if none is stored by then, !! throws.
                    val savedUser = sessionStore.currentUser().get()!!
                    userManager.setDefaultAllowedAppsInDriving()
                    // Once the sign-in record is deleted, signInUser() and the other steps throw
                    // until activatePhoneNumber runs again.
                    sessionStore.signInUser().delete()
                    sessionStore.activatedAtPreference().set(hardwareManager.getCurrentTime())
                    return@defer Single.just(savedUser)
                })
    }
}
