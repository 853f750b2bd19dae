/*
 * Treats two GridVerification settings as equivalent when getAreaOffset, getDirection, getMode,
 * getNbIncrement and getTolerance all match. Only these five getters are consulted.
 */
package fr.pelnenia.impact.comparator;

import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.uimodel.GridVerification;

public class ConfigGridVerificationParametersComparator implements IValueComparator<GridVerification> {

    private static ConfigGridVerificationParametersComparator instance = null;

    private ConfigGridVerificationParametersComparator() {
    }

    public static ConfigGridVerificationParametersComparator get() {
        if (instance == null) {
            instance = new ConfigGridVerificationParametersComparator();
        }
        return instance;
    }

    @Override
    public boolean areEquivalent(GridVerification f, GridVerification o) {
        // The checks run in a fixed order and return false at the first mismatch, so the later
        // getters are not called once one value differs.
        if (f.getAreaOffset() != o.getAreaOffset()) {
            return false;
        }
        if (f.getDirection() != o.getDirection()) {
            return false;
        }
        if (f.getMode() != o.getMode()) {
            return false;
        }
        if (f.getNbIncrement() != o.getNbIncrement()) {
            return false;
        }
        if (f.getTolerance() != o.getTolerance()) {
            return false;
        }
        return true;
    }
}
