/*
 * Sends a request through the ApiClient's execute and reports the outcome by calling onSuccess
 * with an UpgradeEligibilityCheck or onFailure with a string. When the status passes
 * isValidStatus, the body is either received directly as the typed object or read as text, handed
 * to onStringData, then decoded with a Json that ignores unknown keys. Invalid statuses, Ktor
 * ResponseExceptions and any other exception all end in onFailure. Where a status code is known,
 * it is reported instead of the error message.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import brileVel.UpgradeEligibilityCheck
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AppLogger

@Suppress("IMPLICIT_CAST_TO_ANY", "NAME_SHADOWING")
typealias UpgradeEligibilityCheckCompletionCallback = (UpgradeEligibilityCheck?) -> Unit

/**
 * When ignoreDecode is true, the body is received straight into the type and onStringData is never
 * called. When it is false, onStringData sees the raw text before decoding.
 */
suspend fun ApiClient.upgradeEligibilityCheckRequest(
    customBaseUrl: String,
    retries: Int,
    retriesInterval: Long,
    pathParams: HashMap<String, Any>?,
    httpMethod: HttpMethod,
    path: String,
    params: HashMap<String, Any>?,
    timeoutInterval: Long,
    bodyData: Any?,

    headers: HashMap<String, Any>?,

    ignoreDecode: Boolean,

    onStringData: ((String) -> Unit)?,

    onSuccess: UpgradeEligibilityCheckCompletionCallback,

    onFailure: FailureCompletionCallback
) {
    try {
      val  response =  execute(
          customBaseUrl,
          retries,
          retriesInterval,
          pathParams,
          httpMethod,
          path,
          params,
          timeoutInterval,
          bodyData,
          headers,
      )
        // The cast is nullable, so a missing response yields a null status code rather than a
        // crash.
        val statusCode: Int? = (response as HttpResponse?)?.status?.value

        if (isValidStatus(statusCode)) {

           if(ignoreDecode){
               val data = response?.receive<UpgradeEligibilityCheck?>()
               onSuccess(data)
               AppLogger.log("CBU: UpgradeEligibilityCheck: $data" )
               return
           }
            else {

               // A null body is treated as a failure with the fixed text "data is null", not as a
               // successful null result.
               val responeData = response?.receive<String?>()

               if (responeData == null) {
                   AppLogger.log("APiClient: no data for ${path}")
                   AppLogger.log("CBU: UpgradeEligibilityCheck: error null , ${"data is null"}")
                   onFailure("data is null")
                   return
               } else {
                   try {
                      onStringData?.invoke(responeData)
                       // A fresh Json is built on every call. SetAppJsonConfig turns on
                       // ignoreUnknownKeys, so extra fields in the response do not break decoding.
                       val objects= Json {
                           SetAppJsonConfig(this)
                       }.decodeFromString<UpgradeEligibilityCheck>(responeData)
                       onSuccess(objects)
                       AppLogger.log("CBU: UpgradeEligibilityCheck: $objects")
                       return

                        } catch (exception: Exception) {
                       AppLogger.log("APiClient: decode failed for ${path} , ${exception.message}")
                       AppLogger.log("CBU: UpgradeEligibilityCheck: error $statusCode , ${exception.message}")
                       // The status is already valid at this point, so a decode error on a 200
                       // response reaches onFailure as "200".
                       statusCode?.let {
                           onFailure(statusCode.toString())
                           return
                       }
                       onFailure("${exception.message}")
                       return
                   }
               }
       }
        } else {
            AppLogger.log("APiClient: $path -> $statusCode , message: ${response?.receive<String>()}")
            val statusCode = statusCode
            val message = response?.receive<String?>()
            AppLogger.log("CBU: UpgradeEligibilityCheck: error $statusCode , $message")
                      // For example, a 404 response calls onFailure("404"), and the body text is
                      // only used when the status is null.
                      statusCode?.let {
                onFailure(statusCode.toString())
                return
            }
            onFailure(message.toString())
            return

        }

    }
    /**
     * thrown by Ktor for non-successful response codes from the server
     */
    catch (e: ResponseException) {
        AppLogger.log("APiClient:ResponseException : ${e.message}")
        val response = e.response  as HttpResponse?
            val statusCode = response?.status?.value
        val message =e.message
            AppLogger.log("CBU: UpgradeEligibilityCheck: error $statusCode , $message")
                    // The response carried by the exception is reported the same way, by status
                    // code first.
                    statusCode?.let {
                         onFailure(statusCode.toString())
                         return
                     }
            onFailure(message.toString())
            return


    } catch (exception: Exception) {
        val statusCode = null
        val message = exception.message
        AppLogger.log("CBU: UpgradeEligibilityCheck: error $statusCode , $message")
        // These exceptions carry no status. A null message becomes the string "null".
        onFailure("${message.toString()}")
        return
    }

}
