/*
 * Turns the sign-in service's begin-sign-in reply, sent as transaction 1, into an onSignInResult
 * call, leaving the handler itself to subclasses.
 */
package auth.credentials.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.auth.api.identity.BeginSignInResult;

public abstract class BeginSignInCallbackStub extends AppSettings implements BeginSignInCallback {
  public BeginSignInCallbackStub() {
    super("com.google.android.gms.auth.api.identity.internal.IBeginSignInCallback");
  }

  @Override
  protected final boolean dispatchTransaction(int command, Parcel input, Parcel output, int flags) throws RemoteException {
    switch (command) {
      case 1:
        // Status is read before the result, matching the order the service writes them.
        Status status = (Status) ParcelHelper.readTypedObject(input, Status.CREATOR);
        BeginSignInResult beginSignInResult = (BeginSignInResult) ParcelHelper.readTypedObject(input, BeginSignInResult.CREATOR);
        ParcelHelper.enforceNoDataAvail(input);
        onSignInResult(status, beginSignInResult);
        return true;
      // Any other code returns false without reading the parcel; code 1 writes nothing to the
      // reply.
      default:
        return false;
    }
  }

}
