/*
 * Supplies a Json builder configuration that ignores unknown keys when decoding.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import kotlinx.serialization.json.JsonBuilder

val VirtualChargerNotifyImageUploadedJson: JsonBuilder.() -> Unit = { ignoreUnknownKeys = true }
