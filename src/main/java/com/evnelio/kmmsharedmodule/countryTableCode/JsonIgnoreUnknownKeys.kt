/*
 * Json builder setup that makes decoding skip keys the target class lacks instead of throwing.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import kotlinx.serialization.json.JsonBuilder

internal object JsonIgnoreUnknownKeys : Function1<JsonBuilder, Unit> {
    override fun invoke(json: JsonBuilder) {
        json.ignoreUnknownKeys = true
    }
}
