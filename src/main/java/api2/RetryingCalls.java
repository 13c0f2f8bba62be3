/*
 * Static helpers that adapt a plain Retrofit Callback to RetryingCallback. With the default of 3
 * retries, a call is attempted up to four times, and error statuses still arrive at onResponse.
 */
package api2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetryingCalls {

	public static <T> void enqueueWithRetries( Call<T> call, final int retryCount, final Callback<T> callback ) {
		call.enqueue( new RetryingCallback<T>( call, retryCount ) {

			@Override
			public void onCallFailure( Call<T> call, Throwable t ) {
				callback.onFailure( call, t );
			}

			@Override
			public void onCallSuccess( Call<T> call, Response<T> response ) {
				callback.onResponse( call, response );
			}

		} );
	}

	public static <T> void enqueueWithDefaultRetries( Call<T> call, final Callback<T> callback ) {
		enqueueWithRetries( call, 3, callback );
	}
}
