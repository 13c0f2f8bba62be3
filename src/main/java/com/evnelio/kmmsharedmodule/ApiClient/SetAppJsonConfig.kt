package com.evnelio.kmmsharedmodule.ApiClient

import kotlinx.serialization.json.JsonBuilder

/**
 * Json configuration that ignores unknown keys in responses
 */
object SetAppJsonConfig : kotlin.Function1<JsonBuilder, Unit> {
    /**
     * Unknown keys are ignored, so extra response fields do not make decoding throw.
     */
    override fun invoke(builder: JsonBuilder) {
        builder.apply {
            ignoreUnknownKeys = true
        }

    }

}
