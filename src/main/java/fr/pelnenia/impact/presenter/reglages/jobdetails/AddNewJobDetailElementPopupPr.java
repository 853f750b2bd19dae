/*
 * Keeps the popup's validate button enabled only while the name field holds a non-empty value.
 * install reacts to every change of the field's "value" property, and entryRoutine checks again
 * each time the popup is entered, so the button state is right even before the first edit.
 */
package fr.pelnenia.impact.presenter.reglages.jobdetails;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.reglages.jobdetails.AddNewJobDetailElementPopup;
import fr.pelnenia.impact.presenter.tools.APresenter;

import java.beans.PropertyChangeEvent;

public class AddNewJobDetailElementPopupPr extends APresenter<AddNewJobDetailElementPopup> {

    public AddNewJobDetailElementPopupPr(IGlobalContext context, AddNewJobDetailElementPopup component) {
        super(context, component);
    }

    @Override
    public void install() {
        super.install();

        PresenterPropertyChangeListener ftfNameListener = new PresenterPropertyChangeListener(this) {
            @Override
            public void propertyChangeRoutine(PropertyChangeEvent propertyChangeEvent) {
                updateValidButtonValidity();
            }
        };
        getComponent().getFtfName().addPropertyChangeListener("value", ftfNameListener);
    }

    /**
     * A null value, or one whose text is empty, disables the button. Any other value enables it,
     * including a single space.
     */
    private void updateValidButtonValidity() {
        if (getComponent().getFtfName().getValue() == null || getComponent().getFtfName().getValue().toString().isEmpty()) {
            // Disable if empty
            getComponent().getBtnValider().setEnabled(false);
        } else {
            // Enable otherwise
            getComponent().getBtnValider().setEnabled(true);
        }
    }

    /**
     * This popup reads and writes no model, so there is nothing to prepare here or in
     * validateModel.
     */
    @Override
    public void preInitModel() {

    }

    @Override
    public void validateModel() {

    }

    @Override
    public void entryRoutine() {
        super.entryRoutine();

        // Checked on entry because the field may still hold the value from the last use.
        updateValidButtonValidity();
    }
}
