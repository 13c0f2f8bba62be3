/*
 * Wraps a single Credential as the argument of the save-credential binder call;
 * CredentialRequestParcelCreator rebuilds it from a parcel.
 */
package auth.credentials.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.Credential;

import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

public final class CredentialRequestParcel extends AbstractSafeParcelable {
  public static final Parcelable.Creator<CredentialRequestParcel> CREATOR = new CredentialRequestParcelCreator();
  private final Credential credential;

  public CredentialRequestParcel(Credential credential) {
    this.credential = credential;
  }

  @Override
  public final void writeToParcel(Parcel destination, int flags) {
    int parcelStart = SafeParcelWriter.beginObjectHeader(destination);
    // Field id 1 must stay in step with case 1 of CredentialRequestParcelCreator, or the
    // credential reads back as null.
    SafeParcelWriter.writeParcelable(destination, 1, credential, flags, false);
    SafeParcelWriter.finishObjectHeader(destination, parcelStart);
  }

}
