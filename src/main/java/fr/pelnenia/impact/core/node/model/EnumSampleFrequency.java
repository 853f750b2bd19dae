/*
 * Fixed set of thirteen sample frequency choices, each pairing a resource bundle key with an
 * integer period, and getFromPeriod maps a stored period back to its constant. Each constant also
 * carries a mutable active flag, while isLicenseAvailable returns true for every constant.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.resources.LocalizedResources.Specific;
import fr.m2m.resources.IResourceBundleKey;

public enum EnumSampleFrequency implements IActivable, ILicenseInfo, IResourceBundleKey {
    F_100(Specific.Equipment.Probe.Interior.Configuration.CBO_F100, 10), F_50(Specific.Equipment.Probe.Interior.Configuration.CBO_F50, 20),
    F_33(Specific.Equipment.Probe.Interior.Configuration.CBO_F33, 30), F_25(Specific.Equipment.Probe.Interior.Configuration.CBO_F25, 40),
    F_20(Specific.Equipment.Probe.Interior.Configuration.CBO_F20, 50), F_16(Specific.Equipment.Probe.Interior.Configuration.CBO_F16, 60),
    F_14(Specific.Equipment.Probe.Interior.Configuration.CBO_F14, 70), F_12(Specific.Equipment.Probe.Interior.Configuration.CBO_F12, 80),
    F_10(Specific.Equipment.Probe.Interior.Configuration.CBO_F10, 100), F_125(Specific.Equipment.Probe.Interior.Configuration.CBO_F125, 8),
    F_62(Specific.Equipment.Probe.Interior.Configuration.CBO_F62, 16), F_31(Specific.Equipment.Probe.Interior.Configuration.CBO_F31, 32),
    F_16_125(Specific.Equipment.Probe.Interior.Configuration.CBO_F16_125, 64);

    /**
     * Enum constants are single JVM-wide instances, so calling setActive on one changes what
     * isActive returns for every caller; the flag starts true for all constants.
     */
    private boolean active = true;
    private final IResourceBundleKey key;
    private final int period;

    private EnumSampleFrequency(IResourceBundleKey key, int period) {
        this.key = key;
        this.period = period;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isLicenseAvailable() {
        return true;
    }

    /**
     * Returns the string of the wrapped key given in the constructor, not the constant's own name.
     */
    @Override
    public String getKey() {
        return key.getKey();
    }

    public int getPeriod() {
        return period;
    }

    /**
     * Linear scan in declaration order; the thirteen periods are all distinct, so at most one
     * matches. A period with no constant, for example 90, falls through and yields null, which
     * callers must handle.
     */
    public static EnumSampleFrequency getFromPeriod(int period) {
        for (var frequency : values()) {
            if (frequency.getPeriod() == period)
                return frequency;
        }
        return null;
    }
}
