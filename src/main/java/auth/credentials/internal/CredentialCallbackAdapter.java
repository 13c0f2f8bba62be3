/*
 * Turns credential-service replies for a request operation into CredentialResult values handed to
 * that operation.
 */
package auth.credentials.internal;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;

final class CredentialCallbackAdapter extends UnsupportedCredentialsCallbacks {
  final RequestCredentialsOperation callback;

  CredentialCallbackAdapter(RequestCredentialsOperation callback) {
    super();
    this.callback = callback;
  }

  @Override
  public final void onStatusResult(Status status) {
    this.callback.setResult(new CredentialResult(status, null));
  }

  @Override
  public final void onCredentialResult(Status status, Credential credential) {
    this.callback.setResult(new CredentialResult(status, credential));
  }
}
