/*
 * Holds one serializable upgrade record with nullable, mutable fields; updateFields rewrites
 * manufacturer and type in place.
 */
package com.evnelio.kmmsharedmodule.SetAppBi

import utils.TimeUtils
import kotlinx.serialization.Serializable

@Serializable
data class SetAppBiUpgradeInfo(var type:String?,
                               var manufacturer:String?,
                               var hwid:String?,
                               var new_version: String?,
                               var upgrade_status: Boolean?,
                               var old_version: String?,
                               var upgrade_file: String?,
                               var serial:  String?) {

    /**
     * Leaves every field null, so updateFields then changes nothing.
     */
    constructor() : this(null, null, null, null, null, null, null, null)

    // Brings manufacturer and type into upper case form
    fun updateFields(){

        manufacturer?.let {
            // Runs only when non-null; uppercase() ignores the device locale, so "acme" becomes
            // "ACME".
            manufacturer = manufacturer?.uppercase()
        }

        type?.let {
            // Type is passed through TimeUtils.normalize before upper-casing.
            type =  (TimeUtils.normalize(type!!)).uppercase()
        }

    }

}
