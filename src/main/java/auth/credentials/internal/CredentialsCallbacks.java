/*
 * Outcome callbacks from the credentials service: status alone, status with password, or status
 * with credential; CredentialsCallbacksStub maps incoming codes onto them.
 */
package auth.credentials.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;

public interface CredentialsCallbacks extends IInterface {

  void onStatusResult(Status status) throws RemoteException;
  void onPasswordResult(Status status, String password) throws RemoteException;
  void onCredentialResult(Status status, Credential credential) throws RemoteException;

}
