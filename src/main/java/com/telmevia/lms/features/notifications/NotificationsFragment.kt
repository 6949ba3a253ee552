/*
 * Lists notifications and marks one as read when it is tapped. The view model's loadNotifications
 * result fills the adapter on success. A tap on an unread row calls markAsRead, and on success the
 * row's read flag is flipped locally and the list is refreshed. The adapter is a lateinit set in
 * initUI, so both handlers need initUI to have run first.
 */
package com.telmevia.lms.features.notifications

import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.telmevia.lms.R
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.BaseFragment
import com.telmevia.lms.models.crm.Notification
import com.telmevia.lms.ui.views.clickablerecycler.OnAdapterItemClickListener
import kotlinx.android.synthetic.main.fragment_noitifcations.view.*

class NotificationsFragment : BaseFragment(R.layout.fragment_noitifcations), OnAdapterItemClickListener<Notification> {
    lateinit var adapter : NotificationsAdapter
    private val vm: NotificationsFragmentViewModel by viewModels()

    override fun initUI(view: View) {
        adapter = NotificationsAdapter()
        this.view!!.notificationsRecycler.adapter = adapter
        adapter.listener = this
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }
    override fun onViewReady() {
        // Only SUCCESS updates the list; any other status leaves the current items untouched.
        vm.loadNotifications().observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    adapter.items = it.data!!
                    adapter.notifyItemsChanged()
                }
                else -> {}
            }
        })
    }

    override fun onAdapterItemClick(item: Notification) {
        // Taps on rows that are already read do nothing.
        if(!item.read){
            vm.markAsRead(item).observe(this, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        // Rows are matched by the id the server returned, so every loaded entry
                        // with that id is marked read, and local state changes only after the
                        // server confirms.
                        val items = arrayListOf<Notification>()
                        adapter.items.forEach { notification ->
                            if(notification.id == it.data!!.id) items.add(notification)
                        }
                        items.forEach { notification ->
                            notification.read = true
                        }
                        adapter.notifyItemsChanged()
                    }
                    else -> {}
                }
            })
        }
    }
}
