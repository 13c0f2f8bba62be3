package brileVel

import kotlinx.serialization.Serializable

/**
 * One condition of a pre-upgrade rule: which condition it is (a CBUConditions value), the
 * controller type it concerns, its expected value and the version ranges a controller must fall
 * in. Absent keys decode as null.
 */
@Serializable
data class UpgradeCondition(
    val condition: String? = null,
    val type: String? = null,
    val value: String? = null,
    val versionRanges: List<Versions>? = null
)
