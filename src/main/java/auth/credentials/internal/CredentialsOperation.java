/*
 * Shared base for the credential operations: when run against a connected CredentialsClient it
 * fetches the service proxy and hands it with the context to the subclass's doExecute.
 */
package auth.credentials.internal;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;

import com.google.android.gms.auth.api.Auth;

abstract class CredentialsOperation extends com.google.android.gms.common.api.internal.b_2 {

  CredentialsOperation(GoogleApiClient googleApiClient) {
    super(Auth.CREDENTIALS_API, googleApiClient);
  }

  @Override
  public final void setResult(Object object) {
    // Callback adapters pass plain Objects; the cast means only Result values may be given,
    // anything else throws ClassCastException.
    super.a((Result) object);
  }

  @Override
  protected final void r(Api.AnyClient apiClient) throws RemoteException {
    CredentialsClient credentialsClient = (CredentialsClient) apiClient;
    doExecute(credentialsClient.getContext(), (CredentialsServiceProxy) credentialsClient.getService());
  }

  protected abstract void doExecute(Context context, CredentialsServiceProxy credentialsServiceProxy)
      throws DeadObjectException, RemoteException;

}
