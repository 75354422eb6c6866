/*
 * Drives a multi-page sign-in flow through an ordered list of page ids and a cursor into that
 * list. The list starts with only the phone page. Once the phone number passes the licence check
 * and is activated, generateSteps rebuilds the list from the stored sign-in user and the
 * permission state. After that, each page callback that succeeds calls nextStep to show the entry
 * at the cursor and advance it. Requests run on the io scheduler and report on the main thread,
 * with loading and error dialogs around them, and their subscriptions go into the shared
 * disposables so back navigation can cancel them.
 */
package get.dop.features.signin.presenters

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.R
import get.dop.core.entities.ServerException
import get.dop.core.entities.user.PhoneNumber
import get.dop.core.entities.user.User
import get.dop.core.managers.HardwareManager
import get.dop.core.managers.PermissionsManager
import get.dop.core.managers.ResourcesManager
import get.dop.core.managers.SignInManager
import get.dop.features.signin.SignInContracts

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class SignInProcessPresenter(
    view: SignInContracts.ProcessView,
    private val signInManager: SignInManager,
    private val hardwareManager: HardwareManager,
    private val permissionsManager: PermissionsManager,
    private val resourcesManager: ResourcesManager
) : BasePresenter<SignInContracts.ProcessView>(view), SignInContracts.ProcessPresenter {

    /**
     * Index into mStepList of the next page to show, not a page id; nextStep increments it after
     * showing a page, so while a page is on screen the cursor equals that page's index plus one.
     */
    private var mCurrentStep = 0
    /**
     * Holds only the phone page until the phone number is activated, because the other pages
     * depend on data known only after that.
     */
    private var mStepList = listOf(PHONE_PAGE_ID)

    override fun onViewCreated() {
        super.onViewCreated()

        // Shows entry 0, the phone page, and moves the cursor to 1.
        nextStep()
    }

    override fun onBackPressed() {
        // Cancels the current page's in-flight request first so its completion cannot advance the
        // flow afterwards; loading is hidden explicitly because the permissions page shows loading
        // without any subscription.
        disposables.clear()
        mView?.hideLoading()
        // A cursor of 1 means the phone page at index 0 is on screen, so back leaves sign-in; from
        // a later page the cursor is reset and the phone page is shown again, keeping the step
        // list. Comparing an index with a page id works here because the phone page has id 0 and
        // is always first.
        if (mCurrentStep == PHONE_PAGE_ID + 1) {
            mView?.goToBack()
        } else {
            mCurrentStep = PHONE_PAGE_ID
            nextStep()
        }
    }

    override fun onPhoneNumberChosen(phoneNumber: PhoneNumber) {
        Timber.i("$TAG - onPhoneNumberChosen: $phoneNumber")

        // The licence check must succeed before the activation code is sent
        signInManager.isPhoneNumberLicensed(phoneNumber)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                // A licence failure skips the activation passed to andThen, so only this handler
                // runs; non-server errors become a connectivity alert instead of the no-licence
                // dialog.
                Timber.w("$TAG - onPhoneNumberChosen: error: ${it::class.java.simpleName} - ${it.message}")
                handleGenericError(it) {
                    mView?.showError(
                        resourcesManager.getString(R.string.sign_in_phone_number_error_title),
                        resourcesManager.getString(R.string.sign_in_phone_number_error_no_license),
                        Pair(
                            resourcesManager.getString(R.string.sign_in_phone_number_error_retry_button)
                        ) {}
                    )
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                mView?.showLoading(
                    resourcesManager.getString(R.string.sign_in_phone_number_loading_message)
                )
            }
            .andThen(
                signInManager.activatePhoneNumber(phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {
                        // Fires only for activation failures, which get the generic server error
                        // text.
                        Timber.w("$TAG - onPhoneNumberChosen: error: ${it.message}")
                        handleGenericError(it) {
                            mView?.showError(
                                resourcesManager.getString(R.string.sign_in_phone_number_error_title),
                                resourcesManager.getString(R.string.unknown_server_error),
                                Pair(
                                    resourcesManager.getString(R.string.sign_in_phone_number_error_retry_button)
                                ) {}
                            )
                        }
                    }
            )
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // Runs after completion, error or disposal, so loading is hidden in all three
                // cases.
                mView?.hideLoading()
            }
            .doOnComplete {
                // The cursor is still 1 here, and the rebuilt list always starts with the phone
                // page, so nextStep shows whichever page follows it.
                mStepList = generateSteps()
                nextStep()
            }
            .subscribe({
                // Do nothing
            }, {
                // Do nothing
            })
            .addTo(disposables)
    }

    override fun onCodeChosen(code: String) {
        Timber.i("$TAG - onCodeChosen: $code")

        // On success the cursor moves on to the page after the code page.
        signInManager.activateCode(code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                mView?.showLoading(
                    resourcesManager.getString(R.string.sign_in_code_loading_message)
                )
            }
            .doFinally {
                mView?.hideLoading()
            }
            .doOnComplete {
                nextStep()
            }
            .doOnError {
                Timber.w("$TAG - onCodeChosen: error: ${it::class.java.simpleName} - ${it.message}")
                handleGenericError(it) {
                    mView?.showError(
                        if (it is ServerException) {
                            // A server error's code is appended to the title, e.g. code 42 gives
                            // "<title> (42)".
                            String.format(
                                "%s (%s)",
                                resourcesManager.getString(R.string.sign_in_code_error_title),
                                it.code
                            )
                        } else {
                            resourcesManager.getString(R.string.sign_in_code_error_title)
                        },
                        resourcesManager.getString(R.string.sign_in_code_error_not_valid),
                        Pair(
                            resourcesManager.getString(R.string.sign_in_code_error_retry_button)
                        ) {}
                    )
                }
            }
            .subscribe({
                // Do nothing
            }, {
                // Do nothing
            })
            .addTo(disposables)
    }

    override fun onResendCodeAsked() {
        mView?.askResendCode()
    }

    override fun onResendCodeResult(result: Boolean) {
        if (result) {
            // Resends by activating the stored phone number again, which must be non-null; the
            // cursor stays where it is, and a false result does nothing.
            signInManager.activatePhoneNumber(signInManager.signInUser().phoneNumber!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    mView?.showLoading(
                        resourcesManager.getString(R.string.sign_in_code_resend_loading_message)
                    )
                }
                .doFinally {
                    mView?.hideLoading()
                }
                .doOnError {
                    Timber.w("$TAG - onResendCodeResult: error: ${it.message}")
                    handleGenericError(it) {
                        mView?.showError(
                            resourcesManager.getString(R.string.sign_in_code_resend_error_title),
                            resourcesManager.getString(R.string.unknown_server_error),
                            Pair(
                                resourcesManager.getString(R.string.sign_in_phone_number_error_retry_button)
                            ) {}
                        )
                    }
                }
                .subscribe({
                    // Do Nothing
                }, {
                    // Do nothing
                })
                .addTo(disposables)
        }
    }

    override fun onMailChosen(mail: String?) {
        // A null or empty address skips registration and advances directly, so the mail page can
        // be passed without input.
        if (!mail.isNullOrEmpty()) {
            signInManager.registerMail(mail!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    mView?.showLoading(
                        resourcesManager.getString(R.string.sign_in_mail_loading_message)
                    )
                }
                .doFinally {
                    mView?.hideLoading()
                }
                .doOnComplete {
                    nextStep()
                }
                .doOnError {
                    Timber.w("$TAG - onMailChosen: error:  ${it.message}")
                    handleGenericError(it) {
                        mView?.showError(
                            resourcesManager.getString(R.string.sign_in_mail_error_title),
                            resourcesManager.getString(R.string.sign_in_mail_error),
                            Pair(
                                resourcesManager.getString(R.string.sign_in_mail_error_retry_button)
                            ) {}
                        )
                    }
                }
                .subscribe({
                    // Do nothing
                }, {
                    // Do nothing
                })
                .addTo(disposables)
        } else {
            Timber.d("$TAG - onMailChosen: no mail chosen")
            nextStep()
        }
    }

    override fun onPermissionResult(isGranted: Boolean) {
        Timber.i("$TAG - onPermissionResult: $isGranted")
        if (isGranted) {
            nextStep()
        } else {
            // On denial the cursor steps back onto the permissions entry, so a later nextStep
            // shows that page again, and the loading it showed is hidden.
            mCurrentStep--
            mView?.hideLoading()
        }
    }

    override fun onActivationClicked() {
        Timber.i("$TAG - onActivationClicked")

        // Activation and the upload of phone information run in sequence on the io scheduler; home
        // is reached only when both complete, and either failure leads to the error dialog.
        signInManager.activateUser()
            .subscribeOn(Schedulers.io())
            .flatMapCompletable { user: User ->
                hardwareManager.sendPhoneInformation(user)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                mView?.showLoading(
                    resourcesManager.getString(R.string.sign_in_user_activation_loading_message)
                )
            }
            .doFinally {
                mView?.hideLoading()
            }
            .doOnComplete {
                Timber.d("$TAG - activateUser doOnComplete")
                mView?.goToHome()
            }
            .doOnError {
                Timber.e(it, "$TAG - onActivationClicked error occurred")
                handleGenericError(it) {
                    // Unlike the other pages, this dialog is given no retry button.
                    mView?.showError(
                        if (it is ServerException) {
                            String.format(
                                "%s (%s)",
                                resourcesManager.getString(R.string.sign_in_user_activation_error_title),
                                it.code
                            )
                        } else {
                            resourcesManager.getString(R.string.sign_in_user_activation_error_title)
                        },
                        resourcesManager.getString(R.string.sign_in_user_activation_error)
                    )
                }
            }
            .subscribe({
                // Do nothing
            }, {
                // Do nothing
            })
            .addTo(disposables)
    }

    override fun onHelpClicked() {
        Timber.i("$TAG - onHelpClicked")

        mView?.goToHelp()
    }

    private fun showPhonePage() {
        // The session is restarted each time the phone page appears, including after back
        // navigation, and the sign-in user's phone number is read after that restart.
        signInManager.restartSession()
        mView?.showPhoneNumberView(signInManager.signInUser().phoneNumber)
    }

    /**
     * Phone and activation are always first and last. The code page is added only when the user
     * has no id, the mail page only when there is no mail, and the permissions page when any of
     * the six checks fails. E.g. no id, a stored mail and all permissions granted give [PHONE,
     * CODE, ACTIVATION].
     */
    private fun generateSteps(): List<Int> {
        val list = mutableListOf<Int>().apply {
            add(PHONE_PAGE_ID)
        }
        val user = signInManager.signInUser()
        if (user.userId == null) {
            list.add(CODE_PAGE_ID)
        }
        if (user.mail.isNullOrEmpty()) {
            list.add(MAIL_PAGE_ID)
        }
        if (!permissionsManager.hasPhonePermission()
            || !permissionsManager.hasLocationPermission()
            || !permissionsManager.hasLocationAlwaysPermission()
            || !permissionsManager.hasNotificationPermission()
            || !permissionsManager.hasUsageStatsPermission()
            || !permissionsManager.hasAdminPermission()) {
            list.add(PERMISSIONS_PAGE_ID)
        }
        list.add(ACTIVATION_PAGE_ID)
        return list.toList()
    }

    private fun nextStep() {
        // observeOn posts the page change to the main thread, so the cursor is incremented only
        // when that runs. This subscription is not added to disposables.
        Single.just(mStepList[mCurrentStep])
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                when (it) {
                    PHONE_PAGE_ID -> {
                        showPhonePage()
                    }
                    CODE_PAGE_ID -> {
                        mView?.showCodeView()
                    }
                    MAIL_PAGE_ID -> {
                        mView?.showMailView()
                    }
                    PERMISSIONS_PAGE_ID -> {
                        // This loading stays until onPermissionResult denies or back is pressed;
                        // no subscription hides it.
                        mView?.showLoading(resourcesManager.getString(R.string.sign_in_permissions_loading_message))
                        mView?.askPermissions()
                    }
                    ACTIVATION_PAGE_ID -> {
                        mView?.showActivationView()
                        // The activation page needs no input, since activation starts as soon as
                        // it is shown.
                        onActivationClicked()
                    }
                }
                // Reports the zero-based index and the total before incrementing, e.g. the code
                // page in [PHONE, CODE, MAIL, ACTIVATION] gives (1, 4).
                mView?.showStep(mCurrentStep, mStepList.size)
                mCurrentStep++
            }
            .subscribe({
                // Do Nothing
            }, {
                // Do nothing
            })
    }

    private fun handleGenericError(
        throwable: Throwable,
        customHandler: () -> Unit
    ) {
        Timber.e("$TAG handleGenericError")
        // Only a ServerException gets the caller's dialog; any other throwable is treated as a
        // connectivity problem.
        if (throwable is ServerException) {
            customHandler.invoke()
        } else {
            mView?.alertNoConnectivity()
        }
    }

    companion object {
        val TAG = "SignInProcessPresenter"

        /**
         * These ids are the values stored in mStepList; once pages are skipped they no longer
         * match list positions.
         */
        private const val PHONE_PAGE_ID = 0
        private const val CODE_PAGE_ID = 1
        private const val MAIL_PAGE_ID = 2
        private const val PERMISSIONS_PAGE_ID = 3
        private const val ACTIVATION_PAGE_ID = 4
    }
}
