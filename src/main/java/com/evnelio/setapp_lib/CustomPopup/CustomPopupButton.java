/*
 * One popup button read from JSON, with its text, colours, type, id, action, link and name.
 */
package com.evnelio.setapp_lib.CustomPopup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomPopupButton implements Serializable {
    /**
     * The JSON key text fills text_Button; button_id is an Integer, so it stays null when the key
     * is absent.
     */
    @SerializedName("text")
    public String text_Button;
    @SerializedName("text_color")
    public String text_color;
    @SerializedName("background_color")
    public String background_color;
    @SerializedName("button_type")
    public String button_type;
    @SerializedName("button_id")
    public Integer button_id;
    @SerializedName("button_action")
    public String button_action;
    @SerializedName("link")
    public String link;
    @SerializedName("button_name")
    public String button_name;
}
