/*
 * Holds a virtual charger's status (charger identity, connected battery, session times) as a
 * mutable serializable record, and converts it to and from JSON text.
 */
package com.evnelio.kmmsharedmodule.VirtualCharger

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class VirtualChargerStatusModel(
    var chargerName: String? = "",
    var chargerSerial: String? = "",
    var chargerLongSerial: String? = "",
    var lastConnectionTime: String? = "",
    var connectedBatterySerial: String? = "",
    var batteryStatusType: String? = "",
    var sessionStartTime: String? = "",
    var estimatedSessionEndTime: String? = "",
    var batteryLastChargerIsCurrentCharger: Boolean? = false,
    var lastSessionId: String? = ""

){
   /**
    * Uses default Json settings, so properties still equal to their defaults are left out of the
    * output.
    */
   fun jsonToString() :String  {
       return Json.encodeToString<VirtualChargerStatusModel>(this)

   }
    /**
     * Ignores this instance's fields and returns a new model; keys missing from the text keep
     * their defaults.
     */
    fun stringToJson(json: String) :VirtualChargerStatusModel {
       return  kotlinx.serialization.json.Json {
            // Extra keys are skipped instead of raising an error, but malformed JSON still throws.
            ignoreUnknownKeys = true
        }.decodeFromString<VirtualChargerStatusModel>(json)

    }
}
