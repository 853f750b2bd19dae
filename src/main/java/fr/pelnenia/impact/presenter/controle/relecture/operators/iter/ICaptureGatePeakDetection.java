/*
 * Read-only settings of a gate's peak detection: threshold type and level, start and end times,
 * reference signal value, detection mode and gain.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumThresholdType;

/**
 * Réglages de la détection de pic d'une porte.
 */
public interface ICaptureGatePeakDetection {

    EnumThresholdType getThresholdType();

    float getThresholdLevel();

    float getStartTime();

    float getRefSignalValue();

    EnumModeDetection getModeDetection();

    float getGain();

    float getEndTime();
}
