/*
 * Runs one request through ApiClient.execute and reports the result through callbacks instead of a
 * return value. A status accepted by isValidStatus leads to decoding into
 * VirtualChargerFlowStatusModel and onSuccess. Any other status, a null body or a thrown error
 * leads to onFailure.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerFlowStatusModel
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import io.ktor.http.HttpMethod
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AppLogger

suspend inline fun virtualChargerGetFlowStatusRequest(
    apiClient:ApiClient,
    customBaseURl: String?,
    retries: Int,
    retriesInterval: Long,
    pathParams: HashMap<*,*>?= null,
    httpMethod: HttpMethod,
    path: String,
    params: HashMap<*, *>?= null,
    timeoutInterval: Long,
    bodyData: Any?= null,
    headers: HashMap<*,*>?= null,
    ignoreDecode: Boolean = false,
    stringData: ((String) -> Unit)?= null,
    noinline onSuccess: (VirtualChargerFlowStatusModel?)-> Unit,
    noinline onFailure: (code: Int?, message: String?) -> Unit
) {
    try {
        val response = apiClient.execute(
            customBaseURl,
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
        val statusCode = response?.status?.value
        if (apiClient.isValidStatus(statusCode)) {
            // With ignoreDecode, Ktor's receive decodes the model directly, skipping the lenient
            // Json below, and stringData is never called.
            if (ignoreDecode) {
                onSuccess(response?.receive<VirtualChargerFlowStatusModel?>())
                return
            }
            // A null response or body is reported as a failure with no status code, and the
            // function stops here.
            val respData = response?.receive<String?>() ?: kotlin.run{
                AppLogger.EventLogger.log("APiClient: no data for $path")
                onFailure(null, "data is null")
                return
            }
            try {
                // stringData gets the raw text before decoding, so it also sees bodies that then
                // fail to decode.
                stringData?.invoke(respData)
                val json = Json {
                    ignoreUnknownKeys = true
                }
                val data = json.decodeFromString<VirtualChargerFlowStatusModel>(respData)
                onSuccess(data)
            }catch (e: Exception) {
                AppLogger.EventLogger.log("APiClient: decode failed for $path , ${e.message}")
                onFailure(statusCode, e.message)
            }
        } else {
            AppLogger.EventLogger.log("APiClient: $path -> $statusCode , message: ${response?.receive<String>()}")
            // For a status that isValidStatus rejects, the raw body text becomes the failure
            // message.
            onFailure(statusCode, response?.receive<String?>())
        }
    } catch (e: ResponseException) {
        AppLogger.EventLogger.log("APiClient:ResponseException : ${e.message}")
        // ResponseException carries its response, so the status code can still be passed on.
        val statusCode = e.response?.status?.value
        onFailure(statusCode, e.message)
    } catch (e: Exception) {
        // Any other exception reports a null status code and is not logged.
        onFailure(null, e.message)
    }
}
