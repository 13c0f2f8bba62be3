package streamio

import java.io.Closeable
import java.io.Flushable
import java.io.IOException

/**
 * A destination for bytes taken from a [Buffer].
 */
interface ByteSink : Closeable, Flushable {
    /**
     * Moves [byteCount] bytes from [source] into this sink.
     */
    @Throws(IOException::class)
    fun write(source: Buffer, byteCount: Long)

    /** Pushes all buffered bytes to their final destination. */
    @Throws(IOException::class)
    override fun flush()

    /** Returns the timeout for this sink. */
    fun timeout(): Timeout

    /** Releases the resources held by this sink. */
    @Throws(IOException::class)
    override fun close()
}
