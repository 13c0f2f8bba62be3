/*
 * Holds a width and height pair that Simple XML reads from an element named after the class. Both
 * elements are optional and the root is not strict, so unknown elements are ignored and any
 * missing element leaves its field at the 0 set by the no-argument constructor. The copy
 * constructor copies the values through setDimension.
 */
package com.evnelio.common.models.map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

//====================================================================================================================================
//    Dimension response Object
//====================================================================================================================================

@Order(elements = { "width", "height"})
@Root(strict = false)
public class DimensionResponse {
    // Width in whatever unit the XML supplies; the value stays 0 when the "width" element is
    // absent.
    @Element(name = "width", required = false) private double mWidth;
    @Element(name = "height", required = false) private double mHeight;

    public DimensionResponse() {
        mWidth = 0;
        mHeight = 0;
    }

    public double getHeight() {
        return mHeight;
    }

    public double getWidth() {
        return mWidth;
    }

    public void setDimension(double width, double height) {
        setWidth(width);
        setHeight(height);
    }

    public void setHeight(double height) {
        this.mHeight = height;
    }

    public void setWidth(double width) {
        this.mWidth = width;
    }

    // Copies both values through setDimension; passing null throws NullPointerException at the
    // first getter call.
    public DimensionResponse(DimensionResponse dimensionRsp) {
        this.setDimension(dimensionRsp.getWidth(),dimensionRsp.getHeight());
    }
}//end class
