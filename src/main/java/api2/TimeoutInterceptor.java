/*
 * Lets a single request override the client's connect, read and write timeouts through headers
 * that only this interceptor reads.
 */
package api2;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimeoutInterceptor implements Interceptor {

	// per-request timeouts passed as headers, which are removed before sending
	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();

		// The client's configured timeouts apply to any value the request does not override.
		int connectTimeout = chain.connectTimeoutMillis();
		int readTimeout    = chain.readTimeoutMillis();
		int writeTimeout   = chain.writeTimeoutMillis();


		String connectNew = request.header("CONNECT_TIMEOUT");
		String readNew = request.header("READ_TIMEOUT");
		String writeNew = request.header("WRITE_TIMEOUT");

		// Values are in milliseconds, so "5000" means five seconds. A non-numeric value such as
		// "5s" throws NumberFormatException.
		if (!TextUtils.isEmpty(connectNew))
			connectTimeout = Integer.valueOf(connectNew);

		if (!TextUtils.isEmpty(readNew))
			readTimeout = Integer.valueOf(readNew);

		if (!TextUtils.isEmpty(writeNew))
			writeTimeout = Integer.valueOf(writeNew);

		// The control headers are stripped so they never reach the server.
		Request.Builder newRequest = request.newBuilder();
		newRequest.removeHeader("CONNECT_TIMEOUT");
		newRequest.removeHeader("READ_TIMEOUT");
		newRequest.removeHeader("WRITE_TIMEOUT");

		return chain
				.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
				.withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
				.withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS)
				.proceed(newRequest.build());
	}
}
