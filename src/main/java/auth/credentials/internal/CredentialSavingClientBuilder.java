/*
 * Creates the CredentialSavingGmsClient that CredentialSavingClient's API uses.
 */
package auth.credentials.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import apicall.ConnectedListener;
import apicall.ConnectionFailedListener;
import common.ClientSettings;
import com.google.android.gms.auth.api.identity.CredentialSavingOptions;

final class CredentialSavingClientBuilder extends Api.AbstractClientBuilder {

  @Override
  public final Api.Client d(
      Context context,
      Looper looper,
      ClientSettings clientSettings,
      Object extras,
      ConnectedListener connectedListener,
      ConnectionFailedListener connectionFailedListener
  ) {
    // The extras object must be CredentialSavingOptions or the cast throws; the options come
    // before clientSettings in the client constructor, unlike the parameter order here.
    return new CredentialSavingGmsClient(
        context,
        looper,
        (CredentialSavingOptions) extras,
        clientSettings,
        connectedListener,
        connectionFailedListener
    );
  }

}
