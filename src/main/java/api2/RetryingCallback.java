/*
 * Retrofit callback that re-enqueues a clone of the original call after a transport failure until
 * maxRetries is used up or the call is canceled, then reports to onCallFailure. Every HTTP
 * response, whatever its status, goes to onCallSuccess.
 */
package api2;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetryingCallback<T> implements Callback<T> {

	private static final String TAG = "p";
	private final Call<T> call;
	private int           retryCount;
	private int           maxRetries;

	public RetryingCallback(Call<T> call, int maxRetries ) {
		this.retryCount = 0;
		this.call = call;
		this.maxRetries = maxRetries;
	}



	private void retry() {
		// A Call can run only once, so each retry enqueues a fresh clone with this same callback,
		// which keeps retryCount across attempts.
		Call<T> clone = call.clone();
		clone.enqueue(this);
	}

	@Override
	public void onFailure( Call<T> call, Throwable t ) {
		Log.e( TAG, t.getMessage() != null ? t.getMessage() : "null message" );

		if ( !call.isCanceled() && retryCount < maxRetries ) {
			retryCount++;
			Log.v( TAG, "Retrying API Call -  (" + retryCount + " / " + maxRetries + ")  -> " + call.request().url() );
			retry();
		} else
			onCallFailure( call, t );
	}

	public void onCallFailure( Call<T> call, Throwable t ) {

	}

	@Override
	public void onResponse( Call<T> call, Response<T> response ) {

		onCallSuccess( call, response );
	}

	public void onCallSuccess( Call<T> call, Response<T> response ) {

	}
}
