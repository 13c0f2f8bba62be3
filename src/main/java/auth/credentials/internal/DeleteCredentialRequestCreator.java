/*
 * Rebuilds a DeleteCredentialRequest by reading the field headers of a safe-parcel block until its
 * end position.
 */
package auth.credentials.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DeleteCredentialRequestCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel source) {
    Credential credential = null;

    int parcelEnd = SafeParcelReader.B(source);
    // The loop runs while the read position is before parcelEnd; case 1 fills the credential.
    while (source.dataPosition() < parcelEnd) {
      int parcelHeader = SafeParcelReader.s(source);

      switch (SafeParcelReader.l(parcelHeader)) {
        case 1: {
          credential = (Credential) SafeParcelReader.e(source, parcelHeader, Credential.CREATOR);
          break;
        }
        // Other headers take the default branch and leave credential unchanged, so a block without
        // case 1 yields a null credential.
        default: {
          SafeParcelReader.A(source, parcelHeader);
        }
      }
    }

    SafeParcelReader.k(source, parcelEnd);
    return new DeleteCredentialRequest(credential);
  }

  @Override
  public final Object[] newArray(int length) {
    return new DeleteCredentialRequest[length];
  }

}
