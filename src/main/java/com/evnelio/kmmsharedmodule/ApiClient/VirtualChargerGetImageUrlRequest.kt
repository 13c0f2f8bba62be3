/*
 * Fetches a virtual-charger image URL through the ApiClient's execute call and reports the result
 * through onSuccess or onFailure, not a return value. A valid status leads either to typed
 * deserialization (ignoreDecode) or to reading the body as text, passing it to stringData, then
 * decoding it; other statuses, decode errors, a null body and caught exceptions end in onFailure.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerImageUrlModel
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AppLogger

suspend inline fun ApiClient.virtualChargerGetImageUrlRequest(
    customBaseURl: String? = null,
    retries: Int = retrieAttempts,
    retriesInterval: Long = 10,
    pathParams: HashMap<String, String>? = null,
    httpMethod: HttpMethod = HttpMethod.Get,
    path: String = "empty",
    params: HashMap<String, String>? = null,
    timeoutInterval: Long = requestTimeoutMillis,
    bodyData: Any? = null,
    headers: HashMap<String, String>? = null,
    ignoreDecode: Boolean = false,
    noinline stringData: ((String) -> Unit)? = null,
    crossinline onSuccess: (VirtualChargerImageUrlModel?) -> Unit,
    crossinline onFailure: (statusCode: Int?, message: String?) -> Unit
) {

    try {
        var response: HttpResponse? = null

        response = execute(
            customBaseURl,
            retries, retriesInterval, pathParams, httpMethod, path, params, timeoutInterval, bodyData, headers
        )

        val status = response?.status?.value

        if (isValidStatus(status)) {

            if (ignoreDecode) {
                // Ktor deserializes the body directly, skipping stringData and the Json decoder
                // below.
                onSuccess(response?.receive<VirtualChargerImageUrlModel?>())
            } else {

                val responseANdData = response?.receive<String?>()

                responseANdData?.let {

                    try {
                        // Raw text reaches stringData before decoding, so it is delivered even if
                        // decoding then fails.
                        stringData?.invoke(it)

                        val json: Json = Json {
                            // Response fields the model does not declare are skipped instead of
                            // failing the decode.
                            ignoreUnknownKeys = true
                        }

                        val responseDTO = json.decodeFromString<VirtualChargerImageUrlModel?>(responseANdData)

                        onSuccess(responseDTO)
                    } catch (e: Exception) {
                        // Exceptions thrown by stringData or onSuccess are also caught here and
                        // reported with the HTTP status.
                        AppLogger.EventLogger.log("APiClient: decode failed for $path , ${e.message}")
                        onFailure(status, e.message)
                        return
                    }

                }?: kotlin.run {
                        // Reached only when the body is null, because the let block otherwise
                        // yields a non-null Unit.
                        AppLogger.EventLogger.log("APiClient: no data for $path")
                        onFailure(null, "data is null")
                    }

            }

        } else {
            AppLogger.EventLogger.log("APiClient: $path -> $status , message: ${response?.receive<String>()}")
            onFailure(status, response?.receive<String?>())
        }

    } catch (e: ResponseException) {

        AppLogger.EventLogger.log("APiClient:ResponseException : ${e.message}")
        // Read from the exception's response, so the caller still gets the HTTP code.
        val errorStatusCode =  e.response?.status?.value
        onFailure(errorStatusCode, e.message)

    }
    catch (e: Exception) {
        onFailure(null, e.message)
    }

}
