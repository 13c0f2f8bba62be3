package com.evnelio.kmmsharedmodule.countryTableCode

/**
 * Sync results: success; required files absent, or the map file present but no longer current;
 * the server's map missing or unreadable, a file not downloaded or saved.
 */
enum class SyncErrors {
    MissingFiles,
    OutOfDateMapFile,
    Success,
    BadMapResponse,
    FailOnSave,
    FailOnGetFunctionsIds
}
