/*
 * Supplies a Json builder action that turns on ignoreUnknownKeys for the Json instances built with
 * it.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import kotlinx.serialization.json.JsonBuilder

internal object SetAppAPiClientJsonIgnoreUnknownKeys : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
