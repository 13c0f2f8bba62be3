/*
 * Sets up a kotlinx Json builder so that decoding skips keys the model doesn't declare.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import kotlinx.serialization.json.JsonBuilder

object VirtualChargerGetImageUrlJsonConfig :(JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
