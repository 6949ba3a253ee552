/*
 * Shows one task passed in through navigation arguments: its header fields, its HTML body in a
 * WebView, a button to either the quiz or the solution-posting screen, and a list of its
 * solutions. initUI fills the static parts, wires the adapter and picks the button. onViewReady
 * observes the view model's solution load and puts the items into the adapter once the load
 * succeeds. Tapping a solution row calls onAdapterItemClick, which opens that solution together
 * with the task.
 */
package com.telmevia.lms.features.courses.tasks.task.view

import android.annotation.SuppressLint
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.models.crm.course.task.TaskSolution
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener

import kotlinx.android.synthetic.main.fragment_view_task.*

class ViewTaskFragment : BaseFragment(R.layout.fragment_view_task), OnAdapterItemClickListener<TaskSolution> {
    // viewModels() scopes this view model to the fragment, so it survives configuration changes
    // along with the fragment.
    private val vm: ViewTaskFragmentViewModel by viewModels()
    // Read lazily from the fragment arguments through ViewTaskFragmentArgs.fromBundle, which
    // throws if the task argument is missing or null.
    private val args: ViewTaskFragmentArgs by navArgs()

    // Created with the fragment rather than with its view, and attached to the recycler in initUI.
    val adapter = SolutionsAdapter()

    // Wraps the raw task body in a fixed HTML page with its own head. A null body gives an empty
    // body element. Throws if no current server is set, because its base URL is read with !!.
    private fun showTaskBody() {
        webView.settings.apply {
            defaultTextEncodingName = "utf-8"
            @SuppressLint("SetJavaScriptEnabled")
            javaScriptEnabled = true
        }
        webView.setBackgroundColor(resources.getColor(R.color.primaryBackgroundColor))

        //Относительные пути в теле задачи разрешаются относительно адреса сервера
        webView.loadDataWithBaseURL(
            App.authPrefs.currentServer!!.baseUrl,
            "<html><head>\n" +
                    "    <meta charset=\"UTF-8\">\n" +
                    "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                    "    \n" +
                    "        <title>Example Portal</title>\n" +
                    "    \n" +
                    "    <script src=\"/static/js/jquery-3.5.1.min.js\"></script>\n" +
                    "    <link rel=\"stylesheet\" href=\"/static/css/bulma.min.css\">\n" +
                    " <style>body{padding: 20px; 10px; }</style>\n" +
                    "    \n" +
                    "    \n" +
                    "</head><body>"+(args.task.body ?: "")+"</body></html>",
            "text/html; charset=utf-8", null, null
        )

    }

    override fun initUI(view: View) {
        setHasOptionsMenu(true)
        // Falls back to the full title when the task has no short name.
        setTitle(args.task.shortName ?: args.task.title)

        taskTitle.text = args.task.title
        created.text = args.task.createdAt
        // A task without a deadline shows "~".
        deadline.text = args.task.deadline ?: "~"
        maxScore.text = args.task.maxScore.toString()

        solutionsRecycler.adapter = adapter
        // This fragment acts as the adapter's click listener, which is how row taps reach
        // onAdapterItemClick.
        adapter.recyclerView = solutionsRecycler
        adapter.listener = this

        //кнопка "отправить решение" или "пройти квиз"
        if (args.task.type in listOf("quiz", "pre_test")) {
            // Only one of the two buttons is made visible here. The quiz and pre_test types get
            // the quiz button, and every other type gets the post-solution button.
            takeQuizButton.visibility = View.VISIBLE
            takeQuizButton.setOnClickListener {
                findNavController().navigate(
                    ViewTaskFragmentDirections.takeQuiz(args.task)
                )
            }
        } else {
            postSolutionButton.visibility = View.VISIBLE
            postSolutionButton.setOnClickListener {
                findNavController().navigate(ViewTaskFragmentDirections.postSolution(args.task))
            }
        }

        //тело задачи грузим как есть, из body
        showTaskBody()
    }

    // Removes every menu item so the screen shows no options. setHasOptionsMenu(true) in initUI is
    // what makes this method get called.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }


    // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the adapter
    // is never fed after that.
    override fun onViewReady() {
        vm.loadTaskSolutions(args.task).observe(viewLifecycleOwner, Observer { solutions ->
            if(solutions.status == Status.SUCCESS){
                // Only SUCCESS updates the list. Any other status leaves the previous items in
                // place. On success, data is expected to be non-null, and a null would throw.
                adapter.items = solutions.data!!
                adapter.notifyItemsChanged()
            }
        })
    }


    // The solution screen receives both the tapped solution and its parent task.
    override fun onAdapterItemClick(item: TaskSolution) {
        findNavController().navigate(ViewTaskFragmentDirections.openSolution(item, args.task))
    }


}
