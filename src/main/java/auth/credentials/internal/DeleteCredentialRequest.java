/*
 * Wraps the Credential to delete as the argument of the credentials service's delete call;
 * DeleteCredentialRequestCreator rebuilds it.
 */
package auth.credentials.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.Credential;

import safeparcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

public final class DeleteCredentialRequest extends AbstractSafeParcelable {
  public static final Parcelable.Creator<DeleteCredentialRequest> CREATOR = new DeleteCredentialRequestCreator();
  private final Credential credential;

  public DeleteCredentialRequest(Credential credential) {
    this.credential = credential;
  }

  @Override
  public final void writeToParcel(Parcel destination, int flags) {
    int parcelStart = SafeParcelWriter.beginObjectHeader(destination);
    // Field id 1 has to match case 1 in DeleteCredentialRequestCreator, otherwise the credential
    // reads back as null.
    SafeParcelWriter.writeParcelable(destination, 1, credential, flags, false);
    SafeParcelWriter.finishObjectHeader(destination, parcelStart);
  }
}
