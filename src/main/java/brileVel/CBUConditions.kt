/*
 * Condition keys; kotlinx serializes entries by their names, so each value string is kept apart
 * from the encoding.
 */
package brileVel

import kotlinx.serialization.Serializable

@Serializable
enum class CBUConditions(val value: String) {
    componentVersion("COMPONENT_VERSION"),
    isActivated("IS_ACTIVATED"),
    AllowedProductType("ALLOWED_PRODUCT_TYPES")
    }
