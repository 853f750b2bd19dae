package fr.pelnenia.impact.gui.controle.measurements;

/**
 * Form of the measurements of the acquisition; the fields come from UiCaptureMeasurement, the presenter of this class drives them.
 */
public class UiCaptureMeasurementAcquisition extends UiCaptureMeasurement {

    /**
     * A separate type, though empty, so this form can be bound to its own presenter.
     */
    public UiCaptureMeasurementAcquisition() {
        super();
    }
}
