/*
 * Runs one save-password request against the connected credential-saving service, routing the
 * reply to a task completion source through SavePasswordCallbackAdapter.
 */
package auth.credentials.internal;

import android.os.RemoteException;

import apicall.RemoteCall;
import common.Preconditions;
import com.google.android.gms.auth.api.identity.SavePasswordRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SavePasswordCall implements RemoteCall {
  public final CredentialSavingClient client;
  public final SavePasswordRequest request;

  public SavePasswordCall(CredentialSavingClient client, SavePasswordRequest request) {
    this.client = client;
    this.request = request;
  }

  @Override
  public final void accept(Object apiClient, Object resultHolder) throws RemoteException {
    CredentialSavingClient savingClient = this.client;
    SavePasswordRequest savePasswordRequest = this.request;

    // accept takes Objects, so these casts require a CredentialSavingGmsClient and a
    // TaskCompletionSource; other types throw ClassCastException.
    CredentialSavingServiceProxy service = (CredentialSavingServiceProxy) ((CredentialSavingGmsClient) apiClient).getService();
    SavePasswordCallbackAdapter callback = new SavePasswordCallbackAdapter(
        savingClient,
        (TaskCompletionSource) resultHolder
    );

    // The request already carries the client's session id from
    // CredentialSavingClient.savePassword; it is sent as transaction 2.
    service.savePassword(
        callback,
        Preconditions.checkNotNull(savePasswordRequest)
    );
  }

}
