/*
 * Stand-in for KMM Shared Storage (com.linecorp.abc:kmm-shared-storage-android, not served by the
 * registry). Only the members the app calls. Values live in SharedPreferences: save/load in one
 * file, the secure calls in another. SharedStorageInitializer, declared in the manifest as the
 * library's own provider is, hands it the application context at start.
 */
package com.linecorp.abc.sharedstorage

import android.content.Context
import android.content.SharedPreferences

object SharedStorage {

    internal lateinit var context: Context

    private val prefs: SharedPreferences
        get() = context.getSharedPreferences("shared_storage", Context.MODE_PRIVATE)

    private val securePrefs: SharedPreferences
        get() = context.getSharedPreferences("shared_storage_secure", Context.MODE_PRIVATE)

    fun <T> save(value: T, key: String) = write(prefs, value, key)

    fun <T> load(key: String, defaultValue: T): T = read(prefs, key, defaultValue)

    fun <T> secureSave(value: T, key: String) = write(securePrefs, value, key)

    fun <T> secureLoad(key: String, defaultValue: T): T = read(securePrefs, key, defaultValue)

    fun getAll(): Map<String, *> = prefs.all

    private fun <T> write(prefs: SharedPreferences, value: T, key: String) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Double -> editor.putFloat(key, value.toFloat())
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> read(prefs: SharedPreferences, key: String, default: T): T {
        if (!prefs.contains(key)) return default
        return when (default) {
            null -> prefs.all[key]
            is Boolean -> prefs.getBoolean(key, default)
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Float -> prefs.getFloat(key, default)
            is Double -> prefs.getFloat(key, default.toFloat()).toDouble()
            else -> prefs.getString(key, default as String?)
        } as T
    }
}
