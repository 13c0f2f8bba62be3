package com.evnelio.common.models.layout;

import serialization.Expose;
import serialization.FieldName;

/**
 * Position of one module within its group's grid by row and column, and the inverter it belongs
 * to.
 */
public class PhysicalModuleResponse {

    @Expose
    @FieldName("id")
    private long mId;

    @Expose
    @FieldName("inverterId")
    private long mInverterId;

    @Expose
    @FieldName("row")
    private int mRow;

    @Expose
    @FieldName("column")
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
