/*
 * Holds one nullable version string per supported locale and converts the whole set to and from
 * JSON using kotlinx.serialization's default Json. getVersionOfLocale picks the field for a
 * locale, isValid requires all fourteen fields to be set, and jsonToString and stringToJson are
 * the two directions of the conversion.
 */
package translations

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The property names are the JSON keys, so renaming a field changes the format; a key missing from
 * the input decodes to null.
 */
@Serializable
data class PortiaTranslationVersions(
    var de_DE: String? = null,
    var en_US: String? = null,
    var es_ES: String? = null,
    var fr_FR: String? = null,
    var hi_IN: String? = null,
    var hu_HU: String? = null,
    var it_IT: String? = null,
    var ja_JP: String? = null,
    var ko_KR: String? = null,
    var nl_NL: String? = null,
    var pl_PL: String? = null,
    var pt_BR: String? = null,
    var sv_SE: String? = null,
    var zh_TW: String? = null
) {
    /**
     * Returns null when that locale's version is unset; the when has no else branch, so it
     * compiles only while every locale constant has an arm.
     */
    fun getVersionOfLocale(locale: CommonSupportedLocales): String? {
        return when (locale) {
            CommonSupportedLocales.English -> en_US
            CommonSupportedLocales.Spanish -> es_ES
            CommonSupportedLocales.German -> de_DE
            CommonSupportedLocales.French -> fr_FR
            CommonSupportedLocales.Italian -> it_IT
            CommonSupportedLocales.Japanese -> ja_JP
            CommonSupportedLocales.Dutch -> nl_NL
            CommonSupportedLocales.Korean -> ko_KR
            CommonSupportedLocales.Portuguese -> pt_BR
            CommonSupportedLocales.Chinese -> zh_TW
            CommonSupportedLocales.Polish -> pl_PL
            CommonSupportedLocales.Swedish -> sv_SE
            CommonSupportedLocales.Hungarian -> hu_HU
            CommonSupportedLocales.Hindi -> hi_IN
        }
    }

    /**
     * One null field, such as hi_IN alone, makes this false.
     */
    fun isValid(): Boolean {
        return en_US != null && de_DE != null && es_ES != null && fr_FR != null && hi_IN != null && hu_HU != null && it_IT != null && ja_JP != null && ko_KR != null && nl_NL != null && pl_PL != null && pt_BR != null && sv_SE != null && zh_TW != null
    }

    fun jsonToString(): String {
        return Json.encodeToString(this)
    }

    /**
     * The receiver's fields are not used; the result is a new instance built only from str, and
     * text that does not match this shape throws.
     */
    fun stringToJson(str: String): PortiaTranslationVersions {
        return Json.decodeFromString(str)
    }
}
