/*
 * Sends one request through ApiClient.execute and reports the outcome through callbacks: a
 * VirtualChargerFeatureFlagModel goes to onSuccess, or a status code and message go to onFailure.
 * On a valid status the body is either received straight into the model or read as text, handed to
 * StringData, then decoded. Invalid statuses and thrown exceptions end in onFailure.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerFeatureFlagModel
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AppLogger

suspend fun virtualChargerIsSerialSupportedRequest(
    apiClient: ApiClient,
    customBaseURl: String,
    retries: Int,
    retriesInterval: Long,
    pathParams: HashMap<String,String>?,
    httpMethod: HttpMethod,
    path: String,
    params: HashMap<String,String>?,
    timeoutInterval: Long,
    bodyData: Any?,
    headers: HashMap<String, String>?,
    ignoreDecode: Boolean,
    StringData: ((dataString: String)->Unit)? = null,
    onSuccess: (data: VirtualChargerFeatureFlagModel?) -> Unit,
    onFailure: (code: Int?, message: String?) -> Unit
) {
    try {
        var response : HttpResponse? = apiClient.execute(customBaseURl,retries,retriesInterval, pathParams, httpMethod, path, params, timeoutInterval, bodyData, headers)
        val statusCode = response?.status?.value
        if(apiClient.isValidStatus(statusCode)) {
            // With ignoreDecode true, StringData is never called and the lenient decoder below is
            // not used.
            if(ignoreDecode) {
                val result = response?.receive<VirtualChargerFeatureFlagModel?>()
                onSuccess(result)
            } else {
                val data = response?.receive<String?>()
                if(data == null) {
                    AppLogger.log("APiClient: no data for $path")

                    onFailure(null, "data is null")
                } else {
                    try {
                        // Runs before decoding, so it still sees bodies that then fail to decode;
                        // if it throws, onFailure gets the success status code.
                        StringData?.invoke(data)

                        // Extra fields are skipped, but malformed JSON or a missing required field
                        // still throws into the catch below.
                        val decoder = Json {ignoreUnknownKeys = true}
                        val decoded = decoder.decodeFromString<VirtualChargerFeatureFlagModel>(data)

                        onSuccess(decoded)
                    } catch (e: Exception) {
                        // Error while decoding data
                        AppLogger.log("APiClient: decode failed for $path , ${e.message}")
                        onFailure(statusCode, e.message)
                    }
                }
            }
        } else{
            AppLogger.log("APiClient: $path -> $statusCode , message: ${response?.receive<String>()}")
            // The body is read again here to become the failure message.
            onFailure(statusCode, response?.receive<String?>())

        }
    } catch (e: ResponseException) {
        AppLogger.log("APiClient:ResponseException : ${e.message}")
        val receivedFailure = e.response
        // Takes the code from the exception's response, since no status value is in hand here.
        val code = receivedFailure?.status?.value
        onFailure(code, e.message)
    } catch (e: Exception) {
        // Any other exception reports a null code.
        onFailure(null, e.message)
    }
}
