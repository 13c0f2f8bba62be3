/*
 * Holds a rectangle's position, size and azimuth, bound under the same element names by Gson for
 * JSON and by Simple XML.
 */
package app.geometry;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets XML that contains extra elements bind without failing.
 */
@Root(name = "rectangle", strict = false)
public class Rectangle {
    @Expose
    @SerializedName("x")
    @Element(name = "x", required = false)
    private double positionX = -1.0;

    @Expose
    @SerializedName("y")
    @Element(name = "y", required = false)
    private double positionY = -1.0;

    /**
     * Size and azimuth fall back to 0 when absent.
     */
    @Expose
    @SerializedName("width")
    @Element(name = "width", required = false)
    private double width = 0;

    @Expose
    @SerializedName("height")
    @Element(name = "height", required = false)
    private double height = 0;

    @Expose
    @SerializedName("azimuth")
    @Element(name = "azimuth", required = false)
    private double azimuth = 0;

}
