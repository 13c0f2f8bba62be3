/*
 * Default CredentialsCallbacks that throw UnsupportedOperationException for every reply kind, so
 * adapters override only what they expect.
 */
package auth.credentials.internal;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;

public class UnsupportedCredentialsCallbacks extends CredentialsCallbacksStub {
  @Override
  public final void onPasswordResult(Status status, String password) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void onCredentialResult(Status status, Credential credential) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void onStatusResult(Status status) {
    throw new UnsupportedOperationException();
  }
}
