/*
 * Connection client for the credentials service. It fixes its options at construction, sends them
 * as service-request extras, names the service by its descriptor and start action, and wraps the
 * connected binder in a CredentialsServiceProxy that CredentialsOperation uses.
 */
package auth.credentials.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import com.google.android.gms.auth.api.Auth;
import common.ClientSettings;
import common.GmsClient;

public final class CredentialsClient extends GmsClient {
  private final Auth.CredentialsOptions options;

  public CredentialsClient(Context context, Looper looper, ClientSettings clientSettings, Auth.CredentialsOptions options,
      GoogleApiClient.ConnectionCallbacks connectedListener, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    super(context, looper, 68, clientSettings, connectedListener, connectionFailedListener);

    // Null options fall back to DEFAULT; a fresh log session id is put on a builder seeded from
    // them, so each client instance carries its own id.
    Auth.CredentialsOptions.Builder builder = new Auth.CredentialsOptions.Builder(options == null ? Auth.CredentialsOptions.DEFAULT : options);
    builder.setLogSessionId(SessionIds.newSessionId());

    this.options = new Auth.CredentialsOptions(builder);
  }

  @Override
  protected final Bundle getServiceRequestExtras() {
    return this.options.toBundle();
  }

  @Override
  protected final String getServiceDescriptor() {
    return "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
  }

  @Override
  protected final String getStartServiceAction() {
    return "com.google.android.gms.auth.api.credentials.service.START";
  }

  @Override
  public final int getMinApkVersion() {
    return  12800000;
  }

  @Override
  protected final IInterface createServiceInterface(IBinder binder) {
    IInterface queried = null;

    // A null binder yields null. Otherwise a same-process object registered under the descriptor
    // is reused if it is already a CredentialsServiceProxy; anything else is wrapped in a new
    // proxy.
    if (binder != null) {
      queried = binder.queryLocalInterface("com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
      if (queried instanceof CredentialsServiceProxy) {
        queried = (CredentialsServiceProxy) queried;
      } else {
        queried = new CredentialsServiceProxy(binder);
      }
    }

    return queried;
  }

}
