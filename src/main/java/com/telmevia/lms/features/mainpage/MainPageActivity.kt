/*
 * Hosts a drawer and toolbar around a navigation host. It fills the drawer header with the
 * organization info loaded by the view model and shows an offline banner driven by a shared
 * connectivity flag. onCreate wires the views and navigation, then calls initVM and
 * startCheckingNetwork; headerView is assigned before initVM, whose observer writes into it. The
 * network callback posts to App.networkAvailableLiveData, the observer set up in initVM turns that
 * value into banner visibility, and onDestroy unregisters the callback. Drawer clicks go through
 * onNavigationItemSelected, where logout clears the cache before opening the login screen.
 */
package com.telmevia.lms.features.mainpage

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController

import com.bumptech.glide.Glide
import com.telmevia.lms.App
import com.telmevia.lms.R
import com.telmevia.lms.api.Resource
import com.telmevia.lms.api.Status
import com.telmevia.lms.eventbus.CrmEvent
import com.telmevia.lms.eventbus.sendEvent
import com.telmevia.lms.features.login.LoginActivity
import com.telmevia.lms.features.mainpage.ui.home.HomeFragmentDirections
import com.telmevia.lms.models.crm.StudentInfo
import com.telmevia.lms.services.MyFirebaseMessagingService
import com.telmevia.lms.utils.ImageUtil
import com.google.android.material.navigation.NavigationView

class MainPageActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    lateinit var appBarConfiguration: AppBarConfiguration
    lateinit var drawerLayout: DrawerLayout
    lateinit var navView: NavigationView
    lateinit var headerView: View

    /**
     * Created lazily by viewModels() and scoped to this activity, so it outlives configuration
     * changes while the observers are attached again on each onCreate.
     */
    private val vm: MainPageActivityViewModel by viewModels()
    /**
     * Assigned in startCheckingNetwork and read in onDestroy, so the same instance that was
     * registered is the one unregistered.
     */
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback

    private fun initVM() {
        // On SUCCESS the data is asserted non-null, its short name and logo fill the header, and
        // the org is broadcast as CrmEvent.OrgLoaded; ERROR and LOADING leave the header as it
        // was.
        vm.loadOrgInfo().observe(this, Observer {
            when(it.status) {
                Status.SUCCESS -> {
                    headerView.findViewById<TextView>(R.id.orgShortName).text = it.data!!.shortName

                    // Without a logo the ImageView keeps its layout image; with one,
                    // ImageUtil.makeFullUrlFor builds the URL and the bundled logo shows while
                    // loading and on failure.
                    if(it.data.logo != null) {
                        val logo = headerView.findViewById<ImageView>(R.id.orgLogo)
                        Glide
                            .with(this)
                            .load(ImageUtil.makeFullUrlFor(it.data.logo))
                            .error(R.drawable.logo)
                            .placeholder(R.drawable.logo)
                            .into(logo)
                    }

                    val bundle = Bundle()
                    // putSerializable requires the org type to be Serializable, and receivers of
                    // OrgLoaded must read it under the same "org" key.
                    bundle.putSerializable("org", it.data)
                    sendEvent(CrmEvent.OrgLoaded, bundle)
                }
                Status.ERROR -> {
                }
                Status.LOADING -> {
                }
            }
        })

        vm.loadStudentInfo().observe(this, Observer<Resource<StudentInfo>> {
        })

        // A false value shows the offline banner and true hides it; the flag is app-wide, so a
        // value posted by anything else also reaches this observer.
        App.networkAvailableLiveData.observe(this, Observer<Boolean> {
            findViewById<TextView>(R.id.offlineModeFlashMessage).visibility = if(!it) View.VISIBLE else View.GONE
        })
    }

    private fun startCheckingNetwork() {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

        // The callback is registered on every onCreate and unregistered in onDestroy; it posts to
        // the shared flag.
        networkCallback = object :ConnectivityManager.NetworkCallback() {
            // postValue is used because ConnectivityManager calls back off the main thread, where
            // setValue is not allowed.
            override fun onAvailable(network: Network) {
                (App.networkAvailableLiveData as MutableLiveData).postValue(true)
            }

            override fun onLost(network: Network) {
                (App.networkAvailableLiveData as MutableLiveData).postValue(false)
            }
        }
        cm.registerDefaultNetworkCallback(networkCallback)

        // The default-network callback fires only when a network exists, so the current state is
        // posted once here to cover starting offline; a network that is still connecting counts as
        // available.
        val state = cm.activeNetworkInfo
        val hasConnection = state != null && state.isConnectedOrConnecting
        (App.networkAvailableLiveData as MutableLiveData).postValue(hasConnection)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mainpage)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        drawerLayout = findViewById(R.id.drawer_layout)
        navView = findViewById<NavigationView>(R.id.nav_view)
        headerView = navView.getHeaderView(0)
        val navController = findNavController(R.id.nav_host_fragment)
        // nav_home is the only top-level destination, so the drawer icon shows there and an up
        // arrow elsewhere; the fallback lambda returns false, handing unresolved up presses to
        // super.
        appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.nav_home
            ),
            drawerLayout,
            { false }
        )
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
        // Set after setupWithNavController, this replaces the listener that call installed, so
        // drawer clicks are routed by onNavigationItemSelected.
        navView.setNavigationItemSelectedListener(this)

        initVM()
        startCheckingNetwork()

        // Runs on every creation of this activity, including after a configuration change.
        MyFirebaseMessagingService.sendDeviceTokenToServer()
    }

    override fun onDestroy() {
        super.onDestroy()
        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(networkCallback)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.mainpage, menu)
        return true
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.nav_logout -> {

                // The cache is cleared before this activity finishes and LoginActivity starts.
                App.clearAllCache()
                finish()
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)

                return true
            }

            R.id.nav_home -> {
                // Each drawer entry navigates by its menu id, which must equal a destination id in
                // the nav graph; the drawer then closes and true marks the item as handled.
                findNavController(R.id.nav_host_fragment).navigate(R.id.nav_home)
                drawerLayout.closeDrawers()
                return true
            }

            R.id.calendarFragment -> {
                findNavController(R.id.nav_host_fragment).navigate(R.id.calendarFragment)
                drawerLayout.closeDrawers()
                return true
            }

            R.id.newsFragment -> {
                findNavController(R.id.nav_host_fragment).navigate(R.id.newsFragment)
                drawerLayout.closeDrawers()
                return true
            }

            R.id.profileFragment -> {
                findNavController(R.id.nav_host_fragment).navigate(R.id.profileFragment)
                drawerLayout.closeDrawers()
                return true
            }

            R.id.projectsFragment -> {
                findNavController(R.id.nav_host_fragment).navigate(R.id.projectsFragment)
                drawerLayout.closeDrawers()
                return true
            }
        }

        // Returning false for unknown items keeps NavigationView from showing them as selected.
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_notifications -> {
                findNavController(R.id.nav_host_fragment).navigate(
                    HomeFragmentDirections.openNotifications()
                )
            }
        }
        // Even after opening notifications, the item is still passed to super, and that result is
        // returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // navigateUp opens the drawer on nav_home and pops the back stack elsewhere; if it returns
        // false, the activity's default up handling runs.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }
}
