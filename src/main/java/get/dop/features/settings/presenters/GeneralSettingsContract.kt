/*
 * Declares the general-settings view and presenter contract, which adds navigation, a
 * text-to-speech alert, a refresh-loading toggle and pull-to-refresh to SettingsContract.
 */
package get.dop.features.settings.presenters

interface GeneralSettingsContract {
    interface View : SettingsContract.View {
        fun goToSmsSetting()

        fun goToFavoriteContactsSetting()

        fun goToBadgesList()

        fun alertTextToSpeechEnabled()

        fun goToBadgeAdding()

        fun showRefreshedLoading(visible: Boolean)
    }

    interface Presenter : SettingsContract.Presenter {
        fun onRefreshPulled()
    }
}
