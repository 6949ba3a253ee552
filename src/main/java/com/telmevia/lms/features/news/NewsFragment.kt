/*
 * Shows the news list: the view model's LiveData drives a progress dialog, an error toast or an
 * adapter refresh, and tapping an item navigates to the news view with that item as argument. The
 * progress dialog is created in initUI, so the observer set up in onViewReady needs initUI to have
 * run first.
 */
package com.telmevia.lms.features.news

import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.telmevia.lms.R
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.extensions.toast
import com.telmevia.lms.models.crm.News
import com.telmevia.lms.ui.dialogs.ProgressDialog
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener

class NewsFragment : BaseFragment(R.layout.fragment_news), OnAdapterItemClickListener<News> {

    private val vm by viewModels<NewsFragmentViewModel>()

    lateinit var progress: ProgressDialog

    override fun initUI(view: View) {
        // Without this flag onCreateOptionsMenu below is not called, so the menu could not be
        // cleared.
        setHasOptionsMenu(true)
        setTitle(getString(R.string.news))
        progress = ProgressDialog(requireContext())
        val newsRecycler = getView()!!.findViewById<RecyclerView>(R.id.newsRecycler)
        newsRecycler.adapter = adapter
        adapter.listener = this
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes every item already in the menu, so this screen shows no options.
        menu.clear()
    }

    override fun onViewReady() {
        // Each call builds a new LiveData; tying it to the view lifecycle stops updates once the
        // view is destroyed.
        vm.loadNewsItems().observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> progress.show()
                Status.ERROR -> {
                    toast(it.getMessage(requireContext()))
                    progress.dismiss()
                }
                Status.SUCCESS -> {
                    // SUCCESS is assumed to carry non-null data, and the adapter's items are
                    // replaced by it.
                    adapter.items = it.data!!
                    adapter.notifyItemsChanged()
                    progress.dismiss()
                }
            }
        }
    }

    override fun onAdapterItemClick(item: News) {
        findNavController().navigate(
            NewsFragmentDirections.viewNews(
                item
            )
        )
    }

    val adapter = NewsAdapter()
}
