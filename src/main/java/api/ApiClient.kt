package api

import io.ktor.client.HttpClient
import io.ktor.client.call.receive
import io.ktor.client.features.HttpTimeout
import io.ktor.client.features.ResponseException
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.features.timeout
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import logging.AppLogger
import translations.PortiaTranslationVersions
import xg.f_2

class ApiClient(val baseUrl: String) {

    /**
     * If confURLOptional is null or empty, the base url of the server is used as host instead,
     * [confURL] is always used as path.
     */
    class UrlRequestBuilder(
        private val confURLOptional: String?,
        private val client: ApiClient,
        private val confURL: Ref.ObjectRef<String>,
        private val queryParams: HashMap<String, String>?,
    ) {

        fun configureUrl(
            urlBuilder: URLBuilder
        ) {
            // The scheme is always HTTPS, whatever the host comes from.
            urlBuilder.protocol = URLProtocol.HTTPS
            // A null or empty value falls back to the client's base url, so an empty string never
            // becomes the host.
            if (confURLOptional.isNullOrEmpty()) {
                urlBuilder.host = client.baseUrl
            } else {
                urlBuilder.host = confURLOptional
            }
            // This replaces any path already on the builder. Placeholders such as {locale} must
            // already be filled in, because the path is set as given.
            urlBuilder.encodedPath = confURL.element
            // A null map adds no parameters. HashMap keys are unique, so each name is appended at
            // most once.
            queryParams?.forEach { param ->
                urlBuilder.parameters.append(param.key, param.value)
            }
        }
    }

    class TimeoutConfig(private val requestTimeoutMillis: Long) {
        operator fun invoke(config: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
            // This limits the whole request, from sending to the end of the response, not only the
            // connect phase.
            config.requestTimeoutMillis = requestTimeoutMillis
        }
    }

    /**
     * Logs when the translation versions json is incomplete or can't be decoded.
     */
    object TranslationVersionsValidator {
        operator fun invoke(versions: String?) {
            // Null input is ignored and nothing is logged.
            versions?.let {
                try {
                    val v: PortiaTranslationVersions = Json.decodeFromString(versions)
                    // Valid versions return early, so only incomplete or undecodable json reaches
                    // the log.
                    if (v.isValid()) {
                        return
                    }
                    AppLogger.EventLogger.debug(
                        "PortiaTranslationVersions", "null keys -> $v"
                    )
                } catch (ex: Exception) {
                    AppLogger.EventLogger.debug(
                        "PortiaTranslationVersions", "unknown keys  ${ex.message}"
                    )
                }
            }
        }
    }

    object HttpClientConfig {

        fun configureClient(httpClient: api.HttpClientConfig<*>) {
            // Responses are decoded through kotlinx with unknown keys ignored, so extra server
            // fields do not fail decoding.
            httpClient.install(JsonFeature) {
                JsonContentInstaller.installPlugins(this)
            }

            httpClient.install(HttpTimeout)
            httpClient.install(f_2)
        }

        object JsonContentInstaller {
            fun installPlugins(builder: JsonFeature.Config) {
                builder.serializer =
                    KotlinxSerializer(
                        Json {
                            JsonIgnoreUnknownKeysConfig.invoke(this)
                        }
                    )
                // This adds the JSON:API media type to the types the client accepts and decodes.
                builder.accept(
                    ContentType(
                        "application",
                        "vnd.api+json"
                    )
                )
            }

            object JsonIgnoreUnknownKeysConfig {
                operator fun invoke(builder: JsonBuilder) {
                    builder.ignoreUnknownKeys = true
                }
            }
        }
    }

