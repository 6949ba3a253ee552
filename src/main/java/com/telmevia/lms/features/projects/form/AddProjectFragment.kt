/*
 * Collects a project name on the shared project form and creates the project through the view
 * model. A click on the create button checks the name and then observes the LiveData that the view
 * model returns. Loading shows the progress dialog. Success refreshes the cached project list and
 * goes back to the previous screen. An error closes the dialog and shows a toast. initUI must run
 * before any click, because it creates the dialog.
 */
package com.telmevia.lms.features.projects.form

import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.extensions.toast
import com.telmevia.lms.models.util.TimestampedData
import com.telmevia.lms.ui.dialogs.ProgressDialog
import kotlinx.android.synthetic.main.fragment_project_form.*

class AddProjectFragment: BaseFragment(R.layout.fragment_project_form) {
    private val vm: AddProjectFragmentVM by viewModels()
    private lateinit var progress: ProgressDialog

    private fun onCreateClick(){
        // A blank name, such as "   ", only sets the field error and sends no request; `!!` throws
        // if the field text is null.
        if (inputName.text!!.isBlank()) {
            inputNameHolder.error = getString(R.string.fill_this_field)
        } else { vm.createProject(inputName.text.toString()).observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    // The cached list keeps its data in a new TimestampedData wrapper, and the
                    // created project is not added here.
                    App.coursePrefs.projects = TimestampedData(App.coursePrefs.projects.data)
                    progress.dismiss()
                    findNavController().navigateUp()
                }
                Status.ERROR -> {
                    progress.dismiss()
                    toast(it.getMessage(requireContext()))
                }
                Status.LOADING -> progress.show()
            }
        } } }

    override fun initUI(view: View) {
        progress = ProgressDialog(requireContext(), false)

        createButton.setOnClickListener {
            onCreateClick()
        }
    }
}
