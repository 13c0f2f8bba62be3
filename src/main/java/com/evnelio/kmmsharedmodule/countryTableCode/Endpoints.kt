/*
 * Holds endpoint constants as pairs of HTTP method and url.
 */
package com.evnelio.kmmsharedmodule.countryTableCode

import com.evnelio.kmmsharedmodule.ApiClient.ApiClientURl
import io.ktor.http.HttpMethod

/**
 * Server calls of the country table that are built by their callers: the url ends in a slash, so
 * the configuration id can follow it.
 */
object Endpoints {
    class Endpoint(val callType: HttpMethod, val url: String)

    object Configurator {
        /**
         * Built once, when Configurator is first used, so ApiClientURl is read at that moment
         * only.
         */
        val countryTableDeviceConfiguration = Endpoint(HttpMethod.Get, ApiClientURl().gridCodeDevice + "/")
    }
}
