/*
 * Shows one course's main screen: a header with course details, an optional button to join the
 * lesson, and a list of lecture sections. The list is filled from course details that
 * CourseMainViewModel loads, and the nav bar's next button moves on to the course's tasks. Tapping
 * an attachment opens its link, offers a sheet of actions, or shows its HTML text. Files are
 * downloaded with PRDownloader into the app's external "files" directory. The download state is
 * saved in App.filePrefs under the attachment's downloadableId, and that saved state decides which
 * actions the sheet offers. loadCourseData uses progress and adapter, so initUI must assign both
 * before any load.
 */
package com.telmevia.lms.features.courses.main

import android.content.Intent
import android.net.Uri
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.extensions.toast
import com.telmevia.lms.features.courses.main.adapter.LecturesSectionAdapter
import com.telmevia.lms.models.crm.course.lecture.Lecture
import com.telmevia.lms.models.crm.course.lecture.LectureAttachment
import com.telmevia.lms.models.crm.course.task.Task
import com.telmevia.lms.models.util.SavedFileInfo
import com.telmevia.lms.network.PercentProgressListener
import com.telmevia.lms.ui.bottomsheets.action.ActionsBottomSheet
import com.telmevia.lms.ui.bottomsheets.action.ActionsBottomSheetListener
import com.telmevia.lms.ui.dialogs.ProgressDialog
import com.telmevia.lms.ui.pseudoviews.CourseNavBar
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener
import com.telmevia.lms.utils.ImageUtil
import com.telmevia.lms.utils.ShareUtil
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import java.io.File

/**
 * Acts as the click listener for attachments in the list, while separate listener objects handle
 * tasks and lectures.
 */
class CourseMainFragment: BaseFragment(R.layout.fragment_course_main), OnAdapterItemClickListener<LectureAttachment> {
    private val args: CourseMainFragmentArgs by navArgs()
    private val vm: CourseMainViewModel by viewModels()
    private lateinit var progress: ProgressDialog
    private lateinit var adapter: LecturesSectionAdapter

    private val onTaskClickListener = object : OnAdapterItemClickListener<Task> {
        override fun onAdapterItemClick(item: Task) {
            findNavController().navigate(CourseMainFragmentDirections.viewTask2(item))
        }
    }

    private val onLectureClickListener = object : OnAdapterItemClickListener<Lecture> {
        override fun onAdapterItemClick(item: Lecture) {
            // When a lecture has no lectureUrl, the lecture screen is opened with a fixed fallback
            // URL, so a lecture tap always navigates.
            findNavController().navigate(CourseMainFragmentDirections.openLecture(item.title, item.lectureUrl ?: "https://c.xkcd.com/random/comic/"))
        }
    }

