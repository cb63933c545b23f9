/*
 * Shows the permission checklist and a next button. Each AppState render rebuilds the rows from
 * deviceHelpState.permissions, a map from permission string to granted flag. Next is enabled only
 * when the adapter reports every row granted. Tapping a row asks the system for that one
 * permission, and next leaves navigation to the view model.
 */
package com.mitedex.connect.ui.permission

import android.os.Bundle
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.mitedex.connect.R
import com.mitedex.connect.domain.state.AppState
import com.milania.oskit.presentation.base.StateFragment
import com.milania.oskit.utils.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

class PermissionFragment : StateFragment<AppState>(R.layout.permission_fragment) {

    override val viewModel: PermissionViewModel by viewModel()

    private val nextButton: Button by bindView(R.id.btn_next)

    private val permissionContainer: RecyclerView by bindView(R.id.recycler_permissions)

    /**
     * Made once with the fragment so every render reuses it; rows only appear after
     * onActivityCreated attaches it to the RecyclerView.
     */
    private val adapter = PermissionAdapter { requestPermissionFor(it) }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.trackView("Permissions")
        permissionContainer.adapter = adapter

        nextButton.setOnClickListener { viewModel.navigateToWelcome() }
    }

    override fun render(state: AppState) {
        adapter.setItems(state.deviceHelpState.permissions.map {
            MitedexPermission.Builder().build(it.key, it.value, requireContext())
        })
        // Runs after setItems so it checks the list just built from this state.
        nextButton.isEnabled = adapter.permissionsAllEnabled()
    }

    private fun requestPermissionFor(permission: MitedexPermission) {
        // 9358 is the permission request code
        ActivityCompat.requestPermissions(requireActivity(), arrayOf(permission.permissionType), 9358)
    }
}
