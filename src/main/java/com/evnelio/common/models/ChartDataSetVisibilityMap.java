/*
 * Pairs a data set index with a visibility flag, and is Serializable so it can be stored or passed
 * whole. Both fields are boxed, so either may be null.
 */
package com.evnelio.common.models;

import java.io.Serializable;

public class ChartDataSetVisibilityMap implements Serializable {

    private Integer index;
    private Boolean isVisible;

    public ChartDataSetVisibilityMap(Integer i, Boolean visible) {
        this.index = i;
        this.isVisible = visible;
    }

    public Integer getIndex() {
        return index;
    }

    public Boolean getVisible() {
        return isVisible;
    }

    public void setIndex(Integer i) {
        this.index = i;
    }

    public void setVisible(Boolean b) {
        this.isVisible = b;
    }
}
