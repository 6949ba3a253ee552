/*
 * Lets the user pick a group mate from a spinner and add them to the project passed in the
 * navigation arguments. The spinner is filled from vm.getAllGroupMates(), and the add button sends
 * the chosen student's id to vm.addMember. Both requests share one progress dialog. A successful
 * add stores the returned project in App.coursePrefs and goes back.
 */
package com.telmevia.lms.features.projects.form.member

import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.extensions.toast
import com.telmevia.lms.models.crm.SimpleStudent
import com.telmevia.lms.ui.dialogs.ProgressDialog

class AddProjectMemberFragment : BaseFragment(R.layout.fragment_project_member_form) {
    private val vm: AddProjectMemberFragmentVM by viewModels()
    private val args: AddProjectMemberFragmentArgs by navArgs()
    private lateinit var progress: ProgressDialog

    override fun initUI(view: View) {
        setHasOptionsMenu(true)
        // progress is lateinit and both observers use it, so it has to exist before either request
        // reports a state.
        progress = ProgressDialog(requireContext(), false)

        requireView().findViewById<Button>(R.id.addButton).setOnClickListener {
            onAddClick()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing the menu hides any options-menu items added elsewhere.
        menu.clear()
    }

    override fun onViewReady() {
        populateMembersSpinner()
    }

    private fun populateMembersSpinner() {
        vm.getAllGroupMates().observe(viewLifecycleOwner, Observer {
            when(it.status) {
                Status.SUCCESS -> {
                    // ArrayAdapter labels each row with the item's toString, and it.data!! throws
                    // if a success carries no list.
                    val spinnerArrayAdapter = ArrayAdapter(
                        requireContext(), android.R.layout.simple_spinner_item,
                        it.data!!
                    )
                    spinnerArrayAdapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item
                    )

                    requireView().findViewById<android.widget.Spinner>(R.id.memberSpinner)
                        .adapter = spinnerArrayAdapter

                    progress.dismiss()
                }
                // A failed load leaves the spinner without an adapter and shows no message.
                Status.ERROR -> {
                    progress.dismiss()
                }
                Status.LOADING -> {
                    progress.show()
                }
            }
        })
    }

    private fun onAddClick() {
        // A negative position means nothing is selected, for example when the list is empty or has
        // not loaded yet.
        if(requireView().findViewById<android.widget.Spinner>(R.id.memberSpinner).selectedItemPosition < 0) {
            toast(R.string.please_select_a_member)
            return
        }

        val member = requireView().findViewById<android.widget.Spinner>(R.id.memberSpinner)
            .selectedItem as SimpleStudent

        vm.addMember(args.project, member.id).observe(viewLifecycleOwner, Observer {
            when(it.status) {
                Status.SUCCESS -> {
                    // The returned project replaces the stored copy before the screen closes.
                    App.coursePrefs.updateProject(it.data!!)
                    progress.dismiss()
                    findNavController().navigateUp()
                }
                Status.ERROR -> {
                    progress.dismiss()
                    toast(it.getMessage(requireContext()))
                }
                Status.LOADING -> {
                    progress.show()
                }
            }
        })
    }
}
