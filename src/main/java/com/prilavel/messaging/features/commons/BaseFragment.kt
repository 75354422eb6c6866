package com.prilavel.messaging.features.commons

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

import get.dop.core.managers.ResourcesManager

open class BaseFragment : Fragment(){
    /**
     * Created on first use; context!! throws if first read while the fragment is detached.
     */
    protected val mResourcesManager : ResourcesManager by lazy { ResourcesManager(context!!) }

    /**
     * A view of the fragment's layout, found by its id on first use and found again once the layout
     * is created anew (back stack, pager); after onDestroyView the last view found is kept. It
     * throws if first read before onCreateView has returned the layout.
     */
    protected fun <V : View> viewById(id: Int) = object : ReadOnlyProperty<Fragment, V> {
        private var layout: View? = null
        private var found: V? = null

        override fun getValue(thisRef: Fragment, property: KProperty<*>): V {
            val current = view
            if (current != null && current !== layout) {
                layout = current
                found = current.findViewById(id)
            }
            return found!!
        }
    }

    protected fun hideKeyboard() {
        // Does nothing without an activity, but view!! throws if called before onCreateView or
        // after the view is gone.
        val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

        inputManager?.hideSoftInputFromWindow(view!!.windowToken, 0)
    }
}
