/*
 * Holds a serializable record of timing, firmware-version, status and registration fields, with a
 * completeness check and JSON conversion through kotlinx.serialization's default Json.
 */
package selreRo

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class SelreRoData(
  var tid: String? = null,
  var response: String? = null,
  var startTimeInMs: Long? = null,
  var currentFirmwareVersion: String? = null,
  var targetFirmwareVersion: String? = null,
  var finalFirmwareVersion: String? = null,
  var status: String? = null,
  var deviceStatus: String? = null,
  var lastUpdatedTimeInMs: Long? = null,
  var isRegistered: Boolean? = null,
  var requiredSteps: Int? = null,
) {
  // The no-argument form starts the last-updated time at 0 instead of null.
  constructor() : this(null, null, null, null, null, null, null, null, 0L, null, null)

  /**
   * True only when every field except tid and response is non-null; a lastUpdatedTimeInMs of 0
   * from the no-argument constructor counts as present.
   */
  fun isValid(): Boolean {
    return startTimeInMs != null &&
        currentFirmwareVersion != null &&
        targetFirmwareVersion != null &&
        finalFirmwareVersion != null &&
        status != null &&
        deviceStatus != null &&
        lastUpdatedTimeInMs != null &&
        isRegistered != null &&
        requiredSteps != null
  }

  fun jsonToString() = Json.encodeToString(this)

  /**
   * Returns a new decoded instance and leaves this one unchanged; malformed JSON or unknown keys
   * throw.
   */
  fun stringToJson(json: String) = Json.decodeFromString<SelreRoData>(json)
}
