/*
 * A controller type with the list of version strings it applies to, as listed under a popup's
 * conditions.
 */
package com.evnelio.setapp_lib.CustomPopup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomPopupControllers implements Serializable {
    @SerializedName("controller_type")
    public String controller_type;
    @SerializedName("versions")
    public List<String> versions;

}
