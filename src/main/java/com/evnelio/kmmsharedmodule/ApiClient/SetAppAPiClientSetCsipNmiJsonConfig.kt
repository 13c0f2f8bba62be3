/*
 * Configures a Json builder to ignore keys absent from the target class.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import kotlinx.serialization.json.JsonBuilder

internal val SetAppAPiClientSetCsipNmiJsonConfig = object : Function1<JsonBuilder, Unit> {
    override fun invoke(json: JsonBuilder) {
        json.ignoreUnknownKeys = true
    }
}
