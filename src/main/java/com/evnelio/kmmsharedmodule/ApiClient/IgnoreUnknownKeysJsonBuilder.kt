/*
 * Sets `ignoreUnknownKeys` on a `JsonBuilder`, so JSON fields that the decoder's target type lacks
 * are ignored.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import kotlinx.serialization.json.JsonBuilder

object IgnoreUnknownKeysJsonBuilder : Function1<JsonBuilder, Unit>{
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
