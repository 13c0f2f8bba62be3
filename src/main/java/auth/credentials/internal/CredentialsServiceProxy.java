/*
 * Binder proxy for the credentials service. Each method writes the callback and its request after
 * the descriptor token and sends a blocking transaction; the outcome returns through the callback.
 */
package auth.credentials.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.credentials.CredentialRequest;

public final class CredentialsServiceProxy extends BaseServiceProxy {
  CredentialsServiceProxy(IBinder binder) {
    super(binder, "com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
  }

  public final void saveCredential(CredentialsCallbacks callback, CredentialRequestParcel credentialRequestParcel) throws RemoteException {
    Parcel parcel = newRequestParcel();
    ParcelHelper.writeStrongInterface(parcel, callback);
    ParcelHelper.writeTypedObject(parcel, credentialRequestParcel);
    // Transaction codes are request 1, delete 2, save 3; they must match the service's numbering,
    // so reordering these methods is harmless but changing a code is not.
    transactAndReadException(3, parcel);
  }

  public final void requestCredentials(CredentialsCallbacks callback, CredentialRequest credentialRequest) throws RemoteException {
    Parcel parcel = newRequestParcel();
    ParcelHelper.writeStrongInterface(parcel, callback);
    ParcelHelper.writeTypedObject(parcel, credentialRequest);
    transactAndReadException(1, parcel);
  }

  public final void deleteCredential(CredentialsCallbacks callback, DeleteCredentialRequest request) throws RemoteException {
    Parcel parcel = newRequestParcel();
    ParcelHelper.writeStrongInterface(parcel, callback);
    ParcelHelper.writeTypedObject(parcel, request);
    transactAndReadException(2, parcel);
  }
}
