/*
 * Sends one HTTP request through ApiClient.execute with the given retry, timeout, path, query,
 * header and body settings, and reports the outcome only through the onSuccess and onFailure
 * callbacks. The status is checked before the body is read as text. Unless ignoreDecode is set,
 * that text goes to stringData and is then decoded as a JSON string with
 * SyncCsipPermissionsJsonConfig.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import io.ktor.http.HttpMethod
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import logging.AppLogger

class SetCsipNmiRequest(
    private val apiClient: ApiClient,
    private val customBaseUrl: String,
    private val retries: Int,
    private val retriesInterval: Long,
    private val pathParams: HashMap<String, String>?,
    private val httpMethod: HttpMethod,
    private val path: String,
    private val params: HashMap<String, String>?,
    private val timeoutInterval: Long,
    private val bodyData: Any?,
    private val headers: HashMap<String, String>?,
    private val ignoreDecode: Boolean,
    private val stringData: ((String)-> Unit)?,
    private val onSuccess: () -> Unit,
    private val onFailure: (errorMessage: String) -> Unit,
) {
    /**
     * Runs the API call, decodes the String response and reports the result
     * through onSuccess or onFailure.
     */
    suspend operator fun invoke() {

        try {
            val response = apiClient.execute(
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
            // This is null when execute gave no response, and the failure branches below then fall
            // back to a message.
            val status = response?.status?.value

            if (!apiClient.isValidStatus(status)) {
                AppLogger.EventLogger.log("APiClient: $path -> $status , message: ${response?.call?.receive<String>()}")
                val errorBody = response?.call?.receive<String?>()
                // A known status such as 404 is reported as "404". With no status,
                // errorBody.toString() yields the text "null" if the body is null too.
                if (status != null) {
                    onFailure.invoke(status.toString())
                }else{
                    onFailure.invoke(errorBody.toString())
                }
                return
            }
            // This skips stringData and decoding: the body is read and discarded, then success is
            // reported.
            if (ignoreDecode) {
                response?.call?.receive<String?>()
                onSuccess.invoke()
                return
            }
            val data : String? = response?.call?.receive<String?>()
            if (data == null) {
                AppLogger.EventLogger.log("APiClient: no data for $path")
                onFailure.invoke("data is null")
                return
            }
            try {
                // stringData receives the raw text before decoding, so it still runs when decoding
                // fails below.
                stringData?.invoke(data)
                val json = Json { apply(SyncCsipPermissionsJsonConfig) }
                val serializer = json.serializersModule.serializer<String>()
                // Decodes the body as a JSON string literal. A body that is not one throws, and
                // the catch below reports it as a failure.
                val jsonString = json.decodeFromString(serializer, data)
                onSuccess.invoke()
            } catch (e: Exception) {
                AppLogger.EventLogger.log("APiClient: decode failed for $path , ${e.message}")
                val errorBody = e.message
                if (status != null) {
                    onFailure.invoke(status.toString())
                }else{
                    onFailure.invoke(errorBody.toString())
                }
            }
        } catch (e: ResponseException) {
            AppLogger.EventLogger.log("APiClient:ResponseException : ${e.message}")
            val response = e.response
            val status = response?.status?.value
            val errorBody = e.message
            if (status != null) {
                onFailure.invoke(status.toString())
            }else{
                onFailure.invoke(errorBody.toString())
            }
        } catch (e: Exception) {
            val errorBody = e.message
            onFailure.invoke(errorBody.toString())
        }
    }
}
