package com.evnelio.kmmsharedmodule.ApiClient

import api.ApiClient
import com.evnelio.kmmsharedmodule.countryTableCode.DevicesMap
import io.ktor.http.HttpMethod
import io.ktor.client.features.ResponseException
import java.util.HashMap
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AppLogger
import typeinfo.TypeInfoFactory
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf

/**
 * Reports every outcome through the callbacks instead of returning a value; onSuccess receives
 * null only on the ignoreDecode path, when the typed receive yields null.
 */
public suspend inline fun ApiClient.requestCountryTableMapDevices(
    customBaseURl: String? = null,
    retries:Int,
    retriesInterval:Long,
    pathParams: HashMap<String, Any>? = null,
    httpMethod: HttpMethod,
    path:String?,
    params: HashMap<String, Any>?,
    timeoutInterval:Long,
    bodyData:Any? = null,
    headers: HashMap<String, String>?,
    ignoreDecode: Boolean = false,
    noinline StringData: ((String?) -> Unit)? = null,
    onSuccess: (t: DevicesMap?) -> Unit,
    onFailure: (errorMessage: String) -> Unit
){

    // Type descriptors used to read the response body
    val devicesMapType = typeOf<DevicesMap?>()
    // Nullable and non-null String descriptors are both built because the failure branch reads the
    // body once as each.
    val DevicesTypeTypeInfo = TypeInfoFactory.create(devicesMapType.javaType, DevicesMap::class, devicesMapType)
    val stringType = typeOf<String?>()
    val stringTypeInfo = TypeInfoFactory.create(stringType.javaType, String::class, stringType)
    val requiredStringType = typeOf<String>()
    val requiredStringTypeInfo = TypeInfoFactory.create(requiredStringType.javaType, String::class, requiredStringType)

    try {
        val response = execute(
            baseUrl = customBaseURl,
            retries = retries,
            retriesInterval = retriesInterval,
            pathParams = pathParams,
            httpMethod = httpMethod,
            path = path,
            params = params,
            timeoutInterval = timeoutInterval,
            bodyData =  bodyData,
            headers = headers)
        val status = response?.status

        // Callbacks are chosen by isValidStatus on the numeric code, so a null response also
        // reaches this test with a null value.
        if(isValidStatus(status?.value)){
            // With ignoreDecode set, the body is received straight into DevicesMap, bypassing
            // StringData and the lenient Json below.
            if(ignoreDecode){
                onSuccess(response?.call?.receive(DevicesTypeTypeInfo) as DevicesMap?);
            }else{
                val StringType = response?.call?.receive(stringTypeInfo) as String?
                if (StringType != null) {
                    try {
                        // StringData sees the raw body before decoding; anything it throws is
                        // caught below and reported as a decode failure.
                        StringData?.invoke(StringType)
                        // Keys absent from DevicesMap are skipped rather than failing the decode.
                        val json= Json {  ignoreUnknownKeys = true}
                        onSuccess(json.decodeFromString<DevicesMap>(StringType))
                    }
                    catch (e_Decode: Exception){
                        AppLogger.NETWORK.log("APiClient: decode failed for $path , " + e_Decode.message)
                        // When a status exists, its code (for example "200") is passed instead of
                        // the decode message.
                        onFailure(status?.value?.toString() ?: e_Decode.message.toString())
                    }
                }else{
                    AppLogger.NETWORK.log("APiClient: no data for $path")
                    onFailure("data is null")
                }
            }
        }else{
            AppLogger.NETWORK.log("APiClient: $path -> ${status?.value} , message: " + response?.let { it.call.receive(requiredStringTypeInfo) as String })
            // onFailure gets the status code as text; this body is used only when status is null,
            // giving "null" if it is also null.
            val msg = response?.call?.receive(stringTypeInfo) as String?
            onFailure(status?.value?.toString() ?: msg.toString())
        }
    } catch (e: ResponseException) {
        AppLogger.NETWORK.log("APiClient:ResponseException : " + e.message)
        // Prefers the response status code, falling back to the exception message.
        val msg = e.response?.status?.value
        val msg1 = e.message
        onFailure(msg?.toString() ?: msg1.toString())
    } catch (e: Exception) {
        // Any other Exception lands here, including coroutine cancellation and errors thrown by
        // onSuccess on the ignoreDecode path.
        onFailure(e.message.toString())
    }
}
