/*
 * Entry point for saving, requesting and deleting credentials over a GoogleApiClient. Each method
 * checks its arguments, wraps them in an operation object and returns the pending result from the
 * client; the operation, when run, calls the credentials service through doExecute and completes
 * itself via a callback adapter.
 */
package auth.credentials.internal;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import common.Preconditions;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.CredentialsApi;

public final class CredentialsApiImpl implements CredentialsApi {

  @Override
  public final PendingResult<Status> saveCredential(GoogleApiClient client, Credential credential) {
    // Null arguments throw here with the given message, before any operation is built.
    Preconditions.checkNotNull(client, "client must not be null");
    Preconditions.checkNotNull(credential, "credential must not be null");

    return client.h(
        new SaveCredentialOperation(this, client, credential)
    );
  }

  @Override
  public final PendingResult<CredentialRequestResult> requestCredentials(GoogleApiClient client, CredentialRequest request) {
    Preconditions.checkNotNull(client, "client must not be null");
    Preconditions.checkNotNull(request, "request must not be null");

    // Unlike save and delete, this result carries a Credential, so it is a CredentialRequestResult
    // rather than a bare Status.
    return client.g(
        new RequestCredentialsOperation(this, client, request)
    );
  }

  @Override
  public final PendingResult<Status> deleteCredential(GoogleApiClient client, Credential credential) {
    Preconditions.checkNotNull(client, "client must not be null");
    Preconditions.checkNotNull(credential, "credential must not be null");

    return client.h(
        new DeleteCredentialOperation(this, client, credential)
    );
  }

}
