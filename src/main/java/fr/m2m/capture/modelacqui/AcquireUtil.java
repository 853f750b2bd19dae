package fr.m2m.capture.modelacqui;

/**
 * Helpers for the acquisition files.
 */
public final class AcquireUtil {

    private AcquireUtil() {
    }

    /**
     * Compares two dotted version numbers part by part as numbers, e.g. "1.10.0" is after
     * "1.9.2", and "1.2" equals "1.2.0". A part that is not a number is compared as text.
     *
     * @return a negative number, zero or a positive number as v1 is before, equal to or after v2
     */
    public static int compareVersions(String v1, String v2) {
        // A null version throws NullPointerException. Spaces around the whole text and around each
        // part are ignored.
        final String[] p1 = v1.trim().split("\\.");
        final String[] p2 = v2.trim().split("\\.");
        final int n = Math.max(p1.length, p2.length);
        for (int i = 0; i < n; i++) {
            final String a = i < p1.length ? p1[i].trim() : "0";
            final String b = i < p2.length ? p2[i].trim() : "0";
            int cmp;
            try {
                cmp = Long.compare(Long.parseLong(a), Long.parseLong(b));
            } catch (NumberFormatException e) {
                // Text order applies to that part only, so "10" sorts before "9" when either side
                // is not a number. For example, "1.10b" is before "1.9".
                cmp = a.compareTo(b);
            }
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }
}
