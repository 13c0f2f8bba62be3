package com.evnelio.common;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

/**
 * Binding mapper for this module. It extends the data binding base mapper and declares only a
 * static lookup table.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Layout lookup created with initial capacity 0, so it holds no entries unless something adds
     * them.
     */
    private static final SparseIntArray layoutIdLookup = new SparseIntArray(0);

}
