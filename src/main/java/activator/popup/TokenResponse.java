package activator.popup;

import json.Expose;
import json.FieldName;

/**
 * Contain security tokens.
 */
public class TokenResponse
{
    /**
     * FieldName gives the JSON key, which here differs from the Java field name.
     */
    @Expose
    @FieldName(value = "public_signature")
    private String publicSignature;

    @Expose
    @FieldName(value = "jwt")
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
