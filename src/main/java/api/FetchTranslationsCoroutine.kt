/*
 * Runs one translations request through the given ApiClient, checks the status code, then turns
 * the response body into TranslationsData with customDecode and reports the outcome to onSuccess
 * or onFailure. Two body paths exist: raw mode sends the text straight to customDecode, while the
 * other path first shows the text to onRaw and then parses it as a JSON string literal. A
 * ResponseException reports the status code of its attached response, and any other exception
 * reports a null code.
 */
package api

import io.ktor.http.HttpMethod
import io.ktor.client.call.receive
import io.ktor.client.features.ResponseException
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.AppLogger
import translations.TranslationsData

/**
 * All request settings are passed unchanged to client.execute inside fetch; rawString picks the
 * body path, and onRaw is only called on the non-raw path.
 */
class FetchTranslationsCoroutine constructor(
    private val client: ApiClient,
    private val host: String,
    private val attempt: Int,
    private val delayMillis: Long,
    private val pathParams: HashMap<String, String>,
    private val method: HttpMethod,
    private val path: String,
    private val headers: HashMap<String, String>?,
    private val timeoutMillis: Long,
    private val body: Any?,
    private val queryParams: HashMap<String, String>?,
    private val rawString: Boolean,
    private val onRaw: ((String) -> Unit)?,
    private val onSuccess: (TranslationsData) -> Unit,
    private val onFailure: (Int?, String?) -> Unit
) {
    suspend fun fetch() {
        try {
            val res: HttpResponse? = client.execute(
                host, attempt, delayMillis, pathParams, method, path, headers,
                timeoutMillis, body, queryParams
            )

            // The code is null when execute returns no response, and whether that null counts as
            // valid is decided by client.isValidStatus.
            val code: Int? = res?.status?.value
            if (!client.isValidStatus(code)) {
                AppLogger.log("APiClient: $path -> $code , message: ${res?.receive<String>()}")
                onFailure(code, res?.receive<String?>())
                return
            }

            // Raw mode hands the body text straight to the decoder, without JSON parsing
            if (rawString) {
                val raw = res?.receive<String?>()
                if (raw != null) onSuccess(TranslationsData().customDecode(raw))
                else onFailure(null, "data is null")
                return
            }

            // A null body reports onFailure(null, "data is null"), and the return inside run
            // leaves fetch entirely, so no decoding is attempted.
            val raw = res?.receive<String?>() ?: run {
                AppLogger.log("APiClient: no data for $path")
                onFailure(null, "data is null")
                return
            }

            try {
                onRaw?.invoke(raw)

                // decodeFromString<String> needs the body to be a JSON string literal: a body of
                // "\"abc\"" yields abc, which then goes to customDecode.
                val json = Json { ignoreUnknownKeys = true; isLenient = true; explicitNulls = false }
                val data = json.decodeFromString<String>(raw)
                if (data != null) {
                    onSuccess(TranslationsData().customDecode(data))
                } else{
                    onFailure(null, "data is null")
                }
            } catch (e: Exception) {
                // Exceptions thrown by onRaw, decoding, customDecode or onSuccess itself all land
                // here and are reported with the HTTP status code.
                AppLogger.log("APiClient: decode failed for $path , ${e.message}")
                onFailure(code, e.message)
            }

        } catch (re: ResponseException) {
            AppLogger.log("APiClient:ResponseException : ${re.message}")
            // The code is null if the exception carries no response.
            val code = re.response?.status?.value
            onFailure(code, re.message)
        } catch (e: Exception) {
            // Other failures, such as those thrown by execute, are reported with a null code.
            onFailure(null, e.message)
        }
    }
}