    override fun initUI(view: View) {
        progress = ProgressDialog(requireContext())

        requireView().findViewById<TextView>(R.id.courseName).text = args.course.name
        requireView().findViewById<TextView>(R.id.courseLocation).text = args.course.location ?: ""
        requireView().findViewById<TextView>(R.id.courseMentor).text = args.course.mentor ?: ""

        // The button is visible only when meetLink is non-null, so the click handler below only
        // runs with a URL to parse.
        requireView().findViewById<Button>(R.id.joinLessonButton).visibility = if (args.course.meetLink != null) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.joinLessonButton).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(args.course.meetLink)))
        }
        setHasOptionsMenu(true)

        setTitle(args.course.name)
        val bar = CourseNavBar(requireView().findViewById(R.id.courseNavBar), prevEnabled = false, nextEnabled = true)
        bar.setTitle(getString(R.string.main))
        // Goes to the tasks screen only when coursePrefs already holds this course's details;
        // otherwise return@doOnNext makes the tap do nothing.
        bar.doOnNext {
            findNavController().navigate(
                CourseMainFragmentDirections.openTasks(args.course, App.coursePrefs.getCourseDetails(args.course).data ?: return@doOnNext)
            )
        }

        // The fragment passes itself as the attachment listener, so attachment taps arrive at
        // onAdapterItemClick and onAdapterItemLongClick below.
        adapter = LecturesSectionAdapter(attachmentClickListener = this, onTaskClickListener, onLectureClickListener)
        adapter.course = args.course
        requireView().findViewById<RecyclerView>(R.id.lecturesRecycler).adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first makes the refresh action the only item this fragment adds to the menu.
        menu.clear()
        inflater.inflate(R.menu.refresh, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_refresh) {
            // The stored details for this course are dropped before the reload, so the list is
            // rebuilt from freshly requested data.
            App.coursePrefs.clearCourseDetails(args.course)
            loadCourseData()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewReady() {
        loadCourseData()
    }

    private fun loadCourseData() {
        // Every call attaches a new observer to a fresh LiveData. Each refresh therefore adds one
        // more observer, tied to the view's lifecycle.
        vm.loadCourseDetails(args.course)
            .observe(viewLifecycleOwner, Observer {
                when (it.status) {
                    // A success replaces the whole curriculum and redraws every row, rather than
                    // merging with the previous data.
                    Status.SUCCESS -> {
                        progress.dismiss()
                        adapter.curriculum = it.data
                        adapter.notifyDataSetChanged()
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

    override fun onAdapterItemClick(item: LectureAttachment) {
        // The checks run in order, link first, then file, then text. An attachment with both a
        // link and a file opens the link, and one with none of the three does nothing.
        if (item.link != null) {
            startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(item.link)))
        } else if (item.file != null) {
            showActionsBottomSheet(item)
        } else if (item.text != null) {
            findNavController().navigate(CourseMainFragmentDirections.viewHtml(item.text, item.title))
        }

    }

    override fun onAdapterItemLongClick(item: LectureAttachment): Boolean {
        // A long press always opens the actions sheet, and returning true consumes the event.
        showActionsBottomSheet(item)
        return true
    }

    private fun onDownloadProgress(attachment: LectureAttachment, percent: Int) {
        // Progress is kept on the attachment object itself, so the adapter can show it when it
        // redraws.
        attachment.percents = percent
        adapter.notifyDataSetChanged()
    }

    private fun onDownloadFinished(attachment: LectureAttachment) {
        // Relies on the record that was stored under downloadableId when the download began. It
        // marks that record downloaded and clears its downloadId, so the next sheet offers Open
        // and Share.
        App.filePrefs.getSavedFileInfo(attachment.downloadableId)!!.apply {
            downloaded = true
            downloadId = null
            App.filePrefs.updateInfo(attachment.downloadableId, this)
        }
        attachment.percents = null
        adapter.notifyDataSetChanged()
    }

    private fun onDownloadError(attachment: LectureAttachment) {
        // Removing the record returns the attachment to the not-downloaded state, so Download is
        // offered again.
        App.filePrefs.clearInfo(attachment.downloadableId)
        attachment.percents = null
        adapter.notifyDataSetChanged()
    }

    private fun showActionsBottomSheet(attachment: LectureAttachment) {
        val actions = mutableListOf<String>()
        // This is read once, when the sheet is built. The chosen action is then matched against
        // this same snapshot.
        val downloaded = App.filePrefs.getSavedFileInfo(attachment.downloadableId)?.downloaded == true
        // Example: a file that is not yet downloaded offers "open in browser" and "download".
        // After a successful download, the same attachment offers "open" and "share". A text
        // attachment offers only "open", and an attachment of no known kind gets an empty sheet.
        if (attachment.file != null) {
            if (!downloaded) {
                actions.add(getString(R.string.open_in_browser))
                actions.add(getString(R.string.download))
            } else {
                actions.add(getString(R.string.open))
                actions.add(getString(R.string.share))
            }
        } else if (attachment.link != null) {
            actions.add(getString(R.string.open))
            actions.add(getString(R.string.share))
        } else if (attachment.type == LectureAttachment.Type.Text.code) {
            actions.add(getString(R.string.open))
        }
        ActionsBottomSheet(object : ActionsBottomSheetListener {
            override fun onActionSelected(action: String) {
                // Actions are matched by their localized labels. The downloaded branches come
                // before the link branches, so a downloaded file opens and shares the local copy.
                if (action == getString(R.string.download)) {
                    val info = startDownload(attachment)
                    // Saves the returned info with downloaded = false, which marks the download as
                    // in progress.
                    App.filePrefs.updateInfo(attachment.downloadableId, info)
                } else if (downloaded && action == getString(R.string.open)) {
                    openDownloadedFile(attachment)
                } else if (downloaded && action == getString(R.string.share)) {
                    shareDownloadedFile(attachment.file!!)
                } else if (attachment.link != null && action == getString(R.string.share)) {
                    ShareUtil.shareText(requireContext(), attachment.link)
                } else if (attachment.file != null && action == getString(R.string.open_in_browser)) {
                    startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(attachment.file)))
                } else if (attachment.link != null && action == getString(R.string.open)) {
                    startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(attachment.link)))
                } else if (attachment.type == LectureAttachment.Type.Text.code && action == getString(R.string.open)) {
                    findNavController().navigate(CourseMainFragmentDirections.viewHtml(attachment.text!!, attachment.title))
                }
            }
        }, actions).show(childFragmentManager, "actions")
    }

    private fun startDownload(attachment: LectureAttachment): SavedFileInfo {
        // Example: the file path "media/lectures/notes.pdf" is saved as "notes.pdf". The local
        // name depends only on the last path segment.
        val url = ImageUtil.makeFullUrlFor(attachment.file!!)
        val directory = requireContext().applicationContext.getExternalFilesDir("files")!!.absolutePath
        val fileName = attachment.file.split("/").last()
        val downloadId = PRDownloader.download(url, directory, fileName)
            .build()
            .setOnStartOrResumeListener {
                onDownloadProgress(attachment, 0)
            }
            .setOnPauseListener { }
            .setOnCancelListener {
                onDownloadError(attachment)
            }
            .setOnProgressListener(object : PercentProgressListener() {
                override fun onProgress(percents: Int) {
                    onDownloadProgress(attachment, percents)
                }
            }).start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    onDownloadFinished(attachment)
                }

                override fun onError(error: com.downloader.Error?) {
                    onDownloadError(attachment)
                }
            })

        return SavedFileInfo(fileName, downloadId, false)
    }

    private fun openDownloadedFile(item: LectureAttachment) {
        // Rebuilds the same directory and file name that startDownload used. The two derivations
        // must stay in step, or the file will not be found. FileProvider turns the file into a
        // content URI that other apps can read.
        val fileName = item.file!!.split("/").last()
        val file = File(requireContext().applicationContext.getExternalFilesDir("files")!!.absolutePath + "/" + fileName)
        val fileUri = FileProvider.getUriForFile(requireContext(), "com.telmevia.lms.provider", file)
        ShareUtil.viewFileUri(requireContext(), fileUri)
    }

    private fun shareDownloadedFile(filePath: String) {
        // Uses the same path derivation as openDownloadedFile, but hands the URI to a share intent
        // instead of a viewer.
        val fileName = filePath.split("/").last()
        val file = File(requireContext().applicationContext.getExternalFilesDir("files")!!.absolutePath + "/" + fileName)
        val fileUri = FileProvider.getUriForFile(requireContext(), "com.telmevia.lms.provider", file)
        ShareUtil.shareFileUri(requireContext(), fileUri)
    }


}
