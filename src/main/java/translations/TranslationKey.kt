/*
 * Mutable pair of a lookup key and its default text.
 */
package translations

open class TranslationKey {
    var key: String
    var defaultText: String

    constructor(key: String, fallback: String) {
        this.key = key
        this.defaultText = fallback
    }
}
