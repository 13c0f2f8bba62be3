package com.evnelio.common;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding mapper for this module. It extends the data binding base mapper; its static lookup
 * table maps no layout, so no view of this module is bound here.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Layout lookup created with initial capacity 0, so it holds no entries unless something adds
     * them.
     */
    private static final SparseIntArray layoutIdLookup = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
