/*
 * Shows one task solution: its task title, an accepted tag, an optional attachment download and
 * its comments, and lets the user post a new comment. initUI reads the navigation arguments and
 * fills the views and the CommentsAdapter from the comments stored in the solution. Posting goes
 * through the view model, and its LiveData result replaces the adapter's whole list.
 */
package com.telmevia.lms.features.courses.tasks.task.solution

import android.content.Intent
import android.net.Uri
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView

import com.telmevia.lms.R
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.utils.ImageUtil

class ViewTaskSolutionFragment : BaseFragment(R.layout.fragment_view_task_solution) {

    private val vm: ViewTaskSolutionFragmentViewModel by viewModels()
    private val args: ViewTaskSolutionFragmentArgs by navArgs()

    /**
     * Holds the list shown in commentsRecycler. Its items come first from the arguments, then from
     * each successful post.
     */
    val adapter = CommentsAdapter()

    /**
     * Hands the attachment's full URL to whatever app handles ACTION_VIEW, so viewing or
     * downloading happens outside this fragment.
     */
    private fun downloadFile(file: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(ImageUtil.makeFullUrlFor(file))
        startActivity(intent)
    }

    private fun onCommentClick() {
        // Blank or whitespace-only input sends no request.
        if (requireView().findViewById<EditText>(R.id.commentInput).text.isNotBlank()) {
            val comment = requireView().findViewById<EditText>(R.id.commentInput).text.toString()

            // Observed with the view's lifecycle, so updates stop once the view is destroyed.
            vm.addSolutionComment(args.solution, comment).observe(viewLifecycleOwner, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        // The response is the full comment list, not only the new comment, so the
                        // adapter's items are replaced and the list scrolls to the last entry,
                        // e.g. 5 comments scroll to position 4. The input is cleared only here, so
                        // the typed text stays when a post does not succeed.
                        adapter.items = it.data!!
                        adapter.notifyItemsChanged()
                        requireView().findViewById<RecyclerView>(R.id.commentsRecycler)
                            .scrollToPosition(it.data!!.size - 1)
                        requireView().findViewById<EditText>(R.id.commentInput).setText("")
                    }
                    Status.ERROR -> {}
                    Status.LOADING -> {}
                }
            })
        }
    }

    override fun initUI(view: View) {
        setHasOptionsMenu(true)
        setTitle(getString(R.string.solution_for_s, args.task.shortName))

        requireView().findViewById<TextView>(R.id.taskName).text = args.task.title

        // Shown only for an accepted solution; GONE also removes it from the layout.
        requireView().findViewById<TextView>(R.id.acceptedTag).visibility =
            if (args.solution.accepted)
                View.VISIBLE
            else
                View.GONE

        // Hidden when there is no file, so the click listener below is reachable only when the
        // file is set.
        requireView().findViewById<Button>(R.id.downloadAttachmentButton).visibility =
            if (args.solution.file == null)
                View.GONE
            else
                View.VISIBLE

        requireView().findViewById<Button>(R.id.downloadAttachmentButton)
            .setOnClickListener { downloadFile(args.solution.file!!) }
        requireView().findViewById<Button>(R.id.makeCommentButton).setOnClickListener { onCommentClick() }

        requireView().findViewById<RecyclerView>(R.id.commentsRecycler).adapter = adapter
        // The adapter also keeps the RecyclerView. The first items come from the solution passed
        // in the arguments, without a network call.
        adapter.recyclerView = requireView().findViewById(R.id.commentsRecycler)
        adapter.items = args.solution.comments
        adapter.notifyItemsChanged()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears every item already in the menu, so this screen shows an empty options menu.
        menu.clear()
    }
}
