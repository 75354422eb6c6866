/*
 * Contract between the splash screen and its presenter, where the view exposes only its two
 * navigation targets.
 */
package get.dop.features.splashscreen

import get.dop.features.commons.BaseContract

interface SplashScreenContract : BaseContract{

    interface View : BaseContract.View{

        fun goToWelcome()

        fun goToHome()
    }

    interface Presenter : BaseContract.Presenter{

    }
}
