/*
 * Shows a two-choice questionnaire loaded through ProfTestViewModel, sends the chosen answers
 * back, and shows the returned professions in a dialog. onViewReady observes the test and showTest
 * builds one RadioGroup per question into radioGroupViews. The send button checks that list and
 * turns it into numbered answers for sendProfTest. Both observers share the progress dialog, which
 * initUI must create before either one runs.
 */
package com.telmevia.lms.features.profile

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.extensions.toast
import com.telmevia.lms.models.crm.ProfTest
import com.telmevia.lms.models.util.TimestampedData
import com.telmevia.lms.ui.dialogs.ProgressDialog

class ProfTestFragment : BaseFragment(R.layout.fragment_prof_test) {

    private lateinit var progress: ProgressDialog
    private val vm by viewModels<ProfTestViewModel>()
    /**
     * One RadioGroup per question, in display order; position plus one is the question number used
     * as the answer key, so showTest must rebuild it in step with the views.
     */
    private val radioGroupViews = arrayListOf<RadioGroup>()

    private fun allQuestionsAnswered(): Boolean {
        radioGroupViews.forEach {
            // RadioGroup reports -1 when nothing is checked, so any non-positive id counts as
            // unanswered; with no groups at all this returns true.
            if (it.checkedRadioButtonId <= 0) {
                return false
            }
        }
        return true
    }

    private fun onSendClick() {
        if (allQuestionsAnswered()) {
            // Answers are keyed by question number, valued as "<number>a" or "<number>b"
            val answersMap = mutableMapOf<String, String>()
            var i = 1
            radioGroupViews.forEach {
                // Any checked button other than answerA is sent as "b"; for example, answerA
                // checked in the third group gives the entry "3" to "3a".
                if (it.checkedRadioButtonId == R.id.answerA) {
                    answersMap[i.toString()] = "${i}a"
                } else {
                    answersMap[i.toString()] = "${i}b"
                }
                i++
            }
            sendProfTest(answersMap)
        } else {
            toast(R.string.please_answer_to_all_questions)
        }
    }

    private fun sendProfTest(answersMap: MutableMap<String, String>) {
        // Each send builds a new LiveData, observed with viewLifecycleOwner so updates stop once
        // the view is destroyed.
        vm.sendProfTest(answersMap).observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    progress.dismiss()
                    // Assumes a success always carries data; the professions value is put into the
                    // string resource, and that text is both stored and shown.
                    val profType = getString(R.string.this_professions_are_fit_for_you_s, it.data!!.professions)
                    App.mainPrefs.updateProfTestResults(profType)
                    // Clears the cached profile once results are saved, the same as initUI does
                    // on entry.
                    App.mainPrefs.profile = TimestampedData()
                    AlertDialog.Builder(requireContext()).apply {
                        setTitle(R.string.you_have_successfully_finished_prof_test)
                        setMessage(profType)
                        setPositiveButton(R.string.ok) { _, _ ->
                            findNavController().navigateUp()
                        }
                    }.show()
                }
                Status.LOADING -> progress.show()
                Status.ERROR -> {
                    progress.dismiss()
                    toast(it.getMessage(requireContext()))
                }
            }
        }
    }

    private fun showTest(data: ProfTest) {
        // Clears both the views and the group list, so a repeated success emission does not
        // duplicate questions or shift the numbering.
        requireView().findViewById<LinearLayout>(R.id.questions).removeAllViews()
        radioGroupViews.clear()
        val layoutInflater = LayoutInflater.from(requireContext())
        var i = 1
        data.questions.forEach {
            // Inflated with the container as parent but not attached, so layout params apply;
            // addView attaches it below.
            val v = layoutInflater.inflate(
                R.layout.item_prof_test_question,
                requireView().findViewById(R.id.questions),
                false
            )
            // Each question needs at least two entries, or indexing throws; only the first two are
            // shown.
            v.findViewById<RadioButton>(R.id.answerA).text = it[0]
            v.findViewById<RadioButton>(R.id.answerB).text = it[1]
            // The heading shows only the running number, never text from the test data.
            v.findViewById<TextView>(R.id.question).text = getString(R.string.question_n, i)
            radioGroupViews.add(v.findViewById(R.id.answers))
            requireView().findViewById<LinearLayout>(R.id.questions).addView(v)
            i++
        }
    }

    override fun initUI(view: View) {
        // Must be set here, before onViewReady or a send click touches the lateinit field.
        progress = ProgressDialog(requireContext(), false)
        requireView().findViewById<Button>(R.id.sendButton).setOnClickListener {
            onSendClick()
        }
        setTitle(R.string.prof_test)
        setHasOptionsMenu(true)
        App.mainPrefs.profile = TimestampedData()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Drops any items already in the menu so this screen shows none of them.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewReady() {
        vm.getProfTest().observe(viewLifecycleOwner) {
            when(it.status) {
                Status.LOADING -> {
                    progress.show()
                }
                Status.SUCCESS -> {
                    showTest(it.data!!)
                    progress.dismiss()
                }
                Status.ERROR -> {
                    progress.dismiss()
                    toast(it.getMessage(requireContext()))
                }
            }
        }
    }
}
