/*
 * One module's id, the id of its inverter, and its row and column, as listed in a group's modules.
 */
package com.evnelio.common.models.layout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhysicalModuleResponse {

    @Expose
    @SerializedName("id")
    private long mId;

    /**
     * The longs and ints are primitives, so missing keys become 0. inverterId has a getter but no
     * setter, so only the JSON gives it a value.
     */
    @Expose
    @SerializedName("inverterId")
    private long mInverterId;

    @Expose
    @SerializedName("row")
    private int mRow;

    @Expose
    @SerializedName("column")
    private int mColumn;

    /* getters */
    public int getColumn() {
        return mColumn;
    }

    public long getId() {
        return mId;
    }

    public long getInverterId() {
        return mInverterId;
    }

    public int getRow() {
        return mRow;
    }

    /* setters */
    public void setColumn(int column) {
        mColumn = column;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setRow(int row) {
        mRow = row;
    }
}
