/*
 * Hosts the general settings screen. It creates a presenter with the user, resources,
 * settings-store and badge dependencies, and turns on pull-to-refresh, with each pull sent to the
 * presenter. Resume and view destruction are forwarded as well. The presenter then drives the
 * view: it toggles the refresh spinner, asks for a spoken confirmation through the TTS service,
 * and requests navigation to the SMS, favorite-contacts or badge screens, each opened as a new
 * activity.
 */
package get.dop.features.settings.fragments

import android.content.Intent
import android.os.Bundle

import get.dop.DopApplication
import get.dop.R
import get.dop.features.badges.activities.AssociationProcessActivity
import get.dop.features.badges.activities.BadgesProcessActivity
import get.dop.features.settings.activities.FavoriteContactsSettingActivity
import get.dop.features.settings.activities.SmsSettingActivity
import get.dop.features.settings.presenters.GeneralSettingsContract
import get.dop.features.settings.presenters.GeneralSettingsPresenter
import get.dop.services.TTS

class GeneralSettingsFragment : BaseSettingsFragment(), GeneralSettingsContract.View {

    /**
     * Set in onActivityCreated; reading it before then throws because it is lateinit.
     */
    lateinit var mPresenter: GeneralSettingsContract.Presenter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dependencies = DopApplication.getInstance().dependencies
        mPresenter = GeneralSettingsPresenter(
            this, mUserManager, mResourcesManager, dependencies.settingsStore, dependencies.badgeManager
        )

        mPresenter.onViewCreated()

        // The refresh layout comes from the base class and is enabled here; the spinner keeps
        // showing until the presenter calls showRefreshedLoading(false).
        mRefreshLayout.isEnabled = true
        mRefreshLayout.setOnRefreshListener {
            mPresenter.onRefreshPulled()
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onViewResumed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.onViewDestroyed()
    }

    override fun showRefreshedLoading(visible: Boolean) {
        mRefreshLayout.isRefreshing = visible
    }

    override fun alertTextToSpeechEnabled() {
        // Starts the TTS service with the localized "activated" message in the "text" extra for it
        // to speak.
        requireContext().startService(Intent(requireContext(), TTS::class.java).apply {
            val enabledText = resources.getString(R.string.tts_activated)
            putExtra("text", enabledText)
        })
    }

    override fun goToSmsSetting() {
        startActivity(SmsSettingActivity.newIntent(requireContext()))
    }

    override fun goToFavoriteContactsSetting() {
        startActivity(FavoriteContactsSettingActivity.newIntent(requireContext()))
    }

    override fun goToBadgeAdding() {
        // Opens the flow for associating a new badge. goToBadgesList opens the list of existing
        // badges instead.
        startActivity(AssociationProcessActivity.newIntent(requireActivity()))
    }

    override fun goToBadgesList() {
        startActivity((BadgesProcessActivity.newIntent(requireActivity())))
    }

    companion object {
        fun newInstance(): GeneralSettingsFragment {
            return GeneralSettingsFragment()
        }
    }
}
