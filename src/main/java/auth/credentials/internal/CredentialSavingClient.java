/*
 * Client for saving passwords: it gives every request a session id fixed at construction, wraps it
 * in a SavePasswordCall and submits that through the inherited GoogleApi machinery. Each instance
 * draws its own id, so all saves through one client share it.
 */
package auth.credentials.internal;

import android.app.Activity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;

import common.Preconditions;
import identity.CredentialSavingApi;
import com.google.android.gms.auth.api.identity.CredentialSavingOptions;
import com.google.android.gms.auth.api.identity.SavePasswordRequest;
import com.google.android.gms.auth.api.identity.SavePasswordResult;
import com.google.android.gms.tasks.Task;

public final class CredentialSavingClient extends GoogleApi implements
    CredentialSavingApi {
  private static final Api.ClientKey CLIENT_KEY = new Api.ClientKey<>();
  private static final Api.AbstractClientBuilder API_BUILDER = new CredentialSavingClientBuilder();
  /**
   * Name, builder and key bind this API to CredentialSavingClientBuilder, which creates the
   * connected CredentialSavingGmsClient.
   */
  private static final Api API = new Api<>(
      "Auth.Api.Identity.CredentialSaving.API",
      API_BUILDER,
      CLIENT_KEY
  );
  private final String sessionId;

  public CredentialSavingClient(Activity activity, CredentialSavingOptions options) {
    super(activity, API, options, GoogleApi.Settings.c);
    this.sessionId = SessionIds.newSessionId();
  }
  @Override
  public final Task<SavePasswordResult> savePassword(SavePasswordRequest savePasswordRequest) {
    SavePasswordRequest request = Preconditions.checkNotNull(savePasswordRequest);
    SavePasswordRequest.Builder builder = SavePasswordRequest.builderFrom(request);
    // The session id is set on a builder seeded from the request, so the submitted request carries
    // this client's id.
    builder.setSessionId(this.sessionId);

    return o(
        com.google.android.gms.common.api.internal.f_2.a()
            .d(Features.SAVE_PASSWORD)
            .b(new SavePasswordCall(this, builder.build()))
            .c(false)
            .e(1536)
            .a()
    );
  }

}