    suspend fun execute(
        confURL: String,
        retry: Int,
        retryDelayTime: Long,
        queryParameters: HashMap<String, String>?,
        httpMethod: HttpMethod,
        request: String?,
        headers: HashMap<String, String>?,
        timeoutMillis: Long,
        builderRequest: Any?,
        queryBodyParam: HashMap<String?, String>?,
    ): HttpResponse? {
        // Every call builds a fresh HttpClient with the JSON, timeout and f_2 features installed.
        return HttpClient {
            HttpClientConfig.configureClient(this)
        }.request<HttpResponse> {
            timeout {
                TimeoutConfig(timeoutMillis)(this)
            }

            val builderUrl = Ref.ObjectRef<String>().also {
                it.element = confURL
            }

            val updateUrl = UrlRequestBuilder(
                confURL,
                this@ApiClient,
                builderUrl,
                queryParameters
            )
            url {
                updateUrl.configureUrl(this)
            }

            method = httpMethod
            // Custom headers are added after the method is set. A null map adds none.
            headers?.run {
                forEach { otherHeader ->
                    header(otherHeader.key, otherHeader.value)
                }
            }
            // A null builderRequest leaves the body unset, so the request goes out without one.
            builderRequest?.let {
                body = it
            }
        }
    }


    /**
     * Only exactly 200 counts as success. 201 or 204 go to the failure path, and so does a null
     * status.
     */
    fun isValidStatus(status: Int?) = status == 200

    protected suspend inline fun <reified T> executeRequestCoroutine(
        confURL: String,
        retry: Int,
        retryDelayTime: Long,
        queryParameters: HashMap<String, String>?,
        httpMethod: HttpMethod,
        request: String?,
        headers: HashMap<String, String>?,
        timeoutMillis: Long,
        builderRequest: Any?,
        queryBodyParam: HashMap<String?, String>?,
        rawResponse: Boolean = false,
        noinline onSuccess: (result: T?) -> Unit,
        noinline onRawData: ((data: String) -> Unit)? = null,
        noinline onFailure: ((retCode: Int?, message: String?) -> Unit)
    ) {
        coroutineScope {
            try {
                val requestResponse: HttpResponse? = execute(
                    confURL,
                    retry,
                    retryDelayTime,
                    queryParameters,
                    httpMethod,
                    request,
                    headers,
                    timeoutMillis,
                    builderRequest,
                    queryBodyParam
                )
                val retCode = requestResponse?.status?.value
                if (isValidStatus(retCode)) {
                    // Raw mode hands the body to the JSON feature as T. It skips onRawData and the
                    // null-data check below.
                    if (rawResponse) {
                        onSuccess(requestResponse?.receive<T?>())
                        return@coroutineScope
                    }
                    val data: String? =
                        requestResponse?.receive<String?>()
                    if (data == null) {
                        AppLogger.EventLogger.log("APiClient: no data for $request")
                        onFailure(null, "data is null")
                        return@coroutineScope
                    }
                    try {
                        // onRawData sees the body before decoding, so it is called even when
                        // decoding then fails.
                        onRawData?.also {
                            onRawData(data)
                        }
                        // Decoding uses its own Json with unknown keys ignored, which matches the
                        // client's serializer settings.
                        val data2: T = Json { ignoreUnknownKeys = true }.decodeFromString<T>(data)
                        onSuccess(data2)
                    } catch (ex: Exception) {
                        AppLogger.EventLogger.log("APiClient: decode failed for $request , ${ex.message}")
                        // Decode errors still report the HTTP code (200), so callers can tell them
                        // apart from transport failures.
                        onFailure(retCode, ex.message)
                    }
                } else {
                    AppLogger.EventLogger.log(
                        "APiClient: $request -> $retCode , message: " + requestResponse?.receive<String>()
                    )
                    // On a non-200 status, the body text is passed as the message.
                    onFailure(retCode, requestResponse?.receive<String?>())
                }
            } catch (exception: ResponseException) {
                AppLogger.EventLogger.log("APiClient:ResponseException : ${exception.message}")
                // The status comes from the attached response and is null if there is none.
                onFailure(exception.response?.status?.value, exception.message)
            } catch (exception: Exception) {
                // Any other failure, such as a timeout or connection error, reports a null code.
                onFailure(null, exception.message)
            }
        }
    }
}
