/*
 * Callback carrying the sign-in service's status and PendingIntent; GetSignInIntentCallbackStub
 * decodes transaction 1 into onSignInIntentResult.
 */
package auth.credentials.internal;

import android.app.PendingIntent;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public interface GetSignInIntentCallback extends IInterface {
  void onSignInIntentResult(Status status, PendingIntent pendingIntent) throws RemoteException;
}
