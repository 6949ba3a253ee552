// Stand-in for the Krate library's Gson module (hu.autsoft.krate.gson), which no package registry
// here serves. Own code written from the app's callers (cache/*.kt): only the members they use.
package hu.autsoft.krate.gson

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import hu.autsoft.krate.Krate
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

private val gson = Gson()

/**
 * A value stored as JSON under key, read back as T (generic arguments kept); defaultValue when
 * nothing is stored.
 */
inline fun <reified T : Any> Krate.gsonPref(key: String, defaultValue: T): ReadWriteProperty<Krate, T> =
    gsonPrefImpl(key, defaultValue, object : TypeToken<T>() {}.type)

/**
 * A value stored as JSON under key; null when nothing is stored, and setting null removes it.
 */
inline fun <reified T : Any> Krate.gsonPref(key: String): ReadWriteProperty<Krate, T?> =
    gsonPrefImpl(key, object : TypeToken<T>() {}.type)

@PublishedApi
internal fun <T : Any> Krate.gsonPrefImpl(key: String, type: Type): ReadWriteProperty<Krate, T?> =
    object : ReadWriteProperty<Krate, T?> {
        override fun getValue(thisRef: Krate, property: KProperty<*>): T? =
            thisRef.sharedPreferences.getString(key, null)?.let { gson.fromJson<T>(it, type) }

        override fun setValue(thisRef: Krate, property: KProperty<*>, value: T?) {
            if (value == null) thisRef.sharedPreferences.edit().remove(key).apply()
            else thisRef.sharedPreferences.edit().putString(key, gson.toJson(value, type)).apply()
        }
    }

@PublishedApi
internal fun <T : Any> Krate.gsonPrefImpl(key: String, defaultValue: T, type: Type): ReadWriteProperty<Krate, T> =
    object : ReadWriteProperty<Krate, T> {
        private val stored = gsonPrefImpl<T>(key, type)

        override fun getValue(thisRef: Krate, property: KProperty<*>): T =
            stored.getValue(thisRef, property) ?: defaultValue

        override fun setValue(thisRef: Krate, property: KProperty<*>, value: T) =
            stored.setValue(thisRef, property, value)
    }
