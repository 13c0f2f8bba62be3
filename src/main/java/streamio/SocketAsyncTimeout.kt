/*
 * Enforces timeouts on a socket. When the AsyncTimeout fires, timedOut closes the socket so that
 * blocked reads and writes fail, and newTimeoutException supplies the SocketTimeoutException they
 * raise.
 */
package streamio

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

internal class SocketAsyncTimeout(private val socket: Socket) : AsyncTimeout() {
    override fun newTimeoutException(cause: IOException?): IOException {
        val ioe = SocketTimeoutException("timeout")
        if (cause != null) {
            ioe.initCause(cause)
        }
        return ioe
    }

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            // Only assertion errors that isExpected accepts are logged; any other is rethrown.
            if (!isExpected(e)) {
                throw e
            }
            logger.log(Level.WARNING, "Failed to close timed out socket $socket", e)
        }
    }
}
