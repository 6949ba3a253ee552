// Stand-in for the Krate library (hu.autsoft.krate), which no package registry here serves.
// Own code written from the app's callers (cache/*.kt): only the members they use.
package hu.autsoft.krate

import android.content.Context
import android.content.SharedPreferences

/**
 * Something that owns a SharedPreferences file; the delegates below read and write it.
 */
interface Krate {
    val sharedPreferences: SharedPreferences
}

/**
 * With no name it uses the app's default preferences file, "<package>_preferences".
 */
open class SimpleKrate(context: Context, name: String? = null) : Krate {
    override val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(name ?: context.packageName + "_preferences", Context.MODE_PRIVATE)
}
