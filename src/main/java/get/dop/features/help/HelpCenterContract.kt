/*
 * Declares the help center's two roles: the presenter reacts to call and mail clicks, and the view
 * carries them out.
 */
package get.dop.features.help

import get.dop.features.commons.BaseContract

interface HelpCenterContract {

    interface View : BaseContract.View {
        fun callNumber(number: String)
        fun sendMail(address: String, subject: String)
    }

    interface Presenter : BaseContract.Presenter {
        fun onCallClicked()
        fun onMailClicked()
    }

}
