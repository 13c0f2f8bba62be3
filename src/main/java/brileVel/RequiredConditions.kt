/*
 * Serializable read-only pairing of nested UpgradeCondition lists with expected answers; every
 * part is nullable.
 */
package brileVel

import kotlinx.serialization.Serializable

@Serializable
data class RequiredConditions(
    val conditions: List<List<UpgradeCondition?>>? = null,
    val expectedAnswers: List<ExpectedAnswer?>? = null
)
