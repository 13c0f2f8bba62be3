/*
 * Holds a barcode string and a site name as plain mutable fields; neither is checked, and both
 * stay null until their setters run.
 */
package com.evnelio.common.models;

public class InverterQRData {
    private String barcode;
    private String siteName;

    public String getBarcode() {
        return barcode;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }
}
