package com.evnelio.kmmsharedmodule.ApiClient

import kotlinx.serialization.json.JsonBuilder

// Json configuration for the serial support response: unknown keys are skipped
val isSerialSupportedJsonConfig: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
}
