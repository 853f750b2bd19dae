package fr.m2m.capture.license;

/**
 * Where the licence code comes from: typed by the user, or derived from the host id.
 */
public enum ELicenseCodeMode {
    /**
     * name() and valueOf() use these names, so renaming one changes any text that stores it.
     */
    UserInput,
    FromHostId
}
