/*
 * Runs the welcome carousel and the privacy confirmation that comes before sign-in. onCreate sets
 * up the ViewPager, then creates WelcomePresenter and calls onViewCreated, which calls back into
 * showSlide with the slide layouts. That order matters because showSlide uses viewPager, which
 * must already be assigned. A sign-in click goes to the presenter, which calls goToSignIn, and
 * that opens the privacy dialog. Only the dialog's positive button starts the sign-in process.
 */
package get.dop.features.welcome

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager

import com.prilavel.messaging.features.commons.BaseActivity
import com.rd.PageIndicatorView

import get.dop.R
import get.dop.features.commons.adapters.LayoutPageAdapter
import get.dop.features.commons.pageTransformers.ParallaxPageTransformer
import get.dop.features.signin.SignInProcessActivity

class WelcomeActivity : BaseActivity(), WelcomeContract.View {
    lateinit var mWelcomePresenter: WelcomeContract.Presenter

    private lateinit var viewPager: ViewPager
    private val mSignInButton: Button by lazy { findViewById<Button>(R.id.welcome_sign_in_button) }
    private val mSmallLogoView: ImageView by lazy { findViewById<ImageView>(R.id.welcome_small_logo_view) }
    private val mPageIndicatorView: PageIndicatorView by lazy { findViewById<PageIndicatorView>(R.id.welcome_page_indicator_view) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.welcome_activity)
        setFullscreen()

        viewPager = findViewById(R.id.welcome_view_pager)
        // Keeps one page on each side of the current one built, so the parallax transformer has
        // the neighbouring page ready during a swipe.
        viewPager.setOffscreenPageLimit(1)
        viewPager.setPageTransformer(true, ParallaxPageTransformer())

        // The lambda reads mWelcomePresenter only when clicked, so registering it before the
        // presenter is assigned two lines below works.
        mSignInButton.setOnClickListener { mWelcomePresenter.onSignInClicked() }

        mWelcomePresenter = WelcomePresenter(this)
        mWelcomePresenter.onViewCreated()
    }

    override fun showSlide(slideLayoutResIds: IntArray) {
        val adapter = LayoutPageAdapter(this, slideLayoutResIds)
        viewPager.setAdapter(adapter)
        // One dot per slide, following the selected page.
        mPageIndicatorView.count = slideLayoutResIds.size

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                mPageIndicatorView.selection = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // fade the small logo in while leaving the first page
                if (position == 0) {
                    // positionOffset runs from 0 to 1 while moving from page 0 toward page 1.
                    // Halfway through that swipe the logo is at alpha 0.5, and swipes between
                    // later pages leave the alpha unchanged.
                    mSmallLogoView.setAlpha(positionOffset)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun goToSignIn() {
        confirmPolicy()
    }

    fun confirmPolicy() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Confidentialité")
        builder.setMessage("En activant Tavio vous acceptez notre politique de confidentialité, incluant notamment la collecte anonyme des caractéristiques techniques de l’application installée sur le smartphone lors de dysfonctionnements ou de bugs.")

        builder.setPositiveButton(android.R.string.yes) { _: DialogInterface, _: Int ->
            startActivity(SignInProcessActivity.newIntent(this))
        }

        // Declining only shows a toast. The dialog closes and the user stays on the welcome
        // screen, free to tap sign in again.
        builder.setNegativeButton(android.R.string.no) { _: DialogInterface, _: Int ->
            Toast.makeText(
                applicationContext,
                "Vous devez accepter la politique de confidentialité pour activer Tavio",
                Toast.LENGTH_SHORT
            ).show()
        }

        // Opens the policy page in whichever app handles a view intent for that address. The
        // dialog still closes, so the user must tap sign in again to accept.
        builder.setNeutralButton("Politique de Confidentialité") { _: DialogInterface, _: Int ->
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tavio.example/legal#tc"))
            )
        }

        builder.show()
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, WelcomeActivity::class.java)
        }
    }
}
