/*
 * Reuses the project form to rename the project passed in the navigation arguments. initUI creates
 * the progress dialog, puts the current name in the field and connects the button to the save
 * action. A non-blank name is sent with that project to the view model. Its LiveData shows
 * progress, then on success updates the cached project and goes back, or on error shows a toast.
 */
package com.telmevia.lms.features.projects.form

import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.extensions.toast
import com.telmevia.lms.ui.dialogs.ProgressDialog
import kotlinx.android.synthetic.main.fragment_project_form.*

class EditProjectFragment: BaseFragment(R.layout.fragment_project_form) {
    private val vm: EditProjectFragmentVM by viewModels()
    private lateinit var progress: ProgressDialog
    // The navigation arguments must include the project; both the prefill and the update read it.
    private val args by navArgs<EditProjectFragmentArgs>()

    private fun onSaveClick(){
        if (inputName.text!!.isBlank()) {
            inputNameHolder.error = getString(R.string.fill_this_field)
        } else { vm.updateProject(args.project, inputName.text.toString()).observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    // The renamed project replaces its cached copy, stamped now with no lifetime, so
                    // the list screen shows it and refreshes when online.
                    App.coursePrefs.updateProject(it.data!!)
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
            onSaveClick()
        }

        // The field starts with the current name, so saving it unchanged still sends an update.
        inputName.setText(args.project.name)
    }
}
