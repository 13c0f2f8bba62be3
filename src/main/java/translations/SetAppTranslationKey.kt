package translations

/**
 * A SetApp text: its translation key and the English text shown while no translation is loaded.
 */
class SetAppTranslationKey(key: String, default: String) : TranslationKey(key, default)
