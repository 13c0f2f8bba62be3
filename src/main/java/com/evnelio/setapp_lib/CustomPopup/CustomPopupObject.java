/*
 * Gson model for the popup JSON; the "popUps" array becomes the list CustomPopupManager walks.
 */
package com.evnelio.setapp_lib.CustomPopup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomPopupObject implements Serializable {
    @SerializedName(value = "popUps")
    public List<CustomPopUpData> popUps;
}
