/*
 * Shows one project's attachments and members, and lets the user post a note, photo or file
 * attachment to it. initUI wires the tabs, buttons and recyclers, and onViewReady observes the
 * view model's selected type, selected file URI and members, then loads the attachment list. A
 * picked document comes back through onActivityResult into the view model, and sendAttachment
 * turns it into multipart parts and posts it. Every load, post, delete and leave shares the one
 * progress dialog. The options menu edits or adds members, and offers delete to the owner or leave
 * to anyone else.
 */
package com.telmevia.lms.features.projects.project

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager

import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.api.Resource
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.extensions.toast
import com.telmevia.lms.models.crm.ProjectAttachment
import com.telmevia.lms.ui.dialogs.ProgressDialog
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener
import com.telmevia.lms.utils.ImageUtil
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.fragment_project.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ProjectAttachmentsFragment : BaseFragment(R.layout.fragment_project),
    OnAdapterItemClickListener<ProjectAttachment> {
    /**
     * Assigned in initUI. Each request observer shows it on LOADING and dismisses it on SUCCESS or
     * ERROR, so an emission reaching an observer before initUI runs would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var progress: ProgressDialog
    private val vm: ProjectAttachmentsFragmentViewModel by viewModels()
    /**
     * Its items are replaced wholesale on every successful load, never appended.
     */
    val adapter = ProjectAttachmentsAdapter()
    val membersAdapter = ProjectMembersAdapter()

    private val args: ProjectAttachmentsFragmentArgs by navArgs()

    /**
     * The "read more" action on a row navigates to the attachment destination with that item. A
     * plain row click goes to onAdapterItemClick instead, which opens the link or file outside the
     * app.
     */
    private val onReadMoreAttachmentListener = object : OnAdapterItemClickListener<ProjectAttachment> {
        override fun onAdapterItemClick(item: ProjectAttachment) {
            findNavController().navigate(ProjectAttachmentsFragmentDirections.openAttachment(item))
        }
    }


    /**
     * Reads OpenableColumns.DISPLAY_NAME from the first row the provider returns. A null cursor
     * fails at the !!, and an empty cursor fails at getString because moveToFirst leaves no
     * current row.
     */
    @SuppressLint("Recycle")
    private fun ContentResolver.getFileName(uri: Uri): String {
        val cursor = query(uri, null, null, null, null)
        val nameIndex = cursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        cursor.moveToFirst()
        val name = cursor.getString(nameIndex)
        cursor.close()
        return name
    }

    /**
     * Each call adds a new observer tied to the view lifecycle. It runs once from onViewReady and
     * again after every successful post.
     */
    private fun loadAttachments(){
        vm.loadProjectAttachments(args.project).observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    // On SUCCESS the data is asserted non-null, and the whole list is swapped in.
                    adapter.items = resource.data!!
                    adapter.notifyItemsChanged()
                    progress.dismiss()
                }
                Status.ERROR -> {
                    toast(resource.getMessage(requireContext()))
                    progress.dismiss()
                }
                Status.LOADING -> {
                    progress.show()
                }
            }
        }
    }

    private fun openFile(){
        val i = Intent(Intent.ACTION_OPEN_DOCUMENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "*/*"
        // Request code 2 is shared with openPhoto, so onActivityResult stores either result the
        // same way.
        startActivityForResult(
            Intent.createChooser(i, getString(R.string.select_file)), 2
        )
    }
    private fun openPhoto(){
        val getIntent = Intent(Intent.ACTION_PICK)
        getIntent.type = "image/*"
        startActivityForResult(
            Intent.createChooser(getIntent, getString(R.string.select_image)), 2
        )
    }

    /**
     * Only when a URI is selected does it add a file part; otherwise body and filename stay null
     * and only the text and type parts are posted. The whole file is read into memory as one byte
     * array before upload.
     */
    private fun sendAttachment(){
        var body: MultipartBody.Part? = null
        var filename: String? = null
        if(vm.selectedFileUri.value != null){
            val uri = vm.selectedFileUri.value!!
            val bytes = requireContext().contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            val requestBody = RequestBody.create(MediaType.parse("*/*"), bytes)

            // The part is always named "file" with the fixed filename "attachment_file". The
            // display name goes separately as filename.
            body = MultipartBody.Part.createFormData(
                "file",
                "attachment_file",
                requestBody
            )
            filename = requireContext().contentResolver.getFileName(uri) ?: "unknown_filename"
        }


        val commentText = RequestBody.create(MediaType.parse("text/plain"), attachmentText.text.toString())
        // The !! relies on the post button calling this only when selectedType is not null.
        val type = RequestBody.create(MediaType.parse("text/plain"), vm.selectedType.value!!.code)

        vm.postAttachment(
            args.project,
            commentText,
            type,
            filename,
            body
        ).observe(viewLifecycleOwner){ resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    toast(R.string.attachment_sent_successfully)
                    // Clears the stored attachments for this project before reloading, so the next
                    // load does not show the list from before the post.
                    App.coursePrefs.clearProjectAttachments(args.project)
                    loadAttachments()
                    progress.dismiss()
                    findNavController().popBackStack()
                }
                Status.ERROR -> {
                    toast(resource.getMessage(requireContext()))
                    progress.dismiss()
                }
                Status.LOADING -> {
                    progress.show()
                }
            }
        }
    }

    /**
     * The tabs are added in the order note, photo, file, matching positions 0, 1 and 2 in the
     * listener below.
     */
    override fun initUI(view: View) {
        setHasOptionsMenu(true)
        setTitle(args.project.name)
        progress = ProgressDialog(requireContext(), false)
        attachmentsRecycler.adapter = adapter
        adapter.recyclerView = attachmentsRecycler
        adapter.emptyElementsViews = listOf(attachmentsEmptyView)
        adapter.onReadMoreListener = onReadMoreAttachmentListener
        adapter.listener = this
        // TabLayout selects the first tab added, and the listener is attached afterwards. So tab 0
        // looks selected while selectedType may still be null.
        attachmentTypesTabs.addTab(attachmentTypesTabs.newTab().apply {
            this.setText(R.string.add_note)
        })
        attachmentTypesTabs.addTab(attachmentTypesTabs.newTab().apply {
            this.setText(R.string.add_photo)
        })
        attachmentTypesTabs.addTab(attachmentTypesTabs.newTab().apply {
            this.setText(R.string.add_file)
        })
        attachmentTypesTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Maps the position to Text, Image or File. Any other position leaves the type
                // unchanged.
                when(attachmentTypesTabs.selectedTabPosition) {
                    0 -> vm.onTypeChanged(ProjectAttachment.Type.Text)
                    1 -> vm.onTypeChanged(ProjectAttachment.Type.Image)
                    2 -> vm.onTypeChanged(ProjectAttachment.Type.File)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

        })
        // Only the Image and File types launch a picker; Text or no type does nothing.
        selectFileButton.setOnClickListener {
            when (vm.selectedType.value) {
                ProjectAttachment.Type.Image -> openPhoto()
                ProjectAttachment.Type.File -> openFile()
                else -> {}
            }
        }
        clearSelectedFile.setOnClickListener {
            vm.onFileSelected(null)
        }
        // The first press with no type only opens the Text composer, and a later press posts. Tab
        // 0 is usually already selected, so select() reaches onTabReselected, which is empty;
        // hence the explicit onTypeChanged(Text).
        postAttachmentButton.setOnClickListener {
            if(vm.selectedType.value == null){
                attachmentTypesTabs.getTabAt(0)!!.select()
                vm.onTypeChanged(ProjectAttachment.Type.Text)
            } else {
                sendAttachment()
            }
        }

        membersRecycler.adapter = membersAdapter
        // Members are laid out in a single horizontal row.
        membersRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        vm.onProjectLoaded(args.project)
    }

    /**
     * The selection changes only for request code 2, RESULT_OK and a non-null data URI. A
     * cancelled pick keeps the earlier file, and super runs in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                val uri: Uri? = data?.data
                if (uri != null) {
                    vm.onFileSelected(uri)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first means only this fragment's project menu shows, however many times the
        // menu is created.
        menu.clear()
        inflater.inflate(R.menu.project, menu)
        // A null is_owner counts as not owner: the menu then hides delete and shows leave.
        if (args.project.is_owner == true) {
            menu.findItem(R.id.action_delete_project).isVisible = true
            menu.findItem(R.id.action_leave_project).isVisible = false
        } else {
            menu.findItem(R.id.action_delete_project).isVisible = false
            menu.findItem(R.id.action_leave_project).isVisible = true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_edit_project -> {
                findNavController().navigate(ProjectAttachmentsFragmentDirections.editProject(args.project))
                true
            }
            R.id.action_delete_project -> {
                // Delete shows the dialog only when a LOADING status arrives, while leave shows it
                // at once before observing.
                vm.deleteProject(args.project).observe(viewLifecycleOwner) {
                    onLeftProject(it)
                }
                true
            }
            R.id.action_add_member -> {
                findNavController().navigate(ProjectAttachmentsFragmentDirections.openMemberForm2(args.project))
                true
            }
            R.id.action_leave_project -> {
                progress.show()
                vm.leaveProject(args.project).observe(viewLifecycleOwner) {
                    onLeftProject(it)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /** After a delete or leave: the screen pops only on success; an error is shown and keeps it. */
    private fun onLeftProject(resource: Resource<Boolean>) {
        when (resource.status) {
            Status.SUCCESS -> {
                progress.dismiss()
                findNavController().popBackStack()
            }
            Status.ERROR -> {
                toast(resource.getMessage(requireContext()))
                progress.dismiss()
            }
            Status.LOADING -> progress.show()
        }
    }

    /**
     * Reloads the project every time the fragment starts, for example on returning from the edit
     * form.
     */
    override fun onStart() {
        super.onStart()
        vm.reloadProject(args.project)
    }

    override fun onViewReady() {
        vm.projectMembers.observe(viewLifecycleOwner) {
            membersAdapter.items = it
            membersAdapter.notifyItemsChanged()
        }
        // Every type change, including to null, clears the selected file, so a URI picked for one
        // type never carries over to another. With no type the composer is hidden and the button
        // reads add_attachment.
        vm.selectedType.observe(viewLifecycleOwner) {
            when(it){
                ProjectAttachment.Type.Text -> {
                    vm.onFileSelected(null)
                    attachmentTypesTabs.visibility = View.VISIBLE
                    selectFileBlock.visibility = View.GONE
                    attachmentText.visibility = View.VISIBLE
                    postAttachmentButton.text = getString(R.string.send)
                }
                ProjectAttachment.Type.Image -> {
                    vm.onFileSelected(null)
                    attachmentTypesTabs.visibility = View.VISIBLE
                    selectFileBlock.visibility = View.VISIBLE
                    attachmentText.visibility = View.VISIBLE
                    postAttachmentButton.text = getString(R.string.send)
                }
                ProjectAttachment.Type.File -> {
                    vm.onFileSelected(null)
                    attachmentTypesTabs.visibility = View.VISIBLE
                    selectFileBlock.visibility = View.VISIBLE
                    attachmentText.visibility = View.VISIBLE
                    postAttachmentButton.text = getString(R.string.send)
                }
                else -> {
                    vm.onFileSelected(null)
                    attachmentTypesTabs.visibility = View.GONE
                    selectFileBlock.visibility = View.GONE
                    attachmentText.visibility = View.GONE
                    postAttachmentButton.text = getString(R.string.add_attachment)
                }
            }
        }
        // Queries the content provider for the display name on each new URI. A null URI empties
        // the label and hides the clear button.
        vm.selectedFileUri.observe(viewLifecycleOwner) {
            if( it != null ) {
                val filename = requireContext().contentResolver.getFileName(it) ?: "unknown_filename"
                selectedFileName.text = filename
                clearSelectedFile.visibility = View.VISIBLE
            } else {
                selectedFileName.text = ""
                clearSelectedFile.visibility = View.GONE
            }
        }

        loadAttachments()
    }

    /**
     * "youtube" and "link" rows open item.link, "file" rows open item.file, and any other type
     * does nothing. A null link or file becomes "" before ImageUtil.makeFullUrlFor builds the URL.
     */
    override fun onAdapterItemClick(item: ProjectAttachment) {
        when(item.type){
            "youtube", "link" -> startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(ImageUtil.makeFullUrlFor(item.link?:""))))
            "file" -> startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(ImageUtil.makeFullUrlFor(item.file?:""))))
        }
    }
}
