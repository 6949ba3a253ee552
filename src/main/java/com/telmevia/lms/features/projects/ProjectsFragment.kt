/*
 * Shows the user's projects in a list and routes either to a tapped project or to a new-project
 * form. initUI connects the adapter to the recycler, the empty-state text and this fragment as
 * click listener. onStart, wrapped in runAfter(200), observes the view model's stream: LOADING
 * shows the progress dialog, and SUCCESS or ERROR hides it. progress is lateinit, so initUI must
 * have run before any emission reaches the observer.
 */
package com.telmevia.lms.features.projects

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.telmevia.lms.R
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.extensions.runAfter
import com.telmevia.lms.extensions.toast
import com.telmevia.lms.models.crm.Project
import com.telmevia.lms.ui.dialogs.ProgressDialog
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener

class ProjectsFragment : BaseFragment(R.layout.fragment_projects), OnAdapterItemClickListener<Project> {

    private val vm by viewModels<ProjectsFragmentViewModel>()
    lateinit var progress: ProgressDialog
    val adapter = ProjectsAdapter()

    override fun initUI(view: View) {
        // Without this call onCreateOptionsMenu is not invoked for the fragment.
        setHasOptionsMenu(true)
        setTitle(R.string.my_projects)

        progress = ProgressDialog(requireContext(), false)
        requireView().findViewById<RecyclerView>(R.id.projectsRecycler).adapter = adapter
        // The adapter also keeps the recycler and the empty-state view. With listener set to this,
        // row taps arrive in onAdapterItemClick.
        adapter.recyclerView = requireView().findViewById(R.id.projectsRecycler)
        adapter.emptyElementsViews = listOf(requireView().findViewById<TextView>(R.id.projectsEmptyView))
        adapter.listener = this
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops menu items left by other screens, so only the add action shows.
        menu.clear()
        inflater.inflate(R.menu.add, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true consumes the tap; any other item falls through to the default handling.
        if (item.itemId == R.id.action_add) {
            findNavController().navigate(ProjectsFragmentDirections.openProjectForm())
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        runAfter(200) {
            vm.loadProjects().observe(viewLifecycleOwner, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        // data is asserted non-null on SUCCESS, so a null payload would throw
                        // here.
                        adapter.items = it.data!!
                        // Setting items alone does not refresh the list, so the change must be
                        // announced afterwards.
                        adapter.notifyItemsChanged()
                        progress.dismiss()
                    }
                    Status.ERROR -> {
                        toast(it.getMessage(requireContext()))
                        progress.dismiss()
                    }
                    Status.LOADING -> {
                        progress.show()
                    }
                }
            })
        }
    }

    /**
     * The tapped project travels to the detail screen as the navigation argument.
     */
    override fun onAdapterItemClick(item: Project) {
        findNavController().navigate(ProjectsFragmentDirections.openProject(item))
    }
}
