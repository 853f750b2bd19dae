package fr.pelnenia.impact.gui.controle.measurements;

/**
 * Form of the table of the measurements shown with the list of the indications; the fields come from UiCaptureMeasurement, the presenter of this class drives them.
 */
public class UiCaptureMeasurementTable extends UiCaptureMeasurement {

    /**
     * A separate type, though empty, so this form can be bound to its own presenter.
     */
    public UiCaptureMeasurementTable() {
        super();
    }
}
