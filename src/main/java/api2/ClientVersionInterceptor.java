/*
 * Stamps each request with a fixed CLIENT-VERSION header, replacing any existing value, and leaves
 * the request otherwise unchanged.
 */
package api2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ClientVersionInterceptor implements Interceptor {

	@Override
	public Response intercept( Chain chain ) throws IOException {
		Request newReq = chain.request()
				.newBuilder()
				. header( "CLIENT-VERSION", "3.12" )
				.build();
		return chain.proceed(newReq);
	}

}
