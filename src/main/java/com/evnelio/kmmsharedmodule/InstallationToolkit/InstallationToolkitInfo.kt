package com.evnelio.kmmsharedmodule.InstallationToolkit

import kotlinx.serialization.Serializable

/**
 * One installation-toolkit link and whom it is for: installers in these countries, with these
 * installer ids, or of these accounts.
 */
@Serializable
data class InstallationToolkitInfo(
    val link: String? = null,
    val countries: List<String>? = null,
    val installerID: List<String>? = null,
    val accountID: List<String>? = null
)
