package brileVel

import kotlinx.serialization.Serializable
import translations.getTranslation

/**
 * The answers a question allows: each inner list is one allowed set of values.
 */
@Serializable
data class Selection(
    val selection: List<List<String>>? = null
) {
    /**
     * The same sets with each value translated, as the answers are compared translated.
     */
    fun translated(): Selection = Selection(selection?.map { values -> values.map { it.getTranslation() } })
}
