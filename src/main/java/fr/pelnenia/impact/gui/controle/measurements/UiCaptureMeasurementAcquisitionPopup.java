/*
 * Acquisition variant of the capture-measurement popup: it supplies the acquisition form and
 * builds the acquisition indicator chooser through UiFactory.
 */
package fr.pelnenia.impact.gui.controle.measurements;

import fr.pelnenia.impact.gui.reglages.indicators.UiChoixIndicators;
import fr.pelnenia.impact.gui.reglages.indicators.UiChoixIndicatorsAcq;
import fr.pelnenia.impact.swing.UiFactory;

public class UiCaptureMeasurementAcquisitionPopup extends UiCaptureMeasurementPopup {
    @Override
    public UiCaptureMeasurement buildUiCaptureMeasurement() {
        return new UiCaptureMeasurementAcquisition();
    }

    @Override
    public UiChoixIndicators buildUiChoixIndicators() {
        return UiFactory.createUiEx(UiChoixIndicatorsAcq.class);
    }
}
