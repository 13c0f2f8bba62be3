/*
 * Sends one request through ApiClient.execute and reports the result through callbacks rather than
 * a return value. If isValidStatus accepts the status, the body is decoded into a list of
 * VirtualChargerListModel. Any other status, a ResponseException or any other exception goes to
 * failureCompletion instead. Every failure path is logged through EventLogger except the last
 * generic catch.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerListModel
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import io.ktor.http.HttpMethod
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AppLogger.EventLogger

suspend fun virtualChargerListOfChargersRequest(
    apiClient: ApiClient,
    customBaseUrl: String?,
    numberOfRetries: Int,
    timeBetweenRetries: Long,
    pathParams: HashMap<String, Any>?,
    method: HttpMethod,
    path: String,
    params: HashMap<String, Any>?,
    requestTimeout: Long,
    data: Any?,
    headers: HashMap<String, Any>?,
    ignoreDecoding: Boolean,
    successCompletion: ((List<VirtualChargerListModel>?) -> Unit),
    failureCompletion: ((Int?, String?) -> Unit),
    dataCompletion: ((String) -> Unit)? = null,
) {
    try {
        val response = apiClient.execute(
            customBaseUrl,
            numberOfRetries,
            timeBetweenRetries,
            pathParams,
            method,
            path,
            params,
            requestTimeout,
            data,
            headers
        )
        // The status is null when the response is null; isValidStatus decides how that case is
        // treated.
        val respStatus = response?.status?.value

        when (apiClient.isValidStatus(respStatus)) {
            true -> {
                // When ignoreDecoding is true, the client's own content conversion builds the
                // list, and dataCompletion is never called.
                if (ignoreDecoding) {
                    val json = response?.receive<List<VirtualChargerListModel>?>()
                    successCompletion(json)
                } else {
                    // A null body ends the call here with a null status, so no decoding is
                    // attempted.
                    val json: String = response?.receive<String?>() ?: run {
                        EventLogger.log("APiClient: no data for $path")
                        failureCompletion(null, "data is null")
                        return
                    }
                    try {
                        // The raw text reaches dataCompletion before decoding, so it is delivered
                        // even if decoding then fails.
                        if (dataCompletion != null) {
                            dataCompletion(json)
                        }
                        // Unknown keys are ignored, so extra fields in the payload do not fail
                        // decoding.
                        Json {
                            ignoreUnknownKeys = true
                        }.decodeFromString<List<VirtualChargerListModel>?>(json).let {
                            successCompletion(it)

                        }
                    } catch (e: Exception) {
                        // Any exception in the try block is reported with the real HTTP status,
                        // including one thrown by a callback.
                        EventLogger.log("APiClient: decode failed for $path , ${e.message}")
                        failureCompletion(respStatus, e.message)
                    }

                }
            }

            // For a rejected status, the body text is logged and also passed as the failure
            // message.
            false -> {
                val message = response?.receive<String>()

                EventLogger.log("APiClient: $path -> $respStatus , message: $message")
                failureCompletion(respStatus, response?.receive<String?>())
            }
        }

    } catch (e: ResponseException) {
        EventLogger.log("APiClient:ResponseException : ${e.message}")

        val respStatus = e.response?.status?.value
        failureCompletion(respStatus, e.message)
    } catch (e: Exception) {
        // Any other exception reports a null status and is not logged.
        failureCompletion(null, e.message)
    }
}
