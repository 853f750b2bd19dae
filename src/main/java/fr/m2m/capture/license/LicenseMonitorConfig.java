/*
 * An immutable value holding five license-monitoring intervals and two mode settings. Each "set"
 * method returns a new copy with one field replaced and leaves the receiver unchanged, so callers
 * must use the returned object. For example, createLicenseMonitorConfig().setTrialMode(m) yields
 * intervals of 15s, 15min, 30s, 5min and 15s, UserInput as the code mode, and m as the trial mode.
 */
package fr.m2m.capture.license;

import java.time.Duration;

public class LicenseMonitorConfig {
    /**
     * All fields are final and set only by the constructor; no validation is done, so null or
     * negative durations are kept as given.
     */
    private final Duration checkForServerInterval;
    private final Duration updateLicenseFromServerInterval;
    private final Duration retryRequestLicenseFromServerInterval;
    private final Duration refreshFromLocalLicenseInterval;
    private final Duration activelyUpdatingLicenseFromServerInterval;
    private final ELicenseCodeMode licenseCodeMode;
    private final ETrialMode trialMode;

    /**
     * The five Duration parameters are positional and share one type, so swapping two of them
     * still compiles; the order is server check, server update, retry, local refresh, then
     * actively updating.
     */
    public LicenseMonitorConfig(Duration checkForServerInterval, Duration updateLicenseFromServerInterval,
                                Duration retryRequestLicenseFromServerInterval, Duration refreshFromLocalLicenseInterval,
                                Duration activelyUpdatingLicenseFromServerInterval, ELicenseCodeMode licenseCodeMode, ETrialMode trialMode) {
        this.checkForServerInterval = checkForServerInterval;
        this.updateLicenseFromServerInterval = updateLicenseFromServerInterval;
        this.retryRequestLicenseFromServerInterval = retryRequestLicenseFromServerInterval;
        this.refreshFromLocalLicenseInterval = refreshFromLocalLicenseInterval;
        this.activelyUpdatingLicenseFromServerInterval = activelyUpdatingLicenseFromServerInterval;
        this.licenseCodeMode = licenseCodeMode;
        this.trialMode = trialMode;
    }

    /**
     * The frequency to check if the licensing server is online
     */
    public Duration getCheckForServerInterval() {
        return checkForServerInterval;
    }

    /**
     * Copies every other field into a new instance; calling this without keeping the result
     * changes nothing.
     */
    public LicenseMonitorConfig setCheckForServerInterval(Duration checkForServerInterval) {
        return new LicenseMonitorConfig(checkForServerInterval, updateLicenseFromServerInterval,
                retryRequestLicenseFromServerInterval, refreshFromLocalLicenseInterval,
                activelyUpdatingLicenseFromServerInterval, licenseCodeMode, trialMode);
    }

    /**
     * How frequently to update the license from the licensing server
     */
    public Duration getUpdateLicenseFromServerInterval() {
        return updateLicenseFromServerInterval;
    }

    /**
     * Same copy pattern; the factory default is 15 minutes, which is distinct from the 15-second
     * actively updating interval.
     */
    public LicenseMonitorConfig setUpdateLicenseFromServerInterval(Duration updateLicenseFromServerInterval) {
        return new LicenseMonitorConfig(checkForServerInterval, updateLicenseFromServerInterval,
                retryRequestLicenseFromServerInterval, refreshFromLocalLicenseInterval,
                activelyUpdatingLicenseFromServerInterval, licenseCodeMode, trialMode);
    }

    /**
     * How long to wait between two tries to request a license from the licensing server
     */
    public Duration getRetryRequestLicenseFromServerInterval() {
        return retryRequestLicenseFromServerInterval;
    }

    /**
     * Same copy pattern; the factory default is 30 seconds.
     */
    public LicenseMonitorConfig setRetryRequestLicenseFromServerInterval(Duration retryRequestLicenseFromServerInterval) {
        return new LicenseMonitorConfig(checkForServerInterval, updateLicenseFromServerInterval,
                retryRequestLicenseFromServerInterval, refreshFromLocalLicenseInterval,
                activelyUpdatingLicenseFromServerInterval, licenseCodeMode, trialMode);
    }

    /**
     * How frequently to refresh the license information from the local license
     */
    public Duration getRefreshFromLocalLicenseInterval() {
        return refreshFromLocalLicenseInterval;
    }

    /**
     * Same copy pattern; the factory default is 5 minutes.
     */
    public LicenseMonitorConfig setRefreshFromLocalLicenseInterval(Duration refreshFromLocalLicenseInterval) {
        return new LicenseMonitorConfig(checkForServerInterval, updateLicenseFromServerInterval,
                retryRequestLicenseFromServerInterval, refreshFromLocalLicenseInterval,
                activelyUpdatingLicenseFromServerInterval, licenseCodeMode, trialMode);
    }

    /**
     * How frequently to update the license from the licensing server while actively updating
     */
    public Duration getActivelyUpdatingLicenseFromServerInterval() {
        return activelyUpdatingLicenseFromServerInterval;
    }

    /**
     * Same copy pattern; the factory default is 15 seconds.
     */
    public LicenseMonitorConfig setActivelyUpdatingLicenseFromServerInterval(Duration activelyUpdatingLicenseFromServerInterval) {
        return new LicenseMonitorConfig(checkForServerInterval, updateLicenseFromServerInterval,
                retryRequestLicenseFromServerInterval, refreshFromLocalLicenseInterval,
                activelyUpdatingLicenseFromServerInterval, licenseCodeMode, trialMode);
    }

    public ELicenseCodeMode getLicenseCodeMode() {
        return licenseCodeMode;
    }

    /**
     * Same copy pattern, replacing only the code mode.
     */
    public LicenseMonitorConfig setLicenseCodeMode(ELicenseCodeMode licenseCodeMode) {
        return new LicenseMonitorConfig(checkForServerInterval, updateLicenseFromServerInterval,
                retryRequestLicenseFromServerInterval, refreshFromLocalLicenseInterval,
                activelyUpdatingLicenseFromServerInterval, licenseCodeMode, trialMode);
    }

    public ETrialMode getTrialMode() {
        return trialMode;
    }

    /**
     * Same copy pattern, replacing only the trial mode.
     */
    public LicenseMonitorConfig setTrialMode(ETrialMode trialMode) {
        return new LicenseMonitorConfig(checkForServerInterval, updateLicenseFromServerInterval,
                retryRequestLicenseFromServerInterval, refreshFromLocalLicenseInterval,
                activelyUpdatingLicenseFromServerInterval, licenseCodeMode, trialMode);
    }
}
