/*
 * Stand-in for the KMP file-system library's start-up provider base: a ContentProvider that calls
 * init with the application context when the app starts. Only the members the app calls.
 */
package provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

abstract class BaseProvider(val packageName: String, val providerName: String) : ContentProvider() {

    abstract fun init(context: Context)

    override fun onCreate(): Boolean {
        init(context!!.applicationContext)
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
