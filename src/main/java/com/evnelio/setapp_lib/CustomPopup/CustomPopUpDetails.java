/*
 * Display settings of a popup read from JSON: its texts, close button, button axis,
 * do-not-show-again box, image choice and how often it may appear.
 */
package com.evnelio.setapp_lib.CustomPopup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Flags are Boolean objects, so an absent key leaves null rather than false; the JSON key title
 * fills title_text and ButtonAxisVertical fills is_buttons_layout_vertical.
 */
public class CustomPopUpDetails implements Serializable {
    @SerializedName("title")
    public String title_text;
    @SerializedName("main_text")
    public String main_text;
    @SerializedName("close_button")
    public Boolean close_button;
    @SerializedName("ButtonAxisVertical")
    public Boolean is_buttons_layout_vertical;
    @SerializedName("do_not_show_again_box")
    public Boolean do_not_show_again_box;
    @SerializedName("do_not_show_again_text")
    public String do_not_show_again_text;
    @SerializedName("default_image")
    public Boolean default_image;
    @SerializedName("img_link")
    public String img_link;
    @SerializedName("once_per_session")
    public Boolean once_per_session;
    @SerializedName("once_per_scan")
    public Boolean once_per_scan;

}
