/*
 * Runs the badge association flow as one host screen whose steps are fragments swapped into a
 * single container. Lifecycle events and clicks go to an AssociationProcessPresenter built in
 * onCreate. The presenter calls back through the ProcessView methods to show the badge input,
 * success, badge-name hint or failure step, and to toggle a loading overlay. Result steps reuse
 * DescriptionDialogFragment. Their button comes back through onDialogButtonClicked, which picks
 * the presenter action by the button's string resource id.
 */
package get.dop.features.badges.activities

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.prilavel.messaging.features.commons.BaseActivity

import get.dop.DopApplication
import get.dop.R
import get.dop.features.badges.fragments.AssociationBadgeInputFragment
import get.dop.features.badges.presenters.AssociationContract
import get.dop.features.badges.presenters.AssociationProcessPresenter
import get.dop.features.commons.DescriptionDialogFragment

import timber.log.Timber

class AssociationProcessActivity : BaseActivity(), AssociationContract.ProcessView, DescriptionDialogFragment.Listener {

    companion object {
        fun newIntent(from: Activity): Intent {
            return Intent(from, AssociationProcessActivity::class.java)
        }
    }

    /**
     * Assigned in onCreate before any other presenter call, so the lifecycle callbacks and
     * getPresenter depend on onCreate having run first.
     */
    private lateinit var mPresenter: AssociationContract.ProcessPresenter

    // Views
    private val mLoadingLayout: FrameLayout by lazy { findViewById<FrameLayout>(R.id.association_process_loading_layout) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.association_process_activity)

        val dependencies = DopApplication.getInstance().getDependencies()
        // The presenter gets this activity as its view and the badge manager from the
        // application-wide dependencies.
        mPresenter = AssociationProcessPresenter(this, dependencies.badgeManager)
        // This runs after setContentView, so the container and loading layout already exist if the
        // presenter shows a step right away.
        mPresenter.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        // Lifecycle events are forwarded only; the presenter decides what to reload or show.
        mPresenter.onViewResumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onViewDestroyed()
    }

    // Contract
    override fun getPresenter(): AssociationContract.ProcessPresenter {
        return mPresenter
    }

    /* ********************************************************************************************
     * AssociationContract.ProcessView
     **********************************************************************************************/
    override fun showBadgeInputStep() {
        // replace, not add, so the container holds one step at a time and each step fades over the
        // last.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.association_process_fragment_layout, AssociationBadgeInputFragment.newInstance())
                .commit()
    }

    override fun showSuccessStep() {
        // The third resource is the button text, and onDialogButtonClicked matches it later, so
        // these ids must stay in step with the branches there.
        val fragment = DescriptionDialogFragment.newInstance(R.string.association_success_result_title,
                R.string.association_success_result_description, R.string.association_success_result_finish_button,
                imageResId = R.drawable.association_success)
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.association_process_fragment_layout, fragment)
                .commit()
    }

    override fun showBadgeNameIndication() {
        val fragment = DescriptionDialogFragment.newInstance(R.string.association_badge_name_indication_title,
                R.string.association_badge_name_indication_description, R.string.association_badge_name_indication_back_button,
                imageResId = R.drawable.img_badge_back)
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.association_process_fragment_layout, fragment)
                .commit()
    }

    override fun alertAssociationFailed() {
        val fragment = DescriptionDialogFragment.newInstance(R.string.association_failed_result_title,
                R.string.association_failed_result_not_possible_description, R.string.association_failed_result_retry_button,
                imageResId = R.drawable.association_fail)
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.association_process_fragment_layout, fragment)
                .commit()
    }

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            // Resetting to fully transparent makes every fade-in start from zero, even when a
            // fade-out was midway.
            mLoadingLayout.setAlpha(0.0f)
            mLoadingLayout.setVisibility(View.VISIBLE)

            // Stops at 90% opacity, so the step underneath stays faintly visible. The fade-out's
            // listener is cleared first, so cancelling that fade-out does not hide the layout.
            mLoadingLayout.animate().setListener(null).alpha(0.90f)
        } else {

            // ViewPropertyAnimator keeps its listener for every later animation on this view, so
            // it is set only for the fade-out and cleared once that ends or is cancelled, or when a
            // fade-in starts. If it stayed, a later fade-in would end with the layout hidden.
            mLoadingLayout.animate().setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // isLoading is always false inside this listener, because it is only attached in
                // the else branch.
                override fun onAnimationEnd(animation: Animator) {
                    Timber.d("setLoading: $isLoading - onAnimationEnd")
                    mLoadingLayout.setVisibility(View.GONE)
                    mLoadingLayout.animate().setListener(null)
                }

                // Hiding on cancel as well as on end leaves the overlay GONE when the fade-out is
                // cut short, rather than stuck partly visible.
                override fun onAnimationCancel(animation: Animator) {
                    Timber.d("setLoading: $isLoading - onAnimationCancel")
                    mLoadingLayout.setVisibility(View.GONE)
                    mLoadingLayout.animate().setListener(null)
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            // animate() returns the same animator for this view, so the listener set just above
            // applies to this fade-out.
            mLoadingLayout.animate().alpha(0.0f)
        }
    }

    /* ********************************************************************************************
     * DescriptionDialogFragment.Listener
     **********************************************************************************************/
    override fun onDialogButtonClicked(buttonId: Int) {
        // The id matched here is the button string resource passed to
        // DescriptionDialogFragment.newInstance in the step methods above.
        when (buttonId) {
            R.string.association_badge_name_indication_back_button -> mPresenter.onIndicationBackClicked()

            R.string.association_failed_result_retry_button -> mPresenter.onAssociationRetryClicked()

            R.string.association_success_result_finish_button -> mPresenter.onFinishClicked()

            else -> {
                // Any other id throws, so a new dialog button needs its own branch here.
                throw RuntimeException("onDialogButtonClicked: button id unknown: $buttonId")
            }
        }
    }
}
