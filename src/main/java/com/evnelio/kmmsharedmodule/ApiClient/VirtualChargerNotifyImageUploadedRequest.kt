/*
 * Sends one request through the shared api client and reports the result either as a parsed
 * flow-status model or as a status code and message. The constructor arguments are passed
 * unchanged to ApiClient.execute. The status check, the optional raw-text callback and JSON
 * decoding then decide whether onSuccess or onFailure is called.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import logging.AppLogger
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerFlowStatusModel
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class VirtualChargerNotifyImageUploadedRequest(
    private val apiClient: ApiClient,
    private val customBaseUrl: String,
    private val retries: Int,
    private val retriesInterval: Long,
    private val pathParams: HashMap<*, *>,
    private val httpMethod: HttpMethod,
    private val path: String,
    private val params: HashMap<*, *>,
    private val timeoutInterval: Long,
    private val bodyData: Any?,
    private val headers: HashMap<*, *>,
    private val ignoreDecode: Boolean,
    private val stringData: ((String) -> Unit)?,
    private val onSuccess: (VirtualChargerFlowStatusModel?) -> Unit,
    private val onFailure: (Int?, String?) -> Unit
) {
    suspend fun execute() {

        try {
            val response: HttpResponse? = apiClient.execute(
                customBaseUrl,
                retries,
                retriesInterval,
                pathParams,
                httpMethod,
                path,
                params,
                timeoutInterval,
                bodyData,
                headers
            )
            // A null response gives a null code, which is still passed to isValidStatus.
            val statusCode = response?.status?.value

            if (apiClient.isValidStatus(statusCode)) {
                if (ignoreDecode) {
                    // The client deserializes the body into the model itself
                    val data: VirtualChargerFlowStatusModel? =
                        response?.receive()
                    onSuccess(data)
                    return
                }
                // The body is read as text first; a null body takes the else branch below.
                val stringData: String? = response?.receive()
                if (stringData != null) {
                    try {
                        // The raw text goes to the optional observer before decoding, so the
                        // observer sees bodies that then fail to parse.
                        this.stringData?.let { it(stringData) }
                        // A new Json instance is built on each call with unknown keys ignored, so
                        // extra response fields do not break decoding.
                        val json = Json(builderAction = VirtualChargerRemoveBatteryJsonConfig)
                        val data: VirtualChargerFlowStatusModel? =
                            json.decodeFromString(stringData)

                        onSuccess(data)
                    } catch (e: Exception) {
                        AppLogger.d("APiClient: decode failed for " + this.path + " , " + e.message)
                        onFailure(statusCode, e.message)
                    }
                } else {
                    AppLogger.d("APiClient: no data for " + this.path)
                    onFailure(null, "data is null")
                }

            } else {
                // For a status that fails the check, the body text is logged and then passed to
                // onFailure as the message.
                AppLogger.d("APiClient: " + this.path + " -> " + statusCode + " , message: " + response?.receive<String>())
                onFailure(statusCode, response?.receive())
            }
        } catch (e: ResponseException) {
            AppLogger.d("APiClient:ResponseException : " + e.message)
            // The status comes from the response carried by the exception, if there is one.
            onFailure(e.response?.status?.value, e.message)
        } catch (e: Exception) {
            // Any other exception is reported with a null status code.
            onFailure(null, e.message)
        }
    }
}
