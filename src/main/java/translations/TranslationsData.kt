/*
 * A serializable holder for one locale's key-to-text map. It round-trips through jsonToString and
 * stringToJson, and customDecode builds it from the server's flat object.
 */
package translations

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/**
 * The SetApp translations of one locale: translation key -> text.
 */
@Serializable
data class TranslationsData(
    var map: Map<String, String>? = null
) {
    fun jsonToString(): String {
        return Json.encodeToString<TranslationsData>(this)
    }

    /**
     * Reads what jsonToString wrote; malformed json throws.
     */
    fun stringToJson(json: String): TranslationsData? {
        // A new Json instance is built on each call. ignoreUnknownKeys lets keys other than map
        // pass without error.
        return Json { ignoreUnknownKeys = true }.decodeFromString<TranslationsData>(json)
    }

    /**
     * The server's translation.json is one flat object of key -> text; a value that is not text
     * is kept as its json.
     */
    fun customDecode(raw: String): TranslationsData {
        // A string value loses its quotes, and any other primitive keeps its text:
        // {"a":"Hi","b":5,"c":{"x":1}} gives a→Hi, b→5 and c→{"x":1}. A json null becomes the text
        // "null". A top-level value that is not an object throws.
        val texts = Json.parseToJsonElement(raw).jsonObject.mapValues { (_, value) ->
            (value as? JsonPrimitive)?.content ?: value.toString()
        }
        return TranslationsData(texts)
    }
}
