/*
 * Passes each request through unchanged and resets the RatingManager success counter for any
 * status other than 200 or 302, so 201 or 204 also reset it.
 */
package api2;

import com.evnelio.common.utils.RatingManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorStatusInterceptor implements Interceptor {

	@Override
	public Response intercept( Chain chain ) throws IOException {
		Request requestAdress = chain.request();
		Response response = chain.proceed( requestAdress );
		if ( !( response.code() == 200 ) && !( response.code() == 302 ) )
			RatingManager.getInstance().resetSuccessCounter();

		return response;
	}

}
