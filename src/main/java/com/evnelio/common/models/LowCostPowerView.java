/*
 * Has the same mobile and tablet shape as the layout model, but each entry carries both an image
 * and a url string. There are no setters, so values come only from deserialization, and a key
 * missing from the JSON leaves its getter returning null.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LowCostPowerView {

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
        @SerializedName("image")
        @Expose
        private String image;

        @SerializedName("url")
        @Expose
        private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
