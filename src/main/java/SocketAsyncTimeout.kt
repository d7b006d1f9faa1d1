package okio

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

/**
 * An [AsyncTimeout] that closes the socket when it times out.
 */
internal class SocketAsyncTimeout constructor(private val socket: Socket) : AsyncTimeout() {
    override fun newTimeoutException(cause: IOException?): IOException {
        val timedout = SocketTimeoutException("timeout")
        // Keeps the underlying failure as the cause of the timeout exception.
        if (cause != null) timedout.initCause(cause)
        return timedout
    }

    override fun timedOut() {
        try {
            socket.close()
        } catch (e: Exception) {
            n_2.a().log(Level.WARNING, "Failed to close timed out socket $socket", e)
        } catch (e: AssertionError) {
            // AssertionErrors accepted by m_2.e are logged like other close failures. Any other
            // AssertionError is rethrown.
            if (m_2.e(e)) {
                n_2.a().log(Level.WARNING, "Failed to close timed out socket $socket", e)
            } else {
                throw e
            }
        }
    }
}
