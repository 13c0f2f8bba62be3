/*
 * Json builder settings that make decoding ignore unknown keys.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import kotlinx.serialization.json.JsonBuilder

val VirtualChargerStatusJsonConfig: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
}
