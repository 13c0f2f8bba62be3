package activator.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Contain security tokens.
 */
public class TokenResponse
{
    /**
     * SerializedName gives the JSON key, which here differs from the Java field name.
     */
    @Expose
    @SerializedName(value = "public_signature")
    private String publicSignature;

    @Expose
    @SerializedName(value = "jwt")
    private String jwt;

    /**
     * Get JSON Web Token.
     */
    public String getJwt()
    {
        return jwt;
    }

    /**
     * Get public signature.
     */
    public String getPublicSignature()
    {
        return publicSignature;
    }
}
