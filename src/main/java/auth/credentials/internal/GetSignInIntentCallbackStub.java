/*
 * Decodes the sign-in service's get-sign-in-intent reply into onSignInIntentResult, which
 * subclasses implement.
 */
package auth.credentials.internal;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class GetSignInIntentCallbackStub extends AppSettings implements GetSignInIntentCallback {

  public GetSignInIntentCallbackStub() {
    super("com.google.android.gms.auth.api.identity.internal.IGetSignInIntentCallback");
  }

  @Override
  protected final boolean dispatchTransaction(int command, Parcel source, Parcel destination, int flags) throws RemoteException {
    switch (command) {
      case 1:
        // Status is read before the PendingIntent, matching the order the service writes them.
        Status status = (Status) ParcelHelper.readTypedObject(source, Status.CREATOR);
        PendingIntent pendingIntent = (PendingIntent) ParcelHelper.readTypedObject(source, PendingIntent.CREATOR);
        ParcelHelper.enforceNoDataAvail(source);
        onSignInIntentResult(status, pendingIntent);
        return true;
      // Any other code returns false without reading; code 1 writes nothing to the reply parcel.
      default:
        return false;
    }
  }

}
