/*
 * Shows the user's points list with its total. initUI sets the title, builds the progress dialog
 * and connects the recycler and its empty-state view to the adapter. onViewReady then observes the
 * view model's stream: the dialog shows while loading, the list and total are filled on success,
 * and the message is toasted on error. progress is a lateinit set only in initUI, so initUI must
 * run before any loading state arrives.
 */
package com.telmevia.lms.features.profile.points

import com.telmevia.lms.models.crm.Point
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.R
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.extensions.toast
import com.telmevia.lms.ui.dialogs.ProgressDialog
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener

class PointsFragment: BaseFragment(R.layout.fragment_points_list),
    OnAdapterItemClickListener<Point> {

    private lateinit var progress: ProgressDialog

    private val vm: PointsFragmentViewModel by viewModels()

    override fun initUI(view: View) {
        setHasOptionsMenu(true)
        setTitle(R.string.total_points)
        progress =
            ProgressDialog(requireContext(), false)
        requireView().findViewById<RecyclerView>(R.id.pointsRecycler).apply {
            adapter = this@PointsFragment.adapter
            // The adapter also keeps its own reference to this recycler and a list holding the
            // empty-state text view.
            this@PointsFragment.adapter.recyclerView = requireView().findViewById<RecyclerView>(R.id.pointsRecycler)
            this@PointsFragment.adapter.emptyElementsViews = listOf(requireView().findViewById<TextView>(R.id.pointsEmptyView))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing the menu removes every item placed by the activity or other fragments, so this
        // screen shows no options.
        menu.clear()
    }

    /**
     * This is set when the fragment is constructed, so it already exists when initUI hands it to
     * the recycler.
     */
    private val adapter = PointsAdapter()

    /**
     * The view model can emit a cached result and later an API result, so the SUCCESS branch may
     * run more than once, and the list and total are rebuilt each time.
     */
    override fun onViewReady() {
        vm.loadPoints()
            .observe(viewLifecycleOwner, Observer { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        // A SUCCESS resource is assumed to carry data; a null payload throws here.
                        adapter.items = resource.data!!
                        adapter.notifyItemsChanged()
                        // The total is summed from the loaded items; for example, counts 5, 10 and
                        // 3 give 18, and an empty list gives 0.
                        val sum = resource.data.map { it.count }.sum()
                        requireView().findViewById<TextView>(R.id.pointsTotalCount).text = sum.toString()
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
            })
    }

    override fun onAdapterItemClick(item: Point) {
        TODO("Not yet implemented")
    }

}
