/*
 * Playback (relecture) variant of the capture-measurement popup: it supplies the relecture form
 * and builds the relecture indicator chooser through UiFactory.
 */
package fr.pelnenia.impact.gui.controle.measurements;

import fr.pelnenia.impact.gui.reglages.indicators.UiChoixIndicators;
import fr.pelnenia.impact.gui.reglages.indicators.UiChoixIndicatorsRel;
import fr.pelnenia.impact.swing.UiFactory;

public class UiCaptureMeasurementRelecturePopup extends UiCaptureMeasurementPopup {
    @Override
    public UiCaptureMeasurement buildUiCaptureMeasurement() {
        return new UiCaptureMeasurementRelecture();
    }

    @Override
    public UiChoixIndicators buildUiChoixIndicators() {
        return UiFactory.createUiEx(UiChoixIndicatorsRel.class);
    }
}
