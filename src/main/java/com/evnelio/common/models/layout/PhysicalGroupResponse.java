/*
 * Describes one physical group of modules as read from JSON: its id, grid size in rows and
 * columns, module size, orientation and tilt, spacing, a bounding Rectangle, the linked inverter
 * ids and the placed modules. Each PhysicalModuleResponse in the modules list carries its own row,
 * column and inverter id. Gson maps the JSON strings HORIZONTAL and VERTICAL to the nested
 * ModuleOrientation constants by name.
 */
package com.evnelio.common.models.layout;

import app.geometry.Rectangle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PhysicalGroupResponse {

    @Expose
    @SerializedName("id")
    private Long mId;

    /**
     * This count, rows, columns and the double fields below are primitives, so a key missing from
     * the JSON gives 0 rather than null; only the id, orientation, rectangle and the two lists can
     * be null.
     */
    @Expose
    @SerializedName("numOfOptimizers")
    private int mNumOfOptimizers;

    @Expose
    @SerializedName("columns")
    private int mColumns;

    @Expose
    @SerializedName("rows")
    private int mRows;

    @Expose
    @SerializedName("moduleHeight")
    private double mModuleHeight;

    @Expose
    @SerializedName("moduleWidth")
    private double mModuleWidth;

    @Expose
    @SerializedName("moduleOrientation")
    private ModuleOrientation mModuleOrientation;

    @Expose
    @SerializedName("moduleTilt")
    private double mModuleTilt;

    /**
     * The JSON keys hSpacing and vSpacing map to the horizontal and vertical spacing fields.
     */
    @Expose
    @SerializedName("hSpacing")
    private double mHorizontalSpacing;

    @Expose
    @SerializedName("vSpacing")
    private double mVerticalSpacing;

    @Expose
    @SerializedName("rectangle")
    private Rectangle mRectangle;

    /**
     * Starts as an empty list, so a missing invertersIds key still gives a usable list, though an
     * explicit JSON null replaces it. mModules has no such default and stays null when absent.
     */
    @Expose
    @SerializedName("invertersIds")
    private List<Long> mInvertersIds = new ArrayList<>();

    /**
     * Each entry gives a module's row, column and inverter id.
     */
    @Expose
    @SerializedName("modules")
    private List<PhysicalModuleResponse> mModules;

    /* getters */
    public int getColumns() {
        return mColumns;
    }

    public double getHorizontalSpacing() {
        return mHorizontalSpacing;
    }

    public Long getId() {
        return mId;
    }

    public List<Long> getInvertersIds() {
        return mInvertersIds;
    }

    public double getModuleHeight() {
        return mModuleHeight;
    }

    public ModuleOrientation getModuleOrientation() {
        return mModuleOrientation;
    }

    public double getModuleTilt() {
        return mModuleTilt;
    }

    public double getModuleWidth() {
        return mModuleWidth;
    }

    public List<PhysicalModuleResponse> getModules() {
        return mModules;
    }

    public int getNumOfOptimizers() {
        return mNumOfOptimizers;
    }

    public Rectangle getRectangle() {
        return mRectangle;
    }

    public int getRows() {
        return mRows;
    }

    public double getVerticalSpacing() {
        return mVerticalSpacing;
    }

    /* setters */
    public void setColumns(int columns) {
        mColumns = columns;
    }

    public void setHorizontalSpacing(double horizontalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
    }

    public void setId(Long id) {
        mId = id;
    }

    /**
     * Replaces the list object itself, so the default empty list is dropped and null can be set.
     */
    public void setInvertersIds(List<Long> invertersIds) {
        this.mInvertersIds = invertersIds;
    }

    public void setModuleHeight(double moduleHeight) {
        mModuleHeight = moduleHeight;
    }

    public void setModuleOrientation(ModuleOrientation moduleOrientation) {
        mModuleOrientation = moduleOrientation;
    }

    public void setModuleTilt(double moduleTilt) {
        mModuleTilt = moduleTilt;
    }

    public void setModuleWidth(double moduleWidth) {
        mModuleWidth = moduleWidth;
    }

    public void setModules(List<PhysicalModuleResponse> mModules) {
        this.mModules = mModules;
    }

    public void setNumOfOptimizers(int numOfOptimizers) {
        mNumOfOptimizers = numOfOptimizers;
    }

    public void setRectangle(Rectangle rectangle) {
        mRectangle = rectangle;
    }

    public void setRows(int rows) {
        mRows = rows;
    }

    public void setVerticalSpacing(double verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
    }

    /**
     * Each constant keeps a string equal to its own name, which getOrientation returns.
     */
    public enum ModuleOrientation {
        HORIZONTAL("HORIZONTAL"),
        VERTICAL("VERTICAL");

        private String orientation;

        private ModuleOrientation(String s) {
            this.orientation = s;
        }

        public String getOrientation() {
            return this.orientation;
        }
    }
}
