/*
 * Looks up a string, using it as both key and fallback.
 */
@file:JvmName("KmmTranslationsKeysKt")

package translations

fun String.getTranslation(): String {
    return TranslationManagerKmm.getString(TranslationKey(this, this))
}
