/*
 * Contract for turning a Zone2D into a log string and restoring it, with version checks on
 * semicolon-separated logs. AZone2DLog stores the fixed version of each implementation.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.roi;

import fr.pelnenia.impact.uimodel.Zone2D;

public interface IZone2DLog {

    /**
     * Marks the version field, expected to look like "v_" followed by a number.
     */
    static final String KEY = "v_";

    String generateLog(String viewId, Zone2D zone);

    String restoreLog(String prTxt, Zone2D zone2D);

    int getVersion();

    /**
     * Returns the first semicolon-separated field of the log.
     */
    default String getVersionFromLog(String log) {
        final String[] tab = log.split(";");
        int i = 0;
        return tab[i++];
    }

    /**
     * Checks the first field that contains "v_" and splits into exactly two parts on "_". For
     * example, "v_3" against version 2 gives true; a non-numeric part throws
     * NumberFormatException.
     */
    default boolean isCompatible(final String log) {
        if (log == null) {
            return false;
        } else {
            final String[] tab = log.split(";");
            if (tab != null) {
                for (int i = 0; i < tab.length; i++) {
                    if (tab[i].contains(KEY)) {
                        String keyVal[] = tab[i].split("_");
                        if (keyVal != null && keyVal.length == 2) {
                            int version = Integer.parseInt(keyVal[1]);
                            return version >= getVersion();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Base class that keeps the version given at construction.
     */
    public abstract class AZone2DLog implements IZone2DLog {

        private final int version;

        public AZone2DLog(final int version) {
            this.version = version;
        }

        @Override
        public final int getVersion() {
            return version;
        }

    }

}
