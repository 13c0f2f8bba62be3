/*
 * Sends one request through ApiClient.execute and reports the result only through callbacks. On a
 * status accepted by isValidStatus and a body that decodes, onSuccess is called; every other
 * outcome calls onFailure with a status (or null) and a message. StringData, when given, gets the
 * raw body before it is decoded. ResponseException reports the status of its response, and any
 * other exception reports a null status.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import io.ktor.client.call.receive
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import logging.AppLogger
import io.ktor.client.features.ResponseException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal  suspend fun ApiClient.virtualChargerForceRefreshStatus(customBaseURl: String,
                                                                 retries: Int, retriesInterval: Long, pathParams : HashMap<String, String>,
                                                                 httpMethod: HttpMethod, path: String,
                                                                 params: HashMap<String, String>, timeoutInterval : Long,
                                                                 bodyData : Any?,
                                                                 headers: HashMap<String, String>,
                                                                 ignoreDecode : Boolean,
                                                                 StringData:((logStringData : String)->Unit)?,
                                                                 onSuccess: (() -> Unit),
                                                                 onFailure: ((status: Int?, error: String?) -> Unit) ) {
    try {
        val res : HttpResponse? = this.execute(customBaseURl, retries, retriesInterval, pathParams, httpMethod,
            path, params, timeoutInterval, bodyData, headers)
        val statusCode : Int? = res?.status?.value
        if (this.isValidStatus(statusCode)) {
            // With ignoreDecode the body is read but never checked, so success depends only on the
            // status.
            if (ignoreDecode){
                val data : String? = res?.receive()
                onSuccess()
                return
            }

            val body : String? = res?.receive()
            // The body is null when res is null, and this failure carries a null status rather
            // than statusCode.
            if (body ==null) {
                AppLogger.EventLogger.log("APiClient: no data for $path")
                onFailure(null,"data is null")
                return

            }
            try {
                StringData?.let { logAction-> logAction(body) }
                // Only a JSON string literal passes: "\"ok\"" decodes, but {"a":1} throws and
                // reaches the catch below with the real status code.
                var jSON = Json(builderAction = SetAppAPiClientJsonIgnoreUnknownKeys)

                // decoded only to make sure the body is a valid JSON string
                var decodedResponse : String = jSON.decodeFromString<String>(body)
                // If onSuccess throws here, the catch below also calls onFailure, so both
                // callbacks run.
                onSuccess()
                return

            }catch (e: Exception) {
                // Exceptions thrown by the StringData callback also land here and are logged as
                // decode failures.
                AppLogger.EventLogger.log("APiClient: decode failed for $path , ${e.message}")
                onFailure(statusCode,e.message)
                return
            }
        }

        AppLogger.EventLogger.log("APiClient: ${path} -> ${statusCode} , message: ${res?.receive<String>()}")
        // If res is null, statusCode is null too, so both failure arguments are null.
        if (res ==null) {
            onFailure(statusCode, null)
            return
        }
        val errorMessage : String? = res.receive()
        onFailure(statusCode,errorMessage)
        return
    }
    catch (ex : ResponseException) {
        AppLogger.EventLogger.log("APiClient:ResponseException : ${ex.message}")
        val statusCode: Int? = ex.response?.status?.value
        onFailure(statusCode,ex.message)
    }
    catch (ex: Exception) {
        // Any other exception, including one thrown by onSuccess on the ignoreDecode path, is
        // reported with a null status.
        onFailure(null,ex.message)
    }
}
