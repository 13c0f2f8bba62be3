/*
 * Runs one request through ApiClient.execute and reports the outcome only through the onSuccess
 * and onFailure callbacks, not through a return value. If isValidStatus accepts the status, the
 * body is either read directly as SelreRoData or read as text, passed to stringData and then
 * decoded. Most failure paths report the status as a string when there is one, and otherwise an
 * exception message or the body text.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import logging.AppLogger
import api.ApiClient
import selreRo.SelreRoData
import io.ktor.http.HttpMethod
import io.ktor.client.features.ResponseException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

internal suspend fun fetchSelreRoStatusRequest(
    apiClient: ApiClient, customBaseUrl: String, retries: Int, retriesInterval: Long, pathParams: HashMap<String, Any?>,
    httpMethod: HttpMethod, path: String, params: HashMap<String, Any?>?, timeoutInterval: Long,
    bodyData: Any?, headers: HashMap<String, Any?>?, ignoreDecode: Boolean, stringData: ((String) -> Unit)?,
    onSuccess: (SelreRoData?) -> Unit, onFailure: (String) -> Unit
) {
    try {
        val response = apiClient.execute(
            customBaseUrl, retries, retriesInterval, pathParams, httpMethod, path,
            params, timeoutInterval, bodyData, headers
        )

        // The status is null when execute returns no response, which makes the invalid branch fall
        // back to the body text.
        val status = response?.g()?.a0()
        if (apiClient.isValidStatus(status)) {
            if (ignoreDecode) {
                // With ignoreDecode the body is read straight as SelreRoData, skipping the Json
                // step and the stringData callback.
                onSuccess(response?.c()?.i(typeInfo<SelreRoData?>()) as SelreRoData?)
            } else {
                val data = response?.c()?.i(typeInfo<String?>()) as String?
                if (data == null) {
                    AppLogger.EventLogger.log("APiClient: no data for $path")
                    onFailure("data is null")
                    return
                } else {
                    try {
                        // The raw text goes to stringData before decoding, so it is delivered even
                        // when decoding then fails.
                        stringData?.invoke(data)
                        // Because ignoreUnknownKeys is on, extra JSON fields are skipped, but a
                        // missing required field still throws.
                        val responseObject = Json { ignoreUnknownKeys = true }.decodeFromString<SelreRoData>(data)
                        onSuccess(responseObject)
                    } catch (e: Exception) {
                        AppLogger.EventLogger.log("APiClient: decode failed for $path , ${e.message}")
                        val message = e.message
                        // The status already passed validation here, so when it is non-null the
                        // caller gets the status string instead of the decode error.
                        if (status != null) { onFailure(status.toString()) } else { onFailure(message.toString()) }
                    }
                }
            }
        } else {
            val message = response?.let { it.c().i(typeInfo<String>()) as String }
            AppLogger.EventLogger.log("APiClient: $path -> $status , message: $message")
            val errorResponse = response?.c()?.i(typeInfo<String?>()) as String?
            if (status != null) { onFailure(status.toString()) } else {
                onFailure(
                    errorResponse.toString()
                )
            }
        }
    } catch (e: ResponseException) {
        AppLogger.EventLogger.log("APiClient:ResponseException : ${e.message}")
        // The status comes from the exception's own response, so a failing HTTP call reports its
        // status the same way as the invalid branch.
        val status = e.a()?.g()?.a0()
        val message = e.message
        if (status != null) { onFailure(status.toString()) } else { onFailure(message.toString()) }
    } catch (e: Exception) {
        // A null message reaches onFailure as the text "null" because toString is called on a
        // nullable value.
        onFailure(e.message.toString())
    }

}

// Type info used to receive the response body as T
@OptIn(ExperimentalStdlibApi::class)
private inline fun <reified T> typeInfo() = typeOf<T>().let { kType -> mh.c_2.b(kType.javaType, T::class, kType) }
