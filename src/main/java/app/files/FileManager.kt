/*
 * Stores, reads, lists and deletes text and byte files in a SetAppFiles directory under the
 * storage root, addressed by folder and a composed file name. Every per-file call goes through
 * resolveFile, which also creates the folder directory. Listing and writing run in GlobalScope
 * coroutines on the IO dispatcher and report through callbacks. Reads and deletes run on the
 * caller's thread.
 */
package app.files

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import logging.AppLogger
import storage.FileHandle
import storage.FileSystem
import storage.TextCharset

object FileManager {

    /**
     * Null when storage has no root. Then lists come back empty, reads return null, and writes and
     * deletes do nothing.
     */
    private val rootDir : FileHandle? = FileSystem.getStorage().root?.resolve("SetAppFiles")

    /**
     * Locked around both writeText and writeBytes, so writes from separate coroutines run one at a
     * time. Reads do not take it.
     */
    private val fileMutex = Mutex()
    private val writeMutex = Mutex()

    private var contentCache = HashMap<String, String>()
    private var pathCache = HashMap<String, String>()
    private var ready = true

    fun listFiles(folder: String, onComplete:(ArrayList<String>)->Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val list = ArrayList<String>()
            rootDir?.resolve(folder)?.let { dirHandle ->
                FileSystem.list(dirHandle)?.forEach {
                    list.add(it.name)
                }
            }
            // Invoked on the IO dispatcher. The list is empty when the root is null or the listing
            // returns null.
            onComplete(list)
        }
    }

    fun readText(folder:String, fileName:String, subFolder:String? = null, suffixFile:String? = null): String? {
        try {
            return resolveFile(folder, fileName, subFolder, suffixFile)?.let {
                FileSystem.readText(it, TextCharset.Utf8)
            }
        } catch(ex:Exception) {
            AppLogger.log("FilesManager: getFileContent Exception ${ex.message}")
            // Null is also returned when the root is missing, so callers see the same result for
            // both cases.
            return null
        }
    }

    // The file lives in the folder directory, named fileName[-subFolder][-suffixFile].
    fun resolveFile(folder:String, fileName:String, subFolder:String? = null, suffixFile:String? = null):FileHandle? {
        return rootDir?.resolve(folder)?.let { dirHandle ->
            if (!FileSystem.exists(dirHandle)) {
                // Done on every resolve, so callers need not create the folder first, and reads or
                // deletes of absent files can still leave an empty folder behind.
                FileSystem.createDirectory(dirHandle, true)
            }

            var fn = fileName
            if (subFolder != null) {
                fn = "$fn-$subFolder"
            }
            // For fileName "a", subFolder "b" and suffixFile "c" this gives "a-b-c". With only
            // suffixFile "c" it gives "a-c", the same name as subFolder "c" alone.
            dirHandle.resolve(if (suffixFile != null) "$fn-$suffixFile" else fn)
        }
    }

    fun deleteFile(folder:String, fileName:String, subFolder:String? = null, suffixFile:String? = null) {
        resolveFile(folder, fileName, subFolder, suffixFile)?.let { fh ->
            if (FileSystem.exists(fh)) {
                AppLogger.log("removeFile $fh")
                FileSystem.delete(fh)
            }
        }
    }

    fun writeText(folder:String, fileName:String, subFolder:String? = null, suffixFile:String? = null, content:String, onComplete:((Boolean)->Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            // the launched scope is the lock owner
            fileMutex.lock(this)
            try {
                resolveFile(folder, fileName, subFolder, suffixFile)?.let { file ->
                    val written = FileSystem.writeText(file, content, true, TextCharset.Utf8)
                    // When resolveFile returns null nothing is written and the callback is not
                    // invoked.
                    onComplete?.invoke(written)
                }
            } finally {
                fileMutex.unlock(this)
            }
        }
    }

    fun writeBytes(folder:String, fileName:String, content:ByteArray, onComplete:((Boolean)->Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            fileMutex.lock(this)
            try {
                resolveFile(folder, fileName, null, null)?.let { file ->
                    val written = FileSystem.writeBytes(file, content, true)
                    onComplete?.invoke(written)
                }
            } finally {
                fileMutex.unlock(this)
            }
        }
    }
}
