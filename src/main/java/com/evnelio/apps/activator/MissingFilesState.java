/*
 * Holds the state of one missing-files check: the requested files, those missing initially and
 * now, the download size and outcome flags. toString renders them as a log line. failed is set
 * only through the constructor; the other flags have setters.
 */
package com.evnelio.apps.activator;

import java.util.HashSet;
import java.util.Set;

public class MissingFilesState
{
    public boolean oldMappingUsed;
    private boolean failed = false;
    private UpdateFirmwareBase.FirmwareUpdateError error = null;
    private int retryCount;
    private Set<String> requestedFiles;
    private Set<String> initialMissingFiles = new HashSet<>();
    private Set<String> currentMissingFiles = new HashSet<>();
    private long totalSize;
    private boolean skipFileFetching = false;
    private boolean finished = false;
    private boolean aborted = false;
    private boolean mappingUpdated = false;

    /**
     * The three sets are stored by reference and replace the empty defaults, so later changes by
     * the caller show here. initialMissingFiles must not be null, because toString reads its size.
     */
    public MissingFilesState(boolean failed,Set<String> requestedFiles,Set<String> initialMissingFiles, Set<String> currentMissingFiles)
    {
        this.failed = failed;
        this.requestedFiles = requestedFiles;
        this.initialMissingFiles = initialMissingFiles;
        this.currentMissingFiles = currentMissingFiles;
    }

    public boolean isMappingUpdated() {
        return mappingUpdated;
    }

    public Set<String> getRequestedFiles() {
        return requestedFiles;
    }

    public Set<String> getCurrentMissingFiles() {
        return currentMissingFiles;
    }

    public UpdateFirmwareBase.FirmwareUpdateError getError() {
        return error;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Set<String> getInitialMissingFiles() {
        return initialMissingFiles;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isAborted() {
        return aborted;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setError(UpdateFirmwareBase.FirmwareUpdateError error) {
        this.error = error;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setMappingUpdated(boolean mappingUpdated) {
        this.mappingUpdated = mappingUpdated;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setAborted(boolean aborted) {
        this.aborted = aborted;
    }

    public void setOldMappingUsed(boolean isUpdated) {
        oldMappingUsed = isUpdated;
    }

    public void setSkipFileFetching(boolean skip) {
        skipFileFetching = skip;
    }

    public boolean isOldMappingUsed() {
        return oldMappingUsed;
    }

    public boolean isSkipFileFetching() {
        return skipFileFetching;
    }

    /**
     * Example: 3 initially missing, 1 still missing, size 500, failed with error E and old mapping
     * false gives " Missing files Initially: 3, Currently Missing Files: 1, total size (initially
     * missing files): 500 --->  Error: E, (Proceed with old mapping: false)". A failed state
     * leaves out the skip note.
     */
    @Override
    public String toString()
    {
        String message = " Missing files Initially: " + this.initialMissingFiles.size();

        // A null or empty current set adds nothing.
        if(currentMissingFiles != null && !currentMissingFiles.isEmpty())
        {
            message += ", Currently Missing Files: " + currentMissingFiles.size();
        }

        if(totalSize > 0)
        {
            message += ", total size (initially missing files): " + totalSize;
        }

        // A null error prints as an empty string after "Error: ".
        if(isFailed())
        {
            message += (" --->  Error: " + (error != null ? error.toString() : "") + ", (Proceed with old mapping: " + oldMappingUsed + ")");
        }
        else if(skipFileFetching)
        {
            message += " (Skipping file fetching)";
        }

        return message;
    }
}
