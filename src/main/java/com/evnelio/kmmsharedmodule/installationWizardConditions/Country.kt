/*
 * Serializable record pairing an iso string with a pn list of strings.
 */
package com.evnelio.kmmsharedmodule.installationWizardConditions

import kotlinx.serialization.Serializable

@Serializable
data class Country(
    val iso: String,
    val pn: List<String>
)
