package com.evnelio.setapp_lib.CustomPopup;

import json.FieldName;

import java.io.Serializable;
import java.util.List;

/**
 * Controller type together with its listed versions.
 */
public class CustomPopupControllers implements Serializable {
    @FieldName("controller_type")
    public String controller_type;
    @FieldName("versions")
    public List<String> versions;

}
