/*
 * Completes the task of a save-password call from the service's reply.
 */
package auth.credentials.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import apicall.TaskUtil;
import com.google.android.gms.auth.api.identity.SavePasswordResult;
import com.google.android.gms.tasks.TaskCompletionSource;

final class SavePasswordCallbackAdapter extends SavePasswordCallbackStub {
  final TaskCompletionSource callback;

  SavePasswordCallbackAdapter(CredentialSavingClient credentialSavingClient, TaskCompletionSource callback) {
    super();
    this.callback = callback;
  }

  @Override
  public final void onSavePasswordResult(Status status, SavePasswordResult savePasswordResult) throws RemoteException {
    // Status, result and completion source all go to TaskUtil.setResultOrApiException; this class
    // adds no handling of its own.
    TaskUtil.setResultOrApiException(status, savePasswordResult, this.callback);
  }

}
