/*
 * Stand-in for the KMP file-system library the shared code uses (not served by the registry; the
 * code imports it as storage.* and filesystem.*). Only the members the app calls. Files live under
 * the app's files directory, which com.zendeno.core.fs.FileSystemProvider hands in at start.
 */
package storage

import android.content.Context
import java.io.File
import java.nio.charset.Charset

object FileSystem {

    private var filesDir: File? = null

    fun init(context: Context) {
        filesDir = context.applicationContext.filesDir
    }

    fun getStorage(): Storage = Storage(filesDir?.let { FileHandle(it) })

    fun list(dir: FileHandle): List<FileHandle>? = dir.file.listFiles()?.map { FileHandle(it) }

    fun exists(handle: FileHandle): Boolean = handle.file.exists()

    fun createDirectory(dir: FileHandle, recursive: Boolean): Boolean =
        if (recursive) dir.file.mkdirs() else dir.file.mkdir()

    fun delete(handle: FileHandle): Boolean = handle.file.deleteRecursively()

    fun readText(file: FileHandle, charset: TextCharset): String? =
        if (file.file.isFile) file.file.readText(charset.charset) else null

    fun writeText(file: FileHandle, content: String, createParents: Boolean, charset: TextCharset): Boolean =
        write(file, createParents) { it.writeText(content, charset.charset) }

    fun writeBytes(file: FileHandle, content: ByteArray, createParents: Boolean): Boolean =
        write(file, createParents) { it.writeBytes(content) }

    private fun write(file: FileHandle, createParents: Boolean, block: (File) -> Unit): Boolean {
        return try {
            if (createParents) file.file.parentFile?.mkdirs()
            block(file.file)
            true
        } catch (e: Exception) {
            false
        }
    }
}

class Storage(val root: FileHandle?)

class FileHandle(val file: File) {

    val name: String
        get() = file.name

    fun resolve(child: String): FileHandle = FileHandle(File(file, child))

    fun url(): String = file.toURI().toString()

    override fun toString(): String = file.path
}

enum class TextCharset(val charset: Charset) {
    Utf8(Charsets.UTF_8)
}
