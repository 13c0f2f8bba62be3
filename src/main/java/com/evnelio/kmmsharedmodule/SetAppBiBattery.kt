/*
 * Holds nullable battery identity fields for serialization; updateFileds rewrites the manufacturer
 * in place.
 */
package com.evnelio.kmmsharedmodule

import java.util.Locale
import kotlinx.serialization.Serializable

@Serializable
data class SetAppBiBattery (var manufacturer: String?,
                            var hwid: String? ,
                            var version: String?,
                            var serial: String?) {

    /**
     * The no-argument constructor sets every field to null.
     */
    constructor():this(null,null,null,null)

    // Converts the manufacturer name to upper snake case
    fun updateFileds ()
    {
        // A null manufacturer is left as it is; Locale.ROOT makes the uppercasing independent of
        // the device locale.
        manufacturer?.let {
           this.manufacturer = camelToSnakeCase(it).uppercase(Locale.ROOT)
        }
    }

}
