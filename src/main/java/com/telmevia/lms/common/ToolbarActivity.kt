/*
 * Base activity that sets up its toolbar each time a layout resource is set. It makes the layout's
 * toolbar the support action bar with an up arrow, creates a progress dialog, then calls
 * onContentReady for subclasses. Titles go to a separate TextView, and the activity title is used
 * when that view was never found.
 */
package com.telmevia.lms.common

import android.util.TypedValue
import android.view.MenuItem
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.telmevia.lms.R
import com.telmevia.lms.ui.dialogs.ProgressDialog

abstract class ToolbarActivity(
    @LayoutRes
    layout: Int
) : AppCompatActivity(layout) {

    lateinit var toolbarTitle: TextView
    lateinit var toolbar: Toolbar
    lateinit var progressDialog: ProgressDialog

    private fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        toolbarTitle = findViewById(R.id.titleToolbar)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Resolves the theme's homeAsUpIndicator attribute to a resource id and loads that
        // drawable with the current theme.
        supportActionBar?.setHomeAsUpIndicator(
            resources.getDrawable(
                TypedValue().also { theme.resolveAttribute(android.R.attr.homeAsUpIndicator, it, true) }.resourceId,
                theme
            )
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        // Returning false leaves other menu items unhandled here.
        return false
    }

    override fun setContentView(@LayoutRes resId: Int) {
        super.setContentView(resId)
        // If the layout lacks either view, the error is only printed. toolbarTitle may then stay
        // uninitialized, which the setTitle overloads catch.
        try {
            initToolbar()
        } catch (e: Exception) {
            System.err.println("Toolbar cannot be initialized! Please add toolbar in your layout file!")
        }
        // Built after the toolbar so that onContentReady can use both.
        progressDialog = ProgressDialog(this, false)
        onContentReady()
    }

    fun setTitle(title: String) {
        // Reading an uninitialized lateinit toolbarTitle throws, and the catch then uses the
        // activity title instead.
        try {
            toolbarTitle.text = title
        } catch (e: Exception) {
            super.setTitle(title)
        }
    }

    override fun setTitle(@StringRes title: Int) {
        try {
            toolbarTitle.setText(title)
        } catch (e: Exception) {
            super.setTitle(title)
        }
    }

    open fun onContentReady() {
        //To be implemented by subclasses
    }
}
