/*
 * Drives the login screen: when a token and a server are already stored it goes straight to the
 * main page, otherwise it loads the server list into the spinner and waits for credentials.
 * Selecting a spinner item copies the server at that position from the stored server list into the
 * auth preferences, which works because the view model stores that list before the spinner is
 * filled from it. A click checks all three inputs and then observes the view model's login call,
 * opening the main page on success.
 */
package com.telmevia.lms.features.login

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.viewModels
import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.api.Status
import com.telmevia.lms.common.ToolbarActivity
import com.telmevia.lms.extensions.setHolder
import com.telmevia.lms.extensions.toast
import com.telmevia.lms.extensions.txt
import com.telmevia.lms.features.mainpage.MainPageActivity
import kotlinx.android.synthetic.main.page_login.*

class LoginActivity : ToolbarActivity(R.layout.page_login) {
    private val vm: LoginPageVM by viewModels()

    override fun onStart() {
        super.onStart()
        // Both values are needed; a token without a chosen server, or a server without a token,
        // still shows the login form.
        if (App.authPrefs.oauthToken != null && App.authPrefs.currentServer != null) {
            openMainPage()
            // Finishing removes the login screen from the back stack, so going back from the main
            // page does not return here.
            finish()
        } else {

            vm.getAvailableServers().observe(this) { res ->
                when (res.status) {
                    Status.SUCCESS -> {
                        val servers = res.data!!.map { it.name }
                        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, servers)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        inputServer.adapter = adapter
                        progressDialog.dismiss()
                    }
                    Status.ERROR -> {
                        progressDialog.dismiss()
                        toast(res.getMessage(this))
                    }
                    Status.LOADING -> progressDialog.show()
                }
            }
        }
    }

    override fun onContentReady() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        inputUsername.setHolder(inputUsernameHolder)
        inputPassword.setHolder(inputPasswordHolder)
        loginButton.setOnClickListener {
            onLoginClick()
        }

        inputServer.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner position equals the index in the stored server list because the
                // adapter was built by mapping that same list in order.
                App.authPrefs.currentServer = App.authPrefs.servers[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                App.authPrefs.currentServer = null
            }
        }
    }

    private fun onLoginClick() {
        if (formIsValid()) {
            vm.login(inputUsername.txt(), inputPassword.txt())
                    .observe(this) { res ->
                        when (res.status) {
                            Status.SUCCESS -> {
                                progressDialog.dismiss()
                                openMainPage()
                                finish()
                            }
                            Status.ERROR -> {
                                progressDialog.dismiss()
                                toast(res.getMessage(this))
                            }
                            Status.LOADING -> progressDialog.show()
                        }
                    }
        }
    }

    private fun formIsValid(): Boolean {
        var formIsValid = true
        // An empty spinner reports -1, so having no loaded servers also blocks login. Every check
        // runs without stopping early, so all missing fields are flagged at once.
        if (inputServer.selectedItemPosition < 0) {
            formIsValid = false
            toast(R.string.select_the_server)
        }
        if (inputUsername.txt().isBlank()) {
            formIsValid = false
            inputUsernameHolder.error = getString(R.string.fill_this_field)
        }
        if (inputPassword.txt().isBlank()) {
            formIsValid = false
            inputPasswordHolder.error = getString(R.string.fill_this_field)
        }
        return formIsValid
    }

    private fun openMainPage() {
        startActivity(Intent(this, MainPageActivity::class.java))
    }
}
