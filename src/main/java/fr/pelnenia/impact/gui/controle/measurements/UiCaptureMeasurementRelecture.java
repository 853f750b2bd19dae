package fr.pelnenia.impact.gui.controle.measurements;

/**
 * Form of the measurements of the review; the fields come from UiCaptureMeasurement, the presenter of this class drives them.
 */
public class UiCaptureMeasurementRelecture extends UiCaptureMeasurement {

    /**
     * A separate type, though empty, so this form can be bound to its own presenter.
     */
    public UiCaptureMeasurementRelecture() {
        super();
    }
}
