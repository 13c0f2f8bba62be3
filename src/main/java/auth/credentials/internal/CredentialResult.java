/*
 * Immutable pair of the service status and the credential it returned, used as the result of a
 * credential request.
 */
package auth.credentials.internal;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.auth.api.credentials.CredentialRequestResult;

public final class CredentialResult implements CredentialRequestResult {
  private final Status status;
  /**
   * Null when built from a status-only reply or from RequestCredentialsOperation.f.
   */
  private final Credential credential;

  public CredentialResult(Status status, Credential credential) {
    this.status = status;
    this.credential = credential;
  }

  @Override
  public final Status getStatus() {
    return this.status;
  }

  @Override
  public final Credential getCredential() {
    return this.credential;
  }
}
