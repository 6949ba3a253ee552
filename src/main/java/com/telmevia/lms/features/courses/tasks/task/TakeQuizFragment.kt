/*
 * Shows the quiz for the task passed through navigation and submits the user's answers.
 * onViewReady loads the quiz through the view model, and on success builds a QuizQuestionsAdapter
 * that fills the questions container. The submit button reads the answers from that adapter and
 * sends them back. Each call returns an observed resource whose LOADING, SUCCESS and ERROR states
 * show or dismiss one shared progress dialog, which initUI creates.
 */
package com.telmevia.lms.features.courses.tasks.task

import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.telmevia.lms.R
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.extensions.toast
import com.telmevia.lms.features.courses.tasks.task.adapter.QuizQuestionsAdapter
import com.telmevia.lms.ui.dialogs.ProgressDialog

class TakeQuizFragment : BaseFragment(R.layout.fragment_take_quiz) {

    private val args: TakeQuizFragmentArgs by navArgs()
    private val vm: TakeQuizFragmentVM by viewModels()

    private lateinit var progress: ProgressDialog
    private lateinit var adapter: QuizQuestionsAdapter

    private fun submitQuiz() {

        // If the button is tapped before the quiz has loaded, adapter is still unset and access
        // throws. That exception, like any other here, only prints a stack trace, and the user
        // sees no message.
        try {
            if (adapter.isEverythingAnswered()) {

                val quizUserAnswers = adapter.getAnswers()

                // Every tap that passes the check calls sendQuiz again and adds another observer,
                // tied to the fragment's lifecycle.
                vm.sendQuiz(args.task, quizUserAnswers).observe(this) {
                    when (it.status) {
                        Status.SUCCESS -> {
                            progress.dismiss()

                            // SUCCESS is assumed to carry data; a null here throws.
                            val result = it.data!!
                            toast(result.message)
                            // The screen closes only after a successful send; on an error it stays
                            // open so the user can submit again.
                            findNavController().popBackStack()
                        }
                        Status.ERROR -> {
                            progress.dismiss()
                            toast(it.getMessage(requireContext()))
                        }
                        Status.LOADING -> progress.show()
                    }
                }

            } else {
                toast(R.string.please_answer_to_all_questions)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun initUI(view: View) {
        progress = ProgressDialog(requireContext())

        // The menu is enabled only so that onCreateOptionsMenu can clear it, which leaves this
        // screen with no menu items.
        setHasOptionsMenu(true)
        setTitle(getString(R.string.take_quiz))

        requireView().findViewById<TextView>(R.id.taskTitle)
            .text = args.task.title


        requireView().findViewById<Button>(R.id.submitQuizButton).apply {
            setOnClickListener { submitQuiz() }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    override fun onViewReady() {
        vm.loadQuiz(args.task).observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val quiz = it.data!!

                    requireView().findViewById<LinearLayout>(R.id.quizQuestionsContainer)
                        .also {
                            // A new adapter is built on each SUCCESS, using the container as its
                            // parent; submitQuiz reads answers from this instance.
                            adapter = QuizQuestionsAdapter(quiz, parent = it)
                        }
                    adapter.notifyDataSetChanged()

                    progress.dismiss()
                }
                Status.ERROR -> {
                    progress.dismiss()
                    toast(it.getMessage(requireContext()))
                    // A failed load leaves the screen, since there are no questions to answer.
                    findNavController().popBackStack()
                }
                Status.LOADING -> progress.show()
            }
        }
    }
}
