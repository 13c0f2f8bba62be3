/*
 * Supplies a Json builder action that makes decoding skip keys the model lacks.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import kotlinx.serialization.json.JsonBuilder

object VirtualChargerRemoveBatteryJsonConfig : (JsonBuilder) -> Unit {
    override fun invoke(json: JsonBuilder) {
        json.ignoreUnknownKeys = true
    }
}
