/*
 * Shares one Json decoder that skips unknown keys instead of throwing.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import kotlinx.serialization.json.Json

object CsipJsonConfig {
    val json = Json { ignoreUnknownKeys = true }
}
