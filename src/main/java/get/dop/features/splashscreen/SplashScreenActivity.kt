/*
 * Android screen shown at launch. It builds a SplashScreenPresenter from the application's
 * dependencies, and each time it starts it asks that presenter to pick the next screen. The
 * presenter calls back goToWelcome or goToHome, which open the matching activity with a fade in
 * and fade out.
 */
package get.dop.features.splashscreen

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.app.ActivityOptionsCompat

import com.prilavel.messaging.features.commons.BaseActivity

import get.dop.DopApplication
import get.dop.R
import get.dop.features.home.activities.HomeActivity
import get.dop.features.welcome.WelcomeActivity

class SplashScreenActivity : BaseActivity(), SplashScreenContract.View{

    companion object {
        fun newIntent(from: Context) : Intent {
            val intent = Intent(from, SplashScreenActivity::class.java)
            // NEW_TASK lets callers start this screen from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            return intent
        }
    }

    lateinit var mPresenter: SplashScreenContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.splashscreen_activity)
        setFullscreen()

        val dependencies = DopApplication.getInstance().getDependencies()
        mPresenter = SplashScreenPresenter(this, dependencies.settingsManager, dependencies.userManager)
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart rather than onCreate, so the refresh and routing repeat on every
        // start of the activity, and mPresenter has already been set by onCreate.
        mPresenter.onViewCreated()
    }

    override fun goToWelcome() {
        startActivity(WelcomeActivity.newIntent(this)
            , ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in,
                            android.R.anim.fade_out).toBundle()
        )
    }

    override fun goToHome() {
        startActivity(HomeActivity.newIntent(this)
            , ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in,
                android.R.anim.fade_out).toBundle()
        )
    }
}
