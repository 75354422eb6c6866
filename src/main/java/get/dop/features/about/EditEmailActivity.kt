/*
 * Hosts EditEmailFragment and reports the outcome of a mail change as a toast. The fragment calls
 * edit_email_success or edit_email_error, and each posts a runnable prepared in onCreate to
 * mHandler; success also closes the screen.
 */
package get.dop.features.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Toast

import com.prilavel.messaging.features.commons.BaseActivity

import get.dop.R

class EditEmailActivity : BaseActivity() {

    companion object {
        val TAG = EditEmailActivity::class.java.simpleName
        fun newIntent(context: Context) = Intent(context, EditEmailActivity::class.java)
    }

    /**
     * Read when the error runnable runs, not when posted: two errors 10 ms apart both show the
     * second message.
     */
    private var errorMessage: String = ""

    private lateinit var mHandler: Handler
    private lateinit var mRunnableOk: Runnable
    private lateinit var mRunnableError: Runnable


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_email_activity)
        setToolbar()
        showScreen()

        // A Handler made without a looper uses the creating thread's, here the main thread, so the
        // runnables run on the UI thread even when posted from a worker.
        mHandler = Handler()

        mRunnableOk = Runnable {
            Toast.makeText(this,
                resources.getString(R.string.user_change_mail_success),
                Toast.LENGTH_SHORT)
                .show()

            // close
            onBackPressed()
        }

        mRunnableError = Runnable {
            val messageError = String.format(
                resources.getString(R.string.user_change_mail_error), errorMessage
            )
            Toast.makeText(this, messageError, Toast.LENGTH_LONG)
                .show()
        }


    }

    fun showScreen() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, EditEmailFragment.newInstance())
            .commit()
    }


    fun edit_email_success() {
        mHandler.postDelayed(mRunnableOk, 50)
    }

    fun edit_email_error(errorMsg: String) {
        errorMessage = errorMsg
        mHandler.postDelayed(mRunnableError, 50)
    }


}
