package fr.m2m.capture.license;

/**
 * How a trial licence is obtained: no trial, or a trial asked for by the user.
 */
public enum ETrialMode {
    /**
     * name() and valueOf() use these names, so renaming one changes any text that stores it.
     */
    NoTrial,
    Manual
}
