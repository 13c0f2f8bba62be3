/*
 * Extends ApiClient with a suspend request that reports its outcome through callbacks instead of a
 * return value. Control runs from execute to a status check. It then either goes straight to
 * onSuccess when ignoreDecode is set, or reads the body as text, hands it to stringData, decodes
 * it, and then calls onSuccess. Rejected statuses, a null body, decode errors and thrown
 * exceptions all end in onFailure, which carries the status code when one is known.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import io.ktor.http.HttpMethod
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AppLogger

suspend fun ApiClient.virtualChargerRemoveBatteryRequest(customBaseURl:String,
                                                       retries: Int,
                                                       retriesInterval: Long,
                                                       pathParams:HashMap<String,String>,
                                                       httpMethod: HttpMethod,
                                                       path:String,
                                                       params: HashMap<String,String>,
                                                       timeoutInterval:Long,
                                                       bodyData: Any?,
                                                       headers: HashMap<String,String>,
                                                       ignoreDecode:Boolean,
                                                       stringData:((String) -> Unit)?,
                                                       onSuccess: () -> Unit,
                                                       onFailure: (statusToken:Int?,msg:String?) -> Unit)
{
    try {
        val response = execute(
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
        // Stays null when execute returns no response, and isValidStatus then decides that case.
        val statusToken = response?.status?.value

        if (isValidStatus(statusToken)) {
            if(ignoreDecode){
                val jsonString = response?.receive<String?>()
                onSuccess()
                return
            }
            val jsonString = response?.receive<String?>()
            // A null body is reported with a null status, not the status the server sent.
            if(jsonString == null){
                AppLogger.error("APiClient: no data for $path")
                onFailure(null,"data is null")
                return
            }

            try {
                // The raw text reaches the caller before decoding, so stringData runs even when
                // the decode below then fails.
                stringData?.invoke(jsonString)
                val json = Json { ignoreUnknownKeys = true }
                // The result is discarded and only parse success matters: a body "\"ok\"" decodes
                // as a JSON string, while {"a":1} throws and goes to onFailure with the current
                // status.
                json.decodeFromString<String>(jsonString)
                onSuccess()
            } catch (e: Exception) {
                AppLogger.error("APiClient: decode failed for $path , ${e.message}")
                onFailure(statusToken, e.message)
            }
        } else {
            AppLogger.error("APiClient: $path -> $statusToken , message: ${response?.receive<String>()}")
            onFailure(statusToken, response?.receive<String?>())
        }


        //-------------For error responses---------------------//
    } catch (e: ResponseException) {
        AppLogger.error("APiClient:ResponseException : ${e?.message}")
        // An error response carries its status inside the exception, so the code is taken from
        // there.
        val responseStatus = e?.response?.status?.value
        onFailure(responseStatus, e?.message)
    }
    //-------------For Other Errors---------------------//
    catch (e: Exception) {
        // Any other failure, such as a network error, has no status to report.
        onFailure(null, e?.message)
    }

}
