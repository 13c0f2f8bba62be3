/*
 * Downloads a devices map from one URL with the shared client's HTTP client and passes it to
 * onSuccess, or reports onFailure. run gets the response, checks its status through the client's
 * isValidStatus, reads the body as text and decodes it into DevicesMap. Each failure path logs its
 * own detail through AppLogger but passes the same message to onFailure.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import logging.AppLogger

import com.evnelio.kmmsharedmodule.countryTableCode.DevicesMap

import io.ktor.client.call.receive
import io.ktor.client.features.timeout
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class GridCodeTestMapRequest(
    private val client: SetAppAPiClient,
    private val url: String,
    private val onSuccess: (DevicesMap) -> Unit,
    private val onFailure: (String) -> Unit
) {
    suspend fun run() {
        try {
            val url = url
            val localHttpClient = client.httpClient

            val response: HttpResponse? = localHttpClient.get<HttpResponse>(url) {
                timeout { }
            }

            if (client.isValidStatus(response?.status?.value)) {

                val responseString = response?.receive<String>()

                if (responseString != null) {
                    // Plain Json, unlike CsipJsonConfig, rejects keys that DevicesMap does not
                    // declare, so such a body throws and is reported by the catch below; a body of
                    // literal null decodes to null.
                    val result: DevicesMap? = Json.decodeFromString<DevicesMap?>(responseString)
                    AppLogger.smLogger.appendAppLog("getGridCodeTestMap url : $url succeeded")

                    if (result != null) {
                        onSuccess(result)
                    } else {
                        onFailure("download failed")
                    }
                } else {
                    AppLogger.smLogger.appendAppLog("getGridCodeTestMap  data is null")
                    onFailure("download failed")
                }

            } else {
                AppLogger.smLogger.appendAppLog("getGridCodeTestMap error:  $response")
                onFailure("download failed")
            }
        } catch (e: Exception) {
            AppLogger.smLogger.appendAppLog("getGridCodeTestMap error ${e.message}")
            onFailure("download failed")
        }
    }
}
