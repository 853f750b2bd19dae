/*
 * Sizing result: its extension, the 2D sizing manager and the peak measure it carries.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasure;

/**
 * Mesure de dimensionnement.
 */
public interface ICaptureSizingMeasure {

    CaptureSizingUtil.SizingExtension getExtension();

    CaptureSizingUtil.IManagerSizing2D getManagerSizing2D();

    ICapturePeakMeasure getCapturePeakMeasure();
}
