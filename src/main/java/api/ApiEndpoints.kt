package api

/**
 * Relative paths of the server endpoints, {locale} and {SN} are placeholders.
 */
open class ApiEndpoints {

    /**
     * {locale} must be replaced before the request is made.
     */
    val fetchTranslations = "translation/SetApp/{locale}/translation.json"
    /**
     * {SN} must be replaced before the request is made.
     */
    val fetchQrDataFromServer = "services/m/setapp/cloud/inverter/{SN}/qr"
    val fetchPortiaTranslationVersions =
        "setapp-web/locales/version.json"
    val fetchPortiaTranslations =
        "setapp-web/locales/{locale}/translation.tar.gz"
}
