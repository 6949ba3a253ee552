package com.telmevia.lms.common

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.telmevia.lms.R

open class BaseFragment(@LayoutRes layout: Int) : Fragment(layout) {

    /**
     * initUI always runs before onViewReady, so subclasses can rely on their views being bound
     * when onViewReady runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI(view)
        onViewReady()
    }

    open fun onViewReady() {
        // To be implemented by subclasses
    }

    open fun initUI(view: View) {
        //To be implemented by subclasses
    }

    /**
     * Looks the toolbar up in the hosting activity, so this fails if the fragment is detached. It
     * does nothing while the toolbar is not there, e.g. while a re-created activity inflates its
     * layout and the restored screen's view.
     */
    fun setTitle(title: String) {
        requireActivity().findViewById<Toolbar>(R.id.toolbar)?.title = title
    }

    fun setTitle(@StringRes title: Int) {
        setTitle(getString(title))
    }
}
