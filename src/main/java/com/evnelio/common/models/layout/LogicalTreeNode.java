/*
 * One node of the logical layout tree: its component data, its children's ids, a child count as
 * sent, and optionally the child nodes themselves.
 */
package com.evnelio.common.models.layout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LogicalTreeNode {

    @Expose
    @SerializedName("data")
    private BaseComponent mData;

    @Expose
    @SerializedName("childIds")
    private List<Long> mChildIds;

    @Expose
    @SerializedName("numberOfChilds")
    private int mNumberOfChilds;

    @Expose
    @SerializedName("children")
    private List<LogicalTreeNode> mChildren;

    public List<Long> getChildIds() {
        return mChildIds;
    }

    /**
     * Counts the entries in childIds and gives 0 when the list is null, so it can differ from
     * getNumberOfChilds, which returns the count as received. For example, childIds [4, 7] with
     * numberOfChilds 5 gives 2 here.
     */
    public int getChildIdsSize() {
        return mChildIds == null ? 0 : mChildIds.size();
    }

    public List<LogicalTreeNode> getChildren() {
        return mChildren;
    }

    public BaseComponent getData() {
        return mData;
    }

    public int getNumberOfChilds() {
        return mNumberOfChilds;
    }

    public void setChildIds(List<Long> childIds) {
        mChildIds = childIds;
    }

    public void setChildren(List<LogicalTreeNode> children) {
        mChildren = children;
    }

    public void setData(BaseComponent data) {
        mData = data;
    }

    public void setNumberOfChilds(int numberOfChilds) {
        mNumberOfChilds = numberOfChilds;
    }
}
