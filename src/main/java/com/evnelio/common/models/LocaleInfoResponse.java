/*
 * Carries both Gson and Simple XML annotations, so one class parses a locale from JSON or from a
 * locale element. strict = false makes the XML parser skip unknown elements, and required = false
 * leaves absent ones null.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A locale the translation service offers: its code (language and country joined by an
 * underscore, e.g. "en_US") and its name to show.
 */
@Root(name = "locale", strict = false)
public class LocaleInfoResponse {

    @Expose
    @SerializedName("code")
    @Element(name = "code", required = false)
    private String code;

    @Expose
    @SerializedName("name")
    @Element(name = "name", required = false)
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
