package fr.m2m.capture.license;

/**
 * State of a licence (or maintenance) end date: far away (QUIET), within the notice period
 * (WARNING), or reached (DEFAULT).
 */
public enum ELicenseNoticePeriodeState {
    /**
     * Constants go from the furthest date to the reached one, and ordinal() and compareTo follow
     * this order.
     */
    QUIET,
    WARNING,
    DEFAULT
}
