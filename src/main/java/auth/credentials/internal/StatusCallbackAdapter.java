/*
 * Completes an operation from a status-only credentials reply; credential or password replies
 * throw.
 */
package auth.credentials.internal;

import com.google.android.gms.common.api.Status;

import apicall.ResultHolder;

final class StatusCallbackAdapter extends UnsupportedCredentialsCallbacks {
  private final ResultHolder callback;

  StatusCallbackAdapter(ResultHolder callback) {
    this.callback = callback;
  }

  @Override
  public final void onStatusResult(Status status) {
    this.callback.setResult(status);
  }
}
