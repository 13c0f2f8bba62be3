/*
 * Provider built with two fixed identifier strings whose init hands the Android Context to
 * FileSystem.init.
 */
package com.zendeno.core.fs

import android.content.Context
import storage.FileSystem
import provider.BaseProvider

class FileSystemProvider : BaseProvider(
    "com.zendeno.core.fs",
    "fileSystemProvider"
) {

    override fun init(context: Context) {
       FileSystem.init(context)
    }
}
