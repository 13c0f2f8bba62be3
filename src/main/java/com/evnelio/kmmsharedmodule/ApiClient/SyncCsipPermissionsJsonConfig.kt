/*
 * Configures Json builders to ignore unknown object keys instead of throwing on them.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import kotlinx.serialization.json.JsonBuilder

internal object SyncCsipPermissionsJsonConfig : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }
}
