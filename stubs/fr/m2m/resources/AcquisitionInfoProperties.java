// Replacement for the outside library fr.m2m.resources (settings files): the acquisition information file saved with a recording.
package fr.m2m.resources;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * What a recording needs to be read back: whether it is a snapshot, whether the hardware axis
 * is inverted, whether the A-scan is rectified, whether it holds FMC data, and its date. Absent
 * entries read as false.
 */
public class AcquisitionInfoProperties extends ImpactProperties {

    private static final String SNAPSHOT = "Snapshot";
    private static final String HARDWARE_AXIS_INVERSION = "HardwareAxisInversion";
    private static final String RECTIFIED = "Rectified";
    private static final String FMC = "FMC";
    private static final String DATE = "Date";

    public AcquisitionInfoProperties() {
        super();
    }

    public boolean isSnapshot() {
        return getBoolean(SNAPSHOT, false);
    }

    public void setSnapshot(boolean snapshot) {
        putBoolean(SNAPSHOT, snapshot);
    }

    public boolean getHardwareAxisInversion() {
        return getBoolean(HARDWARE_AXIS_INVERSION, false);
    }

    public void setHardwareAxisInversion(boolean inversion) {
        putBoolean(HARDWARE_AXIS_INVERSION, inversion);
    }

    public boolean isRectified() {
        return getBoolean(RECTIFIED, false);
    }

    public void setFMC(boolean fmc) {
        putBoolean(FMC, fmc);
    }

    public void setDate(Date date) {
        put(DATE, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date));
    }
}
