/*
 * Callback carrying the credential-saving service's status and SavePasswordResult;
 * SavePasswordCallbackStub decodes transaction 1 into onSavePasswordResult.
 */
package auth.credentials.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.auth.api.identity.SavePasswordResult;

public interface SavePasswordCallback extends IInterface {

  void onSavePasswordResult(Status status, SavePasswordResult savePasswordResult) throws RemoteException;

}
