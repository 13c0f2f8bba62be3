/*
 * Binder proxy for the credential-saving service, sending savePassword as transaction 2.
 */
package auth.credentials.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.identity.SavePasswordRequest;

public final class CredentialSavingServiceProxy extends BaseServiceProxy {
  CredentialSavingServiceProxy(IBinder binder) {
    super(binder, "com.google.android.gms.auth.api.identity.internal.ICredentialSavingService");
  }

  public final void savePassword(SavePasswordCallback callback, SavePasswordRequest savePasswordRequest) throws RemoteException {
    Parcel request = newRequestParcel();
    // Callback then request, the order the service reads them; the outcome comes back through the
    // callback, while the reply parcel is only checked for an exception.
    ParcelHelper.writeStrongInterface(request, callback);
    ParcelHelper.writeTypedObject(request, savePasswordRequest);
    transactAndReadException(2, request);
  }
}
