package com.prilavel.messaging.features.commons

import android.content.Context
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

import get.dop.core.managers.ResourcesManager

open class BaseFragment : Fragment(){
    /**
     * Created on first use; context!! throws if first read while the fragment is detached.
     */
    @get:JvmName("mResourcesManagerField")
    protected val mResourcesManager : ResourcesManager by lazy { ResourcesManager(context!!) }

    protected fun getMResourcesManager(): ResourcesManager = mResourcesManager

    protected fun hideKeyboard() {
        // Does nothing without an activity, but view!! throws if called before onCreateView or
        // after the view is gone.
        val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

        inputManager?.hideSoftInputFromWindow(view!!.windowToken, 0)
    }
}
