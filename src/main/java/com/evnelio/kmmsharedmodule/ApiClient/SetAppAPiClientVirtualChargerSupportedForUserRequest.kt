/*
 * Performs one API request through the given ApiClient and reports the outcome through onSuccess
 * or onFailure. On a valid status the body is read as text and passed to
 * VirtualChargerFeatureFlagModel().stringToJson, either raw when ignoreDecode is set or after
 * unwrapping it as a JSON string literal. Invalid statuses, missing bodies, decode errors and
 * thrown exceptions end in onFailure, with the HTTP status when known and null otherwise.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import kotlinx.coroutines.CoroutineScope
import api.ApiClient
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerFeatureFlagModel
import logging.AppLogger
import io.ktor.http.HttpMethod
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Suppress("functionName", "PrivatePropertyName")
suspend fun CoroutineScope.setAppAPiClientVirtualChargerSupportedForUserRequest(
    apiClient: ApiClient,
    customBaseUrl: String?,
    retries: Int,
    retriesInterval: Long,
    pathParams : HashMap<String,String>?,
    httpMethod: HttpMethod,
    path: String,
    params: HashMap<String,String>?,
    timeoutInterval: Long,
    bodyData: Any,
    headers: HashMap<String, String>?,
    ignoreDecode: Boolean,
    stringData: ((String) -> Unit)?,
    onSuccess: (String) -> Unit,
    onFailure: (statusCode: Int?, errorMessage: String?) -> Unit,
) {
    try {
        // Retries, timeouts, base URL and path parameters are handled by execute; this function
        // only interprets its result.
        val response = apiClient.execute(
            customBaseUrl,retries, retriesInterval, pathParams,httpMethod, path, params, timeoutInterval, bodyData, headers
        )
        val status = response?.status?.value
        if (apiClient.isValidStatus(status)) {

            if (ignoreDecode) {
                val json = response?.receive<String?>()

                // A null body makes json!! throw, which the generic catch at the end reports as
                // onFailure with a null status.
                return onSuccess(VirtualChargerFeatureFlagModel().stringToJson(json!!))
            }

            val data: String? = response?.receive<String?>()

            if (data == null) {
                AppLogger.EventLogger.log("APiClient: no data for $path")
                return onFailure(null, "data is null")
            }

            try {
                stringData?.invoke(data)
                val json = Json { ignoreUnknownKeys = true }
                // The body must be a quoted JSON string, whose quotes and escapes are stripped
                // before stringToJson sees the inner text; a bare JSON object throws here.
                val fromRemoteData = json.decodeFromString<String>(data)
                onSuccess(VirtualChargerFeatureFlagModel().stringToJson(fromRemoteData))
            } catch (exception: Exception) {
                AppLogger.EventLogger.log("APiClient: decode failed for $path , ${exception.message}")
                // Exceptions thrown by stringData or onSuccess also land here and are reported
                // with the valid status.
                onFailure(status, exception.message)
            }
        } else {
            AppLogger.EventLogger.log("APiClient: $path -> $status , message: ${response?.receive<String>()}")
            val reasonForError: String? = response?.receive<String?>()
            // The error body text becomes the failure reason.
            onFailure(status, reasonForError)
        }
    } catch (exception: ResponseException) {

        AppLogger.EventLogger.log("APiClient:ResponseException : ${exception.message}")
        // ResponseException failures keep the HTTP code from their response, unlike the generic
        // catch below.
        val status = exception.response?.status

        onFailure(status?.value, exception.message)
    } catch (e: Exception) {
        onFailure(null, e.message)
    }
}
