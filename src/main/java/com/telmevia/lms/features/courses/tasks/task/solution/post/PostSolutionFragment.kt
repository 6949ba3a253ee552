/*
 * Lets the user send a solution for the task passed in the navigation args, made of a text comment
 * and an optional file. The system document picker returns a URI to onActivityResult, which stores
 * it in the view model. Observing that LiveData updates the file name label and the clear icon. On
 * send, the file is read fully into memory as a multipart part and the comment becomes a
 * plain-text body. The returned LiveData then drives a progress dialog, a toast, and a pop back on
 * success.
 */
package com.telmevia.lms.features.courses.tasks.task.solution.post

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.telmevia.lms.R
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.extensions.findView
import com.telmevia.lms.extensions.toast
import com.telmevia.lms.ui.dialogs.ProgressDialog

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

const val PICK_FILE = 2

class PostSolutionFragment : BaseFragment(R.layout.fragment_post_solution) {
	private val vm: PostSolutionFragmentViewModel by viewModels()
	private val args: PostSolutionFragmentArgs by navArgs()
	private lateinit var progress: ProgressDialog
	/**
	 * Queries the URI and reads OpenableColumns.DISPLAY_NAME from the first row of the cursor,
	 * closing the cursor before returning the name.
	 */
	private fun getFileName(resolver: ContentResolver, uri: Uri): String {
		val returnCursor: Cursor = resolver.query(uri, null, null, null, null)!!
		/*
		 * Get the column index of the display name,
		 * move to the first row in the Cursor and read the name.
		 */
		val nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
		returnCursor.moveToFirst()
		val name: String = returnCursor.getString(nameIndex)
		returnCursor.close()
		return name
	}
	override fun initUI(view: View) {
		setHasOptionsMenu(true)
		setTitle(getString(R.string.solution_for_s, args.task.shortName))
		findView<TextView>(R.id.taskTitle)!!.text = args.task.title
		findView<Button>(R.id.selectFileButton)!!.setOnClickListener {
			openFile()
		}
		findView<Button>(R.id.postSolutionButton)!!.setOnClickListener {
			sendSolution()
		}
		findView<ImageView>(R.id.clearSelectedFile)!!.setOnClickListener {
			vm.onFileSelected(null)
		}
		// progress is lateinit, so it must be created here before sendSolution can show or dismiss
		// it.
		progress = ProgressDialog(requireContext(), false)
	}
	override fun onViewReady() {
		// Runs on each change of the selected URI, including the null set by the clear icon, so
		// the label and the icon always match the current selection.
		vm.selectedFileUri.observe(viewLifecycleOwner, {
			if (it != null) {
				val fileName = getFileName(requireContext().contentResolver, it) ?: "unknown_filename"
				findView<TextView>(R.id.selectedFileName)!!.text = fileName
				findView<ImageView>(R.id.clearSelectedFile)!!.visibility = View.VISIBLE
			} else {
				findView<TextView>(R.id.selectedFileName)!!.text = ""
				findView<ImageView>(R.id.clearSelectedFile)!!.visibility = View.GONE
			}
		})
	}
	private fun openFile() {
		val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
			addCategory(Intent.CATEGORY_OPENABLE)
			type = "*/*"
		}
		// PICK_FILE must match the check in onActivityResult, or the picked file is ignored.
		startActivityForResult(intent, PICK_FILE)
	}
	private fun sendSolution() {
		var fileName: String? = null
		// With no file selected, filePart and fileName stay null and only the comment is posted.
		val filePart = if (vm.selectedFileUri.value != null) {
			val fileUri = vm.selectedFileUri.value!!
			val data =
				requireContext().contentResolver.openInputStream(fileUri)!!.use { it.readBytes() }
			val requestBody = RequestBody.create(MediaType.parse("*/*"), data)
			fileName = getFileName(requireContext().contentResolver, fileUri) ?: "unknown_filename"
			// The multipart filename is always "solution_file"; the real display name is passed to
			// postSolution separately as fileName.
			MultipartBody.Part.createFormData("file", "solution_file", requestBody)
		} else {
			null
		}
		val comment = findView<EditText>(R.id.solutionComment)!!
		val commentPart = RequestBody.create(
			MediaType.parse("text/plain"),
			comment.text.toString()
		)
		// Each tap starts a new request with its own observer. LOADING shows the dialog, and ERROR
		// and SUCCESS both dismiss it.
		vm.postSolution(args.task, commentPart, fileName, filePart).observe(viewLifecycleOwner, {
			when (it.status) {
				Status.LOADING -> progress.show()
				Status.ERROR -> {
					toast(it.getMessage(requireContext()))
					progress.dismiss()
				}
				Status.SUCCESS -> {
					toast(R.string.solution_sent_successfully)
					progress.dismiss()
					findNavController().popBackStack()
				}
			}
		})
	}
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Only a successful result for PICK_FILE that carries data updates the selection; every
		// result still reaches super.
		if (requestCode == PICK_FILE && resultCode == Activity.RESULT_OK && data != null) {
			val contentUri = data.data
			if (contentUri != null) {
				vm.onFileSelected(contentUri)
			}
		}
		super.onActivityResult(requestCode, resultCode, data)
	}
	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		// Removes any items already in the options menu, so this screen shows none.
		menu.clear()
	}
}
