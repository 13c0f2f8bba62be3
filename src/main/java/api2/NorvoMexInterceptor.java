package api2;

import com.evnelio.common.models.norvoMex.ResponseObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * While mocking is enabled, answers requests from registered mock responses instead of the
 * network.
 */
public class NorvoMexInterceptor implements Interceptor {

	/**
	 * Set while the API debugger is on; only then are requests answered from the mocks.
	 */
	public static boolean debuggerActive;

	public static void setDebuggerActive( boolean active ) {
		debuggerActive = active;
	}

	private static Map<String, ResponseObject> mockResponses = new HashMap<String, ResponseObject>();

	@Override
	public Response intercept( Chain chain ) throws IOException {
		if ( debuggerActive ) {
			ResponseObject mockedResponse = null;
			final String url = chain.request().url().toString();

			// the keys are URL patterns
			for ( String regexUrl : mockResponses.keySet() )
				if ( url.matches( regexUrl ) ) {
					mockedResponse = mockResponses.get( regexUrl );
					break;
				}

			if ( mockedResponse!= null ) {
				String response = null;
				try {
					response = mockedResponse.getResponse();
				} catch ( Exception e ) {
					e.printStackTrace();
				}

				// If reading the mock body fails or yields null, the real request is sent instead.
				if ( response != null )
					return new Response.Builder().code( mockedResponse.getReturnCode() ).message( mockedResponse.getMessage() ).request( chain.request() ).protocol( Protocol.HTTP_1_0 ).body( ResponseBody.create( MediaType.parse( mockedResponse.getType() ), response.getBytes() ) ).header( "content-type", mockedResponse.getType() ).build();
			}

			return chain.proceed( chain.request() );

		} else {
			return chain.proceed( chain.request() );
		}
	}

}
