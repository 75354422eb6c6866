/*
 * Base presenter holding its view and a CompositeDisposable, with lifecycle hooks that do nothing
 * by default.
 */
package com.prilavel.messaging.features.commons.presenter

import get.dop.features.commons.BaseContract

import io.reactivex.disposables.CompositeDisposable

abstract class BasePresenter<T : BaseContract.View>(mView : T) : BaseContract.Presenter {
    var mView: T = mView
        protected set
    protected val disposables = CompositeDisposable()

    override fun onViewCreated() {
    }

    override fun onViewDestroyed() {
        // Clearing disposes of all subscriptions but leaves the container usable for new ones.
        disposables.clear()
    }

    override fun onViewResumed() {
    }

    override fun onViewPaused() {
    }

}
