// Stand-in for the Krate library (hu.autsoft.krate), which no package registry here serves.
// Own code written from the app's callers (cache/*.kt): only the members they use.
package hu.autsoft.krate

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A nullable String stored under key; setting null removes it.
 */
fun Krate.stringPref(key: String): ReadWriteProperty<Krate, String?> =
    object : ReadWriteProperty<Krate, String?> {
        override fun getValue(thisRef: Krate, property: KProperty<*>): String? =
            thisRef.sharedPreferences.getString(key, null)

        override fun setValue(thisRef: Krate, property: KProperty<*>, value: String?) {
            if (value == null) thisRef.sharedPreferences.edit().remove(key).apply()
            else thisRef.sharedPreferences.edit().putString(key, value).apply()
        }
    }
