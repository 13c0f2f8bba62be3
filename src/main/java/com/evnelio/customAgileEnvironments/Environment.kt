/*
 * Holds one named environment with its display and indication settings and serializes it with
 * kotlinx.serialization. jsonToString writes with the default Json and stringToJson reads with a
 * lenient one, so text from the first decodes back through the second.
 */
package com.evnelio.customAgileEnvironments

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
@SerialName("com.evnelio.customAgileEnvironments.Environment")
data class Environment(
    val env: String? = null,
    var translation: String? = null,
    var showIndication: Boolean = false,
    var indicationKey: String? = null,
    var configurations: Configurations? = null,
    var force: Boolean? = false,
) {
    /**
     * Default Json omits fields left at their defaults.
     */
    fun jsonToString(): String {
        return Json.encodeToString(this)
    }

    /**
     * Reads only its argument and returns a new Environment, never this one. Malformed JSON throws
     * instead of returning null.
     */
    fun stringToJson(str: String): Environment {
        // Unknown keys are skipped so JSON carrying fields this class lacks still decodes.
        var  json = Json {ignoreUnknownKeys = true}
        return json.decodeFromString<Environment>(str)
    }

    override fun toString(): String {
        return "Environment(env=" + env + ", translation=" + translation + ", showIndication=" + showIndication +
            ", indicationKey=" + indicationKey + ", configurations=" + configurations + ", force=" + force + ")"
    }
}
