/*
 * Holds a Gson-parsed payload with one optional entry per form factor, mobile and tablet, each
 * carrying only a url string; the getters return what was parsed, or null when the key was absent.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LowCostLayout {

    @SerializedName("mobile")
    @Expose
    private LowCostInnerObject mobile;

    @SerializedName("tablet")
    @Expose
    private LowCostInnerObject tablet;

    public LowCostInnerObject getMobile() {
        return mobile;
    }

    public LowCostInnerObject getTablet() {
        return tablet;
    }

    public class LowCostInnerObject {
        @SerializedName("url")
        @Expose
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
