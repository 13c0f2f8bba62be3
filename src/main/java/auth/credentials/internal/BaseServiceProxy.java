/*
 * Sends synchronous binder calls for the proxies below. A subclass gets a parcel from
 * newRequestParcel, writes its arguments, and passes it to transactAndReadException.
 */
package auth.credentials.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseServiceProxy implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  protected BaseServiceProxy(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  protected final Parcel newRequestParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(this.descriptor);
    return parcel;
  }

  @Override
  public final IBinder asBinder() {
    return this.binder;
  }

  protected final void transactAndReadException(int command, Parcel request) throws RemoteException {
    Parcel response = Parcel.obtain();

    try {
      // Flags 0 waits for the reply; both parcels are recycled even on failure, so callers must
      // not reuse the request.
      this.binder.transact(command, request, response, 0);
      response.readException();
    } finally {
      request.recycle();
      response.recycle();
    }
  }

}
