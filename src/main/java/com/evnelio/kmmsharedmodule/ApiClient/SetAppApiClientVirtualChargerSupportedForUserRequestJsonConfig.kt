/*
 * Configures a Json builder to ignore unknown keys, so extra response fields are tolerated.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import kotlinx.serialization.json.JsonBuilder

private object SetAppApiClientVirtualChargerSupportedForUserRequestJsonConfig: (JsonBuilder) -> Unit{
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys=true
    }
}
