/*
 * Holds serializable upgrade details, whose updateFileds normalizes manufacturer and type in
 * place.
 */
package com.evnelio.kmmsharedmodule

import kotlinx.serialization.Serializable

@Serializable
data class SetAppBiUpgradeInfo (
   var type: String?,
   var manufacturer: String?,
   var hwid: String?,
   var new_version: String?,
   var upgrade_status: Boolean?,
   var old_version: String?,
   var upgrade_file: String?,
   var serial: String?
) {
   /**
    * Leaves every field null, to be filled in afterwards.
    */
   constructor() : this(null, null, null, null, null, null, null, null)

   fun updateFileds(){
      this.manufacturer = this.manufacturer?.uppercase()
      // A null type stays null; otherwise it goes through camelToSnakeCase, then upper case.
      this.type = this.type?.let { camelToSnakeCase(it) }?.uppercase()
   }
}
