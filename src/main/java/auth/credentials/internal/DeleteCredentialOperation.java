/*
 * Deletes one credential: it sends a DeleteCredentialRequest to the credentials service and
 * completes with the Status the service reports.
 */
package auth.credentials.internal;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class DeleteCredentialOperation extends CredentialsOperation {
  final Credential credential;

  DeleteCredentialOperation(CredentialsApiImpl credentialsApi, GoogleApiClient googleApiClient, Credential credential) {
    super(googleApiClient);
    this.credential = credential;
  }

  @Override
  protected final Result f(Status status) {
    return status;
  }

  @Override
  protected final void doExecute(Context context, CredentialsServiceProxy credentialsServiceProxy) throws RemoteException {
    // StatusCallbackAdapter only handles status replies; other callback kinds throw
    // UnsupportedOperationException.
    credentialsServiceProxy.deleteCredential(new StatusCallbackAdapter(this), new DeleteCredentialRequest(this.credential));
  }
}
