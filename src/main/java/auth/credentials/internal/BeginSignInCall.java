/*
 * Runs one begin-sign-in request against the connected sign-in service, routing the reply to a
 * task completion source through a LogZipper callback.
 */
package auth.credentials.internal;

import android.os.RemoteException;

import apicall.RemoteCall;
import common.Preconditions;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BeginSignInCall implements RemoteCall {
  public final SignInClientImpl client;
  public final BeginSignInRequest request;

  public BeginSignInCall(SignInClientImpl client, BeginSignInRequest request) {
    this.client = client;
    this.request = request;
  }

  @Override
  public final void accept(Object apiClient, Object resultHolder) throws RemoteException {
    SignInClientImpl client = this.client;
    BeginSignInRequest beginSignInRequest = this.request;

    // Both Object arguments are cast, so accept expects a SignInGmsClient and a
    // TaskCompletionSource; other types fail with ClassCastException.
    SignInServiceProxy service = (SignInServiceProxy) ((SignInGmsClient) apiClient).getService();
    LogZipper callback = new LogZipper(
        client,
        (TaskCompletionSource) resultHolder
    );

    // beginSignIn sends transaction code 1 and blocks until the service takes it; the outcome
    // reaches the completion source only through the callback.
    service.beginSignIn(
        callback,
        Preconditions.checkNotNull(beginSignInRequest)
    );
  }

}
