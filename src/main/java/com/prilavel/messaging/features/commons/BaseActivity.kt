/*
 * Shared base for activities: it shows a dismiss-only alert when offline, lets the window layout
 * extend past the screen bounds, installs the layout's toolbar as the action bar, sends title
 * changes to that toolbar when the layout has one, and hides the soft keyboard.
 */
package com.prilavel.messaging.features.commons

import android.content.Context
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import get.dop.R

abstract class BaseActivity : AppCompatActivity() {

    fun alertNoConnectivity(){
        AlertDialog.Builder(this)
                .setTitle(R.string.no_connectivity_title)
                .setMessage(R.string.no_connectivity_message)
                .setPositiveButton(R.string.no_connectivity_ok_button, { dialog, _ ->
                    dialog.dismiss()
                })
                .create().show()
    }

    protected fun setFullscreen() {
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    protected fun setToolbar(forHome: Boolean = false) {
        // The layout must contain R.id.toolbar, since the result is used here without a null
        // check.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Saved before setSupportActionBar and set back at the end, because installing the toolbar
        // can replace its title with the activity title.
        val title = toolbar.title
        setSupportActionBar(toolbar)

        // Screens other than home get an up arrow, and tapping it calls onBackPressed.
        if (!forHome && supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            toolbar.setNavigationOnClickListener { onBackPressed() }
        }
        toolbar.title = title
    }

    /**
     * Both setTitle overloads write to the toolbar when the layout has one, and otherwise fall
     * back to the window title.
     */
    override fun setTitle(title: CharSequence?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null)
            toolbar.title = title
        else
            super.setTitle(title)
    }

    override fun setTitle(titleId: Int) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null)
            toolbar.setTitle(titleId)
        else
            super.setTitle(titleId)
    }

    protected fun hideKeyboard() {
        val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (currentFocus != null)
            inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        // Also asks the window to keep the keyboard hidden, even when no view had focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }
}
