/*
 * Declares the About screen's presenter and the navigation calls its view must provide.
 */
package get.dop.features.settings.presenters

interface AboutContract {

    interface Presenter : SettingsContract.Presenter

    interface View : SettingsContract.View {
        fun goToBack()
        fun goToEditEmail()
        fun goToHelpCenter()
        fun goToLink(url: String)
    }
}
