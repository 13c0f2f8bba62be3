/*
 * Orders DeviceMetaData by gridName without regard to case; compareValues sorts a null gridName
 * before any non-null one.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import java.util.Comparator
import java.util.Locale

class GridNameComparator : Comparator<DeviceMetaData> {
    override fun compare(a: DeviceMetaData, b: DeviceMetaData): Int {
        val gridNameA = a.gridName?.lowercase(Locale.ROOT)
        val gridNameB = b.gridName?.lowercase(Locale.ROOT)
        return compareValues(gridNameA, gridNameB)
    }
}
