/*
 * Configures a Json builder to skip unknown keys when decoding.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import kotlinx.serialization.json.JsonBuilder

object VirtualChargerGetSessionsJsonConfig: (JsonBuilder) -> Unit {
    override fun invoke(json: JsonBuilder) {
        json.ignoreUnknownKeys = true

    }
}
