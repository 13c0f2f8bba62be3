package com.evnelio.kmmsharedmodule.countryTableCode

/**
 * Sync failure kinds: required files absent, or the map file present but no longer current.
 */
enum class SyncErrors {
    MissingFiles,
    OutOfDateMapFile
}
