/*
 * Decodes the credential-saving service's reply into onSavePasswordResult, which subclasses such
 * as SavePasswordCallbackAdapter implement.
 */
package auth.credentials.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.auth.api.identity.SavePasswordResult;

public abstract class SavePasswordCallbackStub extends AppSettings implements SavePasswordCallback {

  public SavePasswordCallbackStub() {
    super("com.google.android.gms.auth.api.identity.internal.ISavePasswordCallback");
  }

  @Override
  protected final boolean dispatchTransaction(int command, Parcel source, Parcel destination, int flags) throws RemoteException {
    switch (command) {
      case 1:
        // Status comes before SavePasswordResult, the order the service writes them.
        Status status = (Status) ParcelHelper.readTypedObject(source, Status.CREATOR);
        SavePasswordResult savePasswordResult = (SavePasswordResult) ParcelHelper.readTypedObject(source, SavePasswordResult.CREATOR);
        ParcelHelper.enforceNoDataAvail(source);
        onSavePasswordResult(status, savePasswordResult);
        return true;
      // Any other code returns false without reading the parcel; code 1 writes nothing to the
      // reply.
      default:
        return false;
    }
  }

}
