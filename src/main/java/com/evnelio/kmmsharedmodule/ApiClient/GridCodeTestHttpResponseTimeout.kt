package com.evnelio.kmmsharedmodule.ApiClient

import io.ktor.client.features.HttpTimeout

// Timeout applied to the grid code test download request
object GridCodeTestHttpResponseTimeout : (HttpTimeout.HttpTimeoutCapabilityConfiguration) -> Unit {
    override fun invoke(timeout: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
        // Caps the whole request, not just connect or socket time, at 30 seconds.
        timeout.requestTimeoutMillis = 30000
    }
}
