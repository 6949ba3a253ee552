/*
 * Keeps a map from id to SavedFileInfo as one Gson JSON value in the separate SavedFiles
 * preferences file.
 */
package com.telmevia.lms.cache

import android.content.Context
import com.telmevia.lms.models.util.SavedFileInfo
import hu.autsoft.krate.SimpleKrate
import hu.autsoft.krate.gson.gsonPref

class FilePrefs(context: Context) : SimpleKrate(context, "SavedFiles") {

    var savedFiles: Map<String, SavedFileInfo> by gsonPref(key = SAVED_FILES_KEY, defaultValue = emptyMap())

    fun clearInfo(id: String) {
        // The delegate only saves on assignment, so edits change a copy and write the whole map
        // back.
        val newMap = savedFiles.toMutableMap()
        newMap.remove(id)

        savedFiles = newMap
    }

    fun clearAll() {
        savedFiles = emptyMap()
    }

    /**
     * Adds or replaces the entry for id; the last write for an id wins.
     */
    fun updateInfo(id: String, info: SavedFileInfo) {
        val newMap = savedFiles.toMutableMap()
        newMap[id] = info

        savedFiles = newMap
    }

    fun getSavedFileInfo(id: String): SavedFileInfo? {
        return savedFiles[id]
    }

    companion object {
        private const val SAVED_FILES_KEY = "saved_files"
    }

}
