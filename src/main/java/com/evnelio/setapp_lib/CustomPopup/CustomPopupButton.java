package com.evnelio.setapp_lib.CustomPopup;

import json.FieldName;

import java.io.Serializable;

/**
 * button_action holds one of the strings in CustomPopupButtonActions; button_id is boxed and may
 * be null.
 */
public class CustomPopupButton implements Serializable {
    @FieldName("text")
    public String text_Button;
    @FieldName("text_color")
    public String text_color;
    @FieldName("background_color")
    public String background_color;
    @FieldName("button_type")
    public String button_type;
    @FieldName("button_id")
    public Integer button_id;
    @FieldName("button_action")
    public String button_action;
    @FieldName("link")
    public String link;
    @FieldName("button_name")
    public String button_name;
}
