/*
 * Sends one HTTP request through the given ApiClient and turns the outcome into onSuccess or
 * onFailure calls for an ActivationDataModel. When isValidStatus accepts the status, the body is
 * either handed over as is or read as text, shown to StringData and decoded as lenient JSON. Other
 * statuses, ResponseException and other exceptions all go to onFailure with whatever status code
 * and message are at hand.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import com.evnelio.kmmsharedmodule.ActivationData.ActivationDataModel
import io.ktor.http.HttpMethod
import io.ktor.client.features.ResponseException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AppLogger

suspend inline fun getActivationDataRequest(
    apiClient: ApiClient,
    customBaseURl: String? = null,
    retries: Int,
    retriesInterval: Long,
    pathParams: HashMap<String, String>? = null,
    httpMethod: HttpMethod,
    path: String,
    params: HashMap<String, String>? = null,
    timeoutInterval: Long,
    bodyData: Any? = null,
    headers: HashMap<String, String>? = null,
    ignoreDecode: Boolean = false,
    noinline StringData: ((String?) -> Unit)? = null,
    crossinline onSuccess: (ActivationDataModel?) -> Unit,
    crossinline onFailure: (Int?, String?) -> Unit
) {
    try {
        val response = apiClient.execute(
            customBaseURl = customBaseURl,
            retries = retries,
            retriesInterval = retriesInterval,
            pathParams = pathParams,
            httpMethod = httpMethod,
            path = path,
            params = params,
            timeoutInterval = timeoutInterval,
            bodyData = bodyData,
            headers = headers
        )
        val statusCode = response?.statusCode()
        if (apiClient.isValidStatus(statusCode)) {
            // With ignoreDecode, onSuccess gets body() typed as ActivationDataModel?, skipping
            // both StringData and the JSON step.
            if (ignoreDecode) {
                onSuccess(response?.body())
            } else {
                val data: String? = response?.body()
                // An accepted status with no body still fails, with a null code, and the return
                // stops decoding.
                if (data == null) {
                    AppLogger.log("APiClient: no data for $path")
                    onFailure(null, "data is null")
                    return
                }
                try {
                    // StringData sees the raw text before decoding, so it runs even when decoding
                    // then fails.
                    StringData?.invoke(data)
                    // ignoreUnknownKeys stops extra JSON fields from failing the decode.
                    val customJson = Json { ignoreUnknownKeys = true }
                    val responseObject = customJson.decodeFromString<ActivationDataModel>(data)
                    onSuccess(responseObject)
                } catch (error: Exception) {
                    AppLogger.log("APiClient: decode failed for $path , ${error.message}")
                    onFailure(statusCode, error.message)
                }
            }
        } else {
            val data: String? = response?.body<String>()
            AppLogger.log("APiClient: $path -> $statusCode , message: $data")
            onFailure(statusCode, response?.body())
        }
    } catch (e: ResponseException) {
        AppLogger.log("APiClient:ResponseException : ${e.message}")
        val response = e.response
        onFailure(response?.statusCode(), e.message)
    } catch (e: Exception) {
        // Any other failure, such as one from execute, reports a null code.
        onFailure(null, e.message)
    }
}
