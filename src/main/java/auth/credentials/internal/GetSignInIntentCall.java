/*
 * Runs one get-sign-in-intent request against the connected sign-in service, with the reply routed
 * to a task completion source through GetSignInIntentCallbackAdapter.
 */
package auth.credentials.internal;

import android.os.RemoteException;

import apicall.RemoteCall;
import common.Preconditions;
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GetSignInIntentCall implements RemoteCall {
  public final SignInClientImpl client;
  public final GetSignInIntentRequest request;

  public GetSignInIntentCall(SignInClientImpl client, GetSignInIntentRequest request) {
    this.client = client;
    this.request = request;
  }

  @Override
  public final void accept(Object apiClient, Object resultHolder) throws RemoteException {
    SignInClientImpl client = this.client;
    GetSignInIntentRequest getSignInIntentRequest = this.request;

    // accept takes Objects, so the casts require a SignInGmsClient and a TaskCompletionSource; any
    // other type throws ClassCastException.
    SignInServiceProxy service = (SignInServiceProxy) ((SignInGmsClient) apiClient).getService();
    GetSignInIntentCallbackAdapter callback = new GetSignInIntentCallbackAdapter(
        client,
        (TaskCompletionSource) resultHolder
    );

    // Sent as transaction 3; the service's answer reaches the completion source only through the
    // callback.
    service.getSignInIntent(
        callback,
        Preconditions.checkNotNull(getSignInIntentRequest)
    );
  }

}
