package com.evnelio.setapp_lib.CustomPopup;

import json.FieldName;

import java.io.Serializable;

/**
 * Boolean fields are boxed and stay null when the JSON leaves them out, so callers must handle
 * null as well as true and false.
 */
public class CustomPopUpDetails implements Serializable {
    @FieldName("title")
    public String title_text;
    @FieldName("main_text")
    public String main_text;
    @FieldName("close_button")
    public Boolean close_button;
    @FieldName("ButtonAxisVertical")
    public Boolean is_buttons_layout_vertical;
    @FieldName("do_not_show_again_box")
    public Boolean do_not_show_again_box;
    @FieldName("do_not_show_again_text")
    public String do_not_show_again_text;
    @FieldName("default_image")
    public Boolean default_image;
    @FieldName("img_link")
    public String img_link;
    /**
     * once_per_session and once_per_scan are separate flags; nothing here says which wins if both
     * are set.
     */
    @FieldName("once_per_session")
    public Boolean once_per_session;
    @FieldName("once_per_scan")
    public Boolean once_per_scan;

}
