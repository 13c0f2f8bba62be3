package streamio

import java.io.Closeable
import java.io.IOException

/**
 * A source of bytes that are read into a [Buffer].
 */
interface ByteSource : Closeable {
    /**
     * Reads up to `byteCount` bytes from this source into `sink` and returns the count read.
     */
    @Throws(IOException::class)
    fun read(sink: Buffer, byteCount: Long): Long

    /** Returns the timeout for this source. */
    fun timeout(): Timeout

    /** Closes this source and releases the resources held by this source. */
    @Throws(IOException::class)
    override fun close()
}
