/*
 * Shows the signed-in student's profile and lets them edit their goal. Each onStart asks the view
 * model to reload, and the profile observer either fills the text fields, both Glide images and
 * the stickers strip, or, on a null value, shows a toast and leaves the screen. Editing the goal
 * opens a multi-line dialog prefilled with the current goal rendered from HTML. Confirming shows
 * the progress dialog, sends the new text and waits on that request's own LiveData, then reloads
 * the profile so the profile observer redraws the screen.
 */
package com.telmevia.lms.features.profile

import android.text.Html
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.telmevia.lms.R
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.extensions.toast
import com.telmevia.lms.features.profile.points.PointsFragmentDirections
import com.telmevia.lms.models.crm.StudentInfo
import com.telmevia.lms.ui.dialogs.MultilineInputDialog
import com.telmevia.lms.ui.dialogs.ProgressDialog
import com.telmevia.lms.utils.ImageUtil
import kotlinx.android.synthetic.main.fragment_profile.*

class ProfileFragment : BaseFragment(R.layout.fragment_profile) {

    private val vm: ProfileFragmentViewModel by viewModels()
    // This is lateinit and set in initUI, so onMyAimChanged relies on initUI having run first.
    private lateinit var progress: ProgressDialog

    private val adapter = StickersAdapter()

    override fun initUI(view: View) {
        setHasOptionsMenu(true)
        setTitle(R.string.profile)
        progress = ProgressDialog(requireContext(), false)
        stickersRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        stickersRecycler.adapter = adapter
        adapter.recyclerView = stickersRecycler
        adapter.emptyElementsViews = listOf(stickersEmptyView)

        takeProfTestButton.setOnClickListener {
            findNavController().navigate(ProfileFragmentDirections.openProfTest())
        }
        editMyAimButton.setOnClickListener {
            val dialog = MultilineInputDialog(requireContext(), R.string.my_goal).apply {
                // A missing goal opens an empty dialog; the stored goal is HTML and is rendered
                // before editing.
                setText(Html.fromHtml(vm.profile.value?.lifePurpose ?: "", Html.FROM_HTML_MODE_LEGACY))
                // The dialog hands back the edited text, which is passed on as its plain string.
                setPositiveButton(R.string.ok) { text ->
                    onMyAimChanged(text.toString())
                }
                setNegativeButton(R.string.cancel) { }
            }
            dialog.show()
        }

        PointsLayout.setOnClickListener {
            findNavController().navigate(PointsFragmentDirections.openPointsList())
        }


    }

    private fun onMyAimChanged(aim: String) {
        progress.show()
        // Observes the LiveData returned for this single request; the observer runs once the update
        // posts its result, null when it failed.
        vm.updateStudentAim(aim).observe(viewLifecycleOwner, Observer {
          // The result is not read here, so success and failure both lead to a reload and a
          // dismissed progress dialog.
          vm.reloadProfile()
            progress.dismiss()
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes any items other fragments put in the shared options menu while this screen is
        // shown.
        menu.clear()
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment becomes visible, so the profile is refreshed after returning
        // from other screens.
        vm.reloadProfile()
    }

    override fun onViewReady() {
        vm.profile.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                showProfile(it)
            } else {
                toast(R.string.profile_info_is_not_loaded_yet)
                // With no profile there is nothing to show, so the user is sent back to the
                // previous screen.
                findNavController().popBackStack()
            }
        })
    }

    private fun showProfile(student: StudentInfo) {
        studentFullname.text = student.fullname
        // Each missing value is shown as "-".
        studentEmail.text = student.email ?: "-"
        studentPhoneNumber.text = student.phone ?: "-"
        selectedUniversity.text = student.selectedUniversity?.shortName ?: "-"
        stduentPointsCount.text = student.points.toString()
        studentLifePurpose.text = Html.fromHtml(student.lifePurpose ?: "-", Html.FROM_HTML_MODE_LEGACY)
        studentProfessionDescription.text = student.details?.profTestDescription ?: "-"

        // A missing avatar still goes to makeFullUrlFor as "-"; the placeholder colour shows while
        // loading and the error colour if loading fails.
        Glide
            .with(this)
            .load(ImageUtil.makeFullUrlFor(student.avatar ?: "-"))
            .error(R.color.secondaryTextColor)
            .placeholder(R.color.secondaryTextColor)
            .into(avatar)

        Glide
            .with(this)
            .load(ImageUtil.makeFullUrlFor(student.selectedUniversity?.image ?: "-"))
            .error(R.drawable.default_student_profile)
            .placeholder(R.drawable.default_student_profile)
            .into(profileImage)

        // The whole sticker list is replaced on every profile update.
        adapter.items = student.stickers
        adapter.notifyItemsChanged()
    }

}
