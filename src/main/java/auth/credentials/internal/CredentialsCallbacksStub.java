/*
 * Decodes replies from the credentials service into the three CredentialsCallbacks methods, one
 * per transaction code, and acknowledges each handled code in the reply parcel.
 */
package auth.credentials.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;

public abstract class CredentialsCallbacksStub extends AppSettings implements CredentialsCallbacks {

  public CredentialsCallbacksStub() {
    super("com.google.android.gms.auth.api.credentials.internal.ICredentialsCallbacks");
  }

  @Override
  protected final boolean dispatchTransaction(int command, Parcel source, Parcel destination, int flags) throws RemoteException {
    switch (command) {
      // Code 1 carries status and credential, 2 only a status, 3 a status and a password string;
      // arguments are read in the order written.
      case 1: {
        Status status = (Status) ParcelHelper.readTypedObject(source, Status.CREATOR);
        Credential credential = (Credential) ParcelHelper.readTypedObject(source, Credential.CREATOR);
        ParcelHelper.enforceNoDataAvail(source);
        onCredentialResult(status, credential);
        break;
      }
      case 2: {
        Status status = (Status) ParcelHelper.readTypedObject(source, Status.CREATOR);
        ParcelHelper.enforceNoDataAvail(source);
        onStatusResult(status);
        break;
      }
      case 3: {
        Status status = (Status) ParcelHelper.readTypedObject(source, Status.CREATOR);
        String password = source.readString();
        ParcelHelper.enforceNoDataAvail(source);
        onPasswordResult(status, password);
        break;
      }
      default: {
        return false;
      }
    }

    // Reached only for codes 1 to 3, so handled calls get a no-exception marker that a caller's
    // readException accepts; unknown codes return false with the reply left untouched.
    destination.writeNoException();
    return true;
  }

}
