/*
 * Pairs the welcome screen's view, which shows slides and moves on to sign-in, with its
 * presenter's sign-in click handler.
 */
package get.dop.features.welcome

import get.dop.features.commons.BaseContract

interface WelcomeContract : BaseContract {

    interface View : BaseContract.View {
        fun showSlide(slideLayoutResIds: IntArray)

        fun goToSignIn()
    }

    interface Presenter : BaseContract.Presenter {
        fun onSignInClicked()
    }
}
