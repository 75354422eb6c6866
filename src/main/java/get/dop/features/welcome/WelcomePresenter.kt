/*
 * Hands the four welcome slide layouts to the view, in display order, once the view is created. A
 * sign-in click is forwarded straight to the view's goToSignIn.
 */
package get.dop.features.welcome

import com.prilavel.messaging.features.commons.presenter.BasePresenter

import get.dop.R

class WelcomePresenter(view: WelcomeContract.View) : BasePresenter<WelcomeContract.View>(view),
    WelcomeContract.Presenter {

    override fun onViewCreated() {
        super.onViewCreated()
        val slideLayoutResIds = intArrayOf(
            R.layout.welcome_page_logo_view,
            R.layout.welcome_page_smartphone_view,
            R.layout.welcome_page_you_and_around_view,
            R.layout.welcome_page_tracking_view
        )
        mView.showSlide(slideLayoutResIds)
    }

    override fun onSignInClicked() {
        mView.goToSignIn()
    }
}
