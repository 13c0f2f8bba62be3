/*
 * Callback the sign-in service invokes with a status and a BeginSignInResult;
 * BeginSignInCallbackStub decodes the incoming transaction into onSignInResult.
 */
package auth.credentials.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.auth.api.identity.BeginSignInResult;

public interface BeginSignInCallback extends IInterface {
  void onSignInResult(Status status, BeginSignInResult beginSignInResult) throws RemoteException;
}
