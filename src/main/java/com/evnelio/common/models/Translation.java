/*
 * A key/value pair parsed from a translation element by Simple XML or from JSON by Gson. Absent
 * elements leave their field null.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One translated text: its key and its value in the current locale.
 */
@Root(name = "translation", strict = false)
public class Translation {

    @Expose
    @SerializedName("key")
    @Element(name = "key", required = false)
    private String key;

    @Expose
    @SerializedName("value")
    @Element(name = "value", required = false)
    private String value;

    /**
     * Package-private and leaves both fields null for a parser to fill. Code that builds a
     * translation itself uses the two-argument constructor.
     */
    Translation() {
    }

    public Translation(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
