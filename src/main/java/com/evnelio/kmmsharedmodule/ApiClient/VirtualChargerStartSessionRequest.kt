/*
 * Sends a request through execute, passing every retry, timeout, path, query, body and header
 * argument through unchanged, and reports the outcome only through the callbacks. A status that
 * isValidStatus accepts leads to success, either right away or after the body is read as text and
 * decoded. A null body, a decode error, a rejected status or a thrown exception ends in onFailure,
 * with a status code where one is known.
 */
package com.evnelio.kmmsharedmodule.ApiClient

import logging.AppLogger
import api.ApiClient
import io.ktor.client.call.receive
import io.ktor.http.HttpMethod
import io.ktor.client.features.ResponseException
import kotlinx.serialization.json.Json
import kotlinx.serialization.decodeFromString

suspend fun ApiClient.virtualChargerStartSessionRequest(customBaseURl:String?, retries: Int,
                                        retriesInterval: Long,
                                        pathParams: HashMap<String,Any>?,
                                        httpMethod: HttpMethod,
                                        path: String,
                                        params: HashMap<String,Any>?,
                                        timeoutInterval: Long,
                                        bodyData: Any?,
                                        headers: HashMap<String,Any>?,
                                        ignoreDecode: Boolean,
                                        stringData: ((String) -> Unit)? = null,
                                        onSuccess: (() -> Unit), onFailure: ((Int?, String?)-> Unit)) {

    try {
        val response = this.execute(customBaseURl,retries,retriesInterval,pathParams,httpMethod,path,params,timeoutInterval,bodyData,headers)
        val status = response?.status?.value

        if(this.isValidStatus(status)){
            // With ignoreDecode the body is still read but discarded, so any valid status succeeds
            // whatever the body holds.
            if(ignoreDecode) {
                response?.receive<String?>()
                onSuccess()
                return
            }
            val responseString = response?.receive<String?>()
            // A null body fails with no status code.
            if(responseString==null){
                AppLogger.log("APiClient: no data for $path")
                onFailure(null, "data is null")
                return
            }
            try{
                // The raw text goes to stringData before decoding, so the caller gets it even when
                // decoding then fails.
                stringData?.invoke(responseString)
                val json = Json { ignoreUnknownKeys = true}
                // Success needs the body to parse as a single JSON string value; any other JSON
                // throws here and goes to onFailure with the valid status.
                val deserializedData: String = json.decodeFromString(responseString)
                onSuccess()
            }
            catch (e:Exception) {
                AppLogger.log("APiClient: decode failed for $path , ${e.message}")
                onFailure(status, e.message)
            }
        }
        else {
            AppLogger.log("APiClient: $path -> $status , message: ${response?.receive<String>()}")
            val errorMsg = response?.receive<String?>()
            onFailure(status, errorMsg)
        }
    }
    catch (e: ResponseException) {
        AppLogger.log("APiClient:ResponseException : ${e.message}")
        // The status comes from the exception's response; the generic catch below reports null
        // instead.
        val status = e.response?.status?.value
        onFailure(status, e.message)
    }
    catch (e:Exception) {
        onFailure(null, e.message)
    }
}
