package com.evnelio.kmmsharedmodule.ApiClient

import kotlinx.serialization.json.JsonBuilder

// Json Configuration - json to data
private val SetAppAPiClientGetActivationDataJsonConfig: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
}
