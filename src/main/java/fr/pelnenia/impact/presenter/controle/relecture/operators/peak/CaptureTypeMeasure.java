/*
 * Maps detection modes and peak types onto three capture kinds, each of which reports its own
 * label through toString and its matching EnumTypePic. The two static transform methods turn the
 * other enums into a capture kind, and PeakAlgoFactory uses the detection-mode one to choose the
 * type a PeakAlgo stamps on its measures.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

import fr.pelnenia.impact.presenter.controle.rapport.ImpactRapportTextResourceProvider;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumTypePic;

/**
 * Identify all type supported.
 *
 */
public enum CaptureTypeMeasure {
    /**
     * toString returns the label from ImpactRapportTextResourceProvider rather than the constant
     * name, so any code that prints a value shows that label.
     */
    PEAK_MAX {
        @Override
        public String toString() {
            return ImpactRapportTextResourceProvider.getIndicationTableMaxLabel();
        }

        @Override
        public EnumTypePic getEnumTypePic() {
            return EnumTypePic.PEAK_MAX;
        }

    },
    PEAK_DEPTH_MIN {
        @Override
        public String toString() {
            return ImpactRapportTextResourceProvider.getIndicationTableDepthMinLabel();
        }

        @Override
        public EnumTypePic getEnumTypePic() {
            return EnumTypePic.PEAK_DEPTH_MIN;
        }

    },
    PEAK_DEPTH_MAX {
        @Override
        public String toString() {
            return ImpactRapportTextResourceProvider.getIndicationTableDepthMaxLabel();
        }

        @Override
        public EnumTypePic getEnumTypePic() {
            return EnumTypePic.PEAK_DEPTH_MAX;
        }

    };

    /**
     *
     * @return the internal enum.
     */
    public abstract EnumTypePic getEnumTypePic();

    /**
     *
     * @param value
     *            the detection mode
     * @return the identified capture type
     * @throws UnsupportedOperationException
     *             if unknown value
     */
    public static CaptureTypeMeasure transform(final EnumModeDetection value) throws UnsupportedOperationException {
        // First-peak and first-edge modes map to the shallowest capture, the two maximum modes to
        // the amplitude peak and the last-peak mode to the deepest; any other mode throws, and a
        // null value fails in the switch with a NullPointerException.
        switch (value) {
        case PREMIER_PIC:
        case PREMIER_FRONT:
            return PEAK_DEPTH_MIN;
        case FRONT_MAX:
        case PIC_MAX:
            return PEAK_MAX;
        case DERNIER_PIC:
            return PEAK_DEPTH_MAX;
        default:
            throw new UnsupportedOperationException("Unknow");

        }
    }

    /**
     *
     * @param value
     *            the peak type
     * @return the identified capture type
     * @throws UnsupportedOperationException
     *             if unknown value
     */
    public static CaptureTypeMeasure transform(final EnumTypePic value) throws UnsupportedOperationException {
        // A one-to-one mapping by name from EnumTypePic, the reverse of getEnumTypePic for the
        // three constants; a null value throws NullPointerException in the switch.
        switch (value) {
        case PEAK_MAX:
            return PEAK_MAX;
        case PEAK_DEPTH_MIN:
            return PEAK_DEPTH_MIN;
        case PEAK_DEPTH_MAX:
            return PEAK_DEPTH_MAX;
        default:
            throw new UnsupportedOperationException("Unknow");

        }
    }

}
