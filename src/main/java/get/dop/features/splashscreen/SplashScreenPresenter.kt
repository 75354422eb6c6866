/*
 * Decides where the app goes after the splash screen. It first refreshes the app definition on the
 * io scheduler. It then reads whether the current user is connected and sends the view to home, or
 * to welcome after a one second wait.
 */
package get.dop.features.splashscreen

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.core.managers.SettingsManager
import get.dop.core.managers.UserManager

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class SplashScreenPresenter(view: SplashScreenContract.View,
                            private val mSettingsManager: SettingsManager,
                            private val mUserManager: UserManager) : BasePresenter<SplashScreenContract.View>(view), SplashScreenContract.Presenter{

    override fun onViewCreated() {
        super.onViewCreated()

        mSettingsManager.refreshAppDefinition()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .onErrorComplete()
                .andThen(Completable.defer {
                    if(mUserManager.currentUser.isConnected) {
                        Completable.complete()
                                .doOnComplete {
                                    // This is already on the main thread through the observeOn
                                    // above.
                                    mView.goToHome()
                                }
                    }else{
                        // Only the welcome path waits one second. A connected user goes home at
                        // once. delay waits on the computation scheduler, so the view is called
                        // back on the main thread.
                        Completable.complete()
                                .delay(1, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnComplete {
                                    mView.goToWelcome()
                                }
                    }
                })
                .subscribe({

                }, {

                })
                .addTo(disposables)
    }

}
