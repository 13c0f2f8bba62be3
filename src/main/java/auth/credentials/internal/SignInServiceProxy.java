/*
 * Binder proxy for the sign-in service with three calls: begin sign-in (code 1), sign-out (code 2)
 * and get-sign-in intent (code 3). Each writes the callback first, then its argument, and blocks
 * until the service accepts the transaction.
 */
package auth.credentials.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import apicall.StatusCallback;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;

public final class SignInServiceProxy extends BaseServiceProxy {
  SignInServiceProxy(IBinder binder) {
    super(binder, "com.google.android.gms.auth.api.identity.internal.ISignInService");
  }

  public final void beginSignIn(BeginSignInCallback callback, BeginSignInRequest request) throws RemoteException {
    Parcel parcel = newRequestParcel();
    ParcelHelper.writeStrongInterface(parcel, callback);
    ParcelHelper.writeTypedObject(parcel, request);
    transactAndReadException(1, parcel);
  }

  public final void getSignInIntent(GetSignInIntentCallback callback, GetSignInIntentRequest request) throws RemoteException {
    Parcel parcel = newRequestParcel();
    ParcelHelper.writeStrongInterface(parcel, callback);
    ParcelHelper.writeTypedObject(parcel, request);
    transactAndReadException(3, parcel);
  }

  public final void signOut(StatusCallback callback, String requestId) throws RemoteException {
    Parcel parcel = newRequestParcel();
    ParcelHelper.writeStrongInterface(parcel, callback);
    // Sign-out sends a plain string rather than a typed object; the service must read it as a
    // string at this position.
    parcel.writeString(requestId);
    transactAndReadException(2, parcel);
  }
}
