/*
 * Shows the apps allowed while driving as a three-column grid inside a bottom sheet. Once the
 * layout is inflated, it reads the allowed-apps setting from the user manager and resolves each
 * app id to an AppDetail. It then hands the resolved list to DrivingAppsAdapter.
 */
package get.dop.features.security.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import get.dop.DopApplication
import get.dop.R
import get.dop.features.security.adapters.DrivingAppsAdapter
import get.dop.utils.getApplicationDetail

class DrivingAppsDialogFragment : BottomSheetDialogFragment() {
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.security_driving_apps, container, false)
    }

    override fun onViewCreated (view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.driving_apps_recycler_view)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        val manager = DopApplication.getInstance().dependencies.userManager
        val appsInDriving = manager.getAllowedAppsSetting().inDriving
        // Ids for which getApplicationDetail returns null are dropped, so three allowed ids with
        // one unresolved id give a grid of two cells.
        val applicationDetails = appsInDriving.map { app -> getApplicationDetail(context!!, app.id) }.filterNotNull()
        recyclerView.adapter = DrivingAppsAdapter(applicationDetails)
    }
}
