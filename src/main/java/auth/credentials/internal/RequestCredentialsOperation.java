/*
 * Asks the credentials service for a credential matching a CredentialRequest and completes with a
 * CredentialResult built by CredentialCallbackAdapter.
 */
package auth.credentials.internal;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class RequestCredentialsOperation extends CredentialsOperation {
  final CredentialRequest request;

  RequestCredentialsOperation(CredentialsApiImpl credentialsApi, GoogleApiClient googleApiClient, CredentialRequest credentialRequest) {
    super(googleApiClient);
    this.request = credentialRequest;
  }

  @Override
  protected final Result f(Status status) {
    return new CredentialResult(status, null);
  }

  @Override
  protected final void doExecute(Context context, CredentialsServiceProxy credentialsServiceProxy) throws RemoteException {
    // Transaction 1 carries the callback and then the request.
    credentialsServiceProxy.requestCredentials(new CredentialCallbackAdapter(this), this.request);
  }

}
