/*
 * Maps locale codes such as "de_DE" to supported languages, falling back to English for any
 * unknown code.
 */
package translations

import java.util.Locale

enum class CommonSupportedLocales(val value: String) {
    Spanish("es_ES"),
    English("en_US"),
    German("de_DE"),
    French("fr_FR"),
    Italian("it_IT"),
    Japanese("ja_JP"),
    Dutch("nl_NL"),
    Korean("ko_KR"),
    Portuguese("pt_BR"),
    Chinese("zh_TW"),
    Polish("pl_PL"),
    Swedish("sv_SE"),
    Hungarian("hu_HU"),
    Hindi("hi_IN"),
    ;

    companion object {
        fun stringToLocale(locale: String): CommonSupportedLocales {
            for (locales in values()) {
                // Case is ignored using Locale.ROOT, so "DE_de" matches German, while a bare "de"
                // matches nothing and yields English.
                if (locales.value.lowercase(Locale.ROOT) == locale.lowercase(Locale.ROOT)) {
                    return locales
                }
            }
            return English
        }
    }
}
