/*
 * Runs one request through the client's execute call and reports the outcome only through
 * callbacks: onSuccess with a VirtualChargerStatusModel, or onFailure with an optional status code
 * and message. Statuses that isValidStatus accepts are decoded either by the response's own
 * receive or as text parsed with a lenient Json. Other statuses, response exceptions and any other
 * exceptions all become failures.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerStatusModel
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import logging.AppLogger

@OptIn(ExperimentalSerializationApi::class)
suspend inline fun ApiClient.virtualChargerStatusRequest(
    customBaseURl:String?,
    retries:Int,
    retriesInterval:Long,
    pathParams:HashMap<String,Any?>?,
    httpMethod:HttpMethod,
    path:String,
    params:HashMap<String,Any?>?,
    timeoutInterval:Long,
    bodyData:Any?,
    headers:HashMap<String,Any?>?,
    ignoreDecode:Boolean,
    noinline StringData:((String)->Unit)?,
    crossinline onSuccess:(VirtualChargerStatusModel?) -> Unit,
    crossinline onFailure:(Int?,String?) -> Unit
){
    try {
        try {

            val httpResponse:HttpResponse?=execute(
                customBaseURl=customBaseURl,
                retries=retries,
                retriesInterval=retriesInterval,
                pathParams=pathParams,
                httpMethod=httpMethod,
                path=path,
                params=params,
                timeoutInterval=timeoutInterval,
                bodyData=bodyData,
                headers=headers
            )
            // This is null when execute returns no response, and isValidStatus then judges that
            // null along with every real code.
            val responseCode=httpResponse?.status?.value
            if(isValidStatus(responseCode)) {
                if(ignoreDecode){
                    // With ignoreDecode set, the model comes straight from receive, which skips
                    // both the raw-text callback and the local Json.
                    val data:VirtualChargerStatusModel?=httpResponse?.receive<VirtualChargerStatusModel?>()
                    onSuccess(data)
                }else {

                    val data: String? = httpResponse?.receive<String?>()
                    if (data == null) {
                        AppLogger.EventLogger.log("APiClient: no data for $path")
                        // A successful reply with no body is reported with no status code.
                        onFailure(null, "data is null")
                    } else {
                        try {
                            // The raw text is handed over before decoding, so this callback sees
                            // the body even when decoding then fails.
                            StringData?.let {
                                StringData.invoke(data)
                            }
                            // Unknown keys are ignored, so extra fields in the reply do not fail
                            // decoding.
                            val decoder = Json { ignoreUnknownKeys = true }
                            val obj = decoder.decodeFromString(decoder.serializersModule.serializer<VirtualChargerStatusModel>(), data)
                            onSuccess(obj)
                        }catch (ex:Exception){
                            AppLogger.EventLogger.log("APiClient: decode failed for $path , ${ex.message}")
                            // A decode failure keeps the accepted status code, for example 200,
                            // alongside the exception message.
                            onFailure(responseCode,ex.message)
                        }

                    }
                }

            }else {
                AppLogger.EventLogger
                    .log("APiClient: $path -> $responseCode , message: ${httpResponse?.receive<String>()}")

                val data: String? = httpResponse?.receive<String?>()
                onFailure(responseCode, data)
            }

        } catch (ex: ResponseException) {
            AppLogger.EventLogger.log("APiClient:ResponseException : ${ex.message}")
            // The code comes from the response attached to the exception, for example 404.
            val responseCode= ex.response?.status?.value
            onFailure(responseCode,ex.message)

        }

    }catch (e:Exception){
        // Any other exception reaches onFailure with a null code and its own message.
        onFailure(null,e.message)
    }

}
