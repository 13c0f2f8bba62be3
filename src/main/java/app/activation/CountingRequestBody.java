/*
 * Wraps an OkHttp request body so that the bytes written during upload are counted and reported to
 * a ProgressListener, and so that the upload can be aborted. writeTo sends the delegate's output
 * through a buffered CountingSink that sits over the caller's sink. Each sink write first checks
 * the shared canceled flag and the listener's isCancelled, then forwards the bytes and reports the
 * running total against contentLength. Cancellation shows up as an IOException, either from
 * writeTo or from the next sink write.
 */
package app.activation;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import com.evnelio.common.utils.AppLogger;

public class CountingRequestBody extends RequestBody {
    /**
     * Volatile because cancel() may be called from another thread while writeTo runs; the inner
     * sink reads it before every write.
     */
    private volatile boolean canceled = false;

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            if (canceled) {
                throw new IOException("write canceled");
            }
            if (listener != null && listener.isCancelled()) {
                throw new IOException("write listener canceled");
            }
            super.write(source, byteCount);
            // Bytes are counted only after the delegate sink accepted them, so a failing write is
            // never reported; chunks of 8192 and 100 bytes give reports of 8192 and then 8292.
            bytesWritten += byteCount;
            if (listener != null) {
                listener.onProgress(bytesWritten, contentLength());
            }
        }
    }

    public interface ProgressListener {
        boolean isCancelled();
        void onProgress(long bytesWritten, long contentLength);
    }

    final RequestBody     delegate;
    final ProgressListener listener;

    public CountingRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    private void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
        }
    }

    public void cancel() {
        AppLogger.logDebug("CountingRequestBody: canceled");
        canceled = true;
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        CountingSink countingSink = null;
        BufferedSink bufferedSink = null;
        try
        {
            if (canceled) {
                AppLogger.logDebug("CountingRequestBody writeTo canceled");
                throw new IOException("CountingRequestBody: writeTo canceled");
            }
            if (listener != null && listener.isCancelled()) {
                throw new IOException("CountingRequestBody: writeTo  listener canceled");
            }
            countingSink = new CountingSink(sink);
            bufferedSink = Okio.buffer(countingSink);
            delegate.writeTo(bufferedSink);
            // Flushing pushes bytes still held in the Okio buffer through CountingSink, so the
            // final progress report happens before the sinks are closed.
            bufferedSink.flush();
        }
        catch (Exception e) {
            AppLogger.logDebug("CountingRequestBody writeTo Exception: " + e.getMessage());
            throw e;
        }
        finally {
            if (bufferedSink != null) {
                closeQuietly(bufferedSink);
            }
            if (countingSink != null) {
                closeQuietly(countingSink);
            }
            // The caller's sink is closed as well, after both wrappers, and closeQuietly swallows
            // any error from closing it.
            closeQuietly(sink);
        }
    }

}
